/*
 * Installed as a shadow of SystemClock. It inherits every method of the paused clock and replaces
 * only sleep, choosing what to do by the calling thread's looper.
 */
package com.galdaro.xband;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's clock, except that a thread other than the main one really sleeps in
 * SystemClock.sleep, as on a phone. Robolectric's own moves the shared clock on instead, so the
 * reconnect loop's back-off (WorkThread) would make hours pass on the main looper in a moment and
 * fire every delayed task of the screens and the Bluetooth link at once.
 */
@Implements(SystemClock.class)
public class RealSleepSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // On the main looper, the inherited sleep still moves the shared paused clock forward, so
        // main-thread tasks due by then become runnable.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag after returning early, so an interrupt like the one
            // parkReconnectLoop sends still reaches the caller's next wait.
            Thread.currentThread().interrupt();
        }
    }
}
