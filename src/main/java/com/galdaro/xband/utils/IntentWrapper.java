/*
 * Builds a list of candidate settings screens, keeps only those some installed activity can
 * handle, and opens the first one. The caller gets the kept list back to decide what to show or
 * open next.
 */
package com.galdaro.xband.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens where the user can let the app keep running in the background (battery optimisation
 * and the vendors' auto-start lists).
 */
public class IntentWrapper {

    /**
     * Collects the whitelist screens this phone has and opens the first one. An empty list means
     * there is none and nothing was opened.
     */
    public static List<Intent> whiteListMatters(Activity activity) {
        List<Intent> candidates = new ArrayList<>();
        // isIgnoringBatteryOptimizations exists from API 23. The request screen is only added
        // while the app is still being optimised.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) activity.getSystemService(Activity.POWER_SERVICE);
            if (pm != null && !pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                candidates.add(intent);
            }
        }
        // The two fixed vendor components are added on every phone. They are dropped below when
        // resolveActivity finds no such activity.
        candidates.add(new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity")));
        candidates.add(new Intent().setComponent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity")));

        List<Intent> matters = new ArrayList<>();
        for (Intent intent : candidates) {
            if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                matters.add(intent);
            }
        }
        if (!matters.isEmpty()) {
            // Resolving does not guarantee the screen may be started; for example, an activity
            // that is not exported throws SecurityException. The failure is only printed, and the
            // list is still returned.
            try {
                activity.startActivity(matters.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return matters;
    }
}
