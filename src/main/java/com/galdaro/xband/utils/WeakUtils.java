/*
 * Keeps the device awake with one static full wake lock shared across calls. weakPower creates the
 * lock on first use and acquires it with no timeout, so it stays held until sleepPower releases
 * it. Calling sleepPower before any weakPower does nothing, since the lock is still null.
 */
package com.galdaro.xband.utils;

import android.content.Context;
import android.os.PowerManager;

public class WeakUtils {


    private static PowerManager.WakeLock wakeLock = null;
    public static void weakPower(Context context){
        if(context == null){
            return;
        }
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if(wakeLock == null) {
            // The lock is created once, from the PowerManager of the first non-null context, and
            // reused afterwards. ON_AFTER_RELEASE is combined with the full wake flag.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyWakeLock");
            wakeLock.setReferenceCounted(false);
        }
        // The lock is not reference counted, so the single release in sleepPower drops it
        // however often this is called.
        wakeLock.acquire();
    }

    public static  void sleepPower(Context context){
        if(context == null){
            return;
        }
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if(wakeLock==null){
            return;
        }
        // The isHeld check makes a repeated sleepPower call harmless.
        if(wakeLock.isHeld()){
            wakeLock.release();
        }

    }
}
