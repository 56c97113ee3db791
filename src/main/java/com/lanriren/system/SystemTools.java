/*
 * Restarts the app by starting SystemToolsService with this package's name and a delay, then
 * killing the current process.
 */
package com.lanriren.system;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

public class SystemTools {

    private static final String TAG = "Jxr35";
    static final String PACKAGE_NAME = "package_name";
    static final String DELAY = "delay";

    public static void restartApp(Context context, long delay) {
        Log.i(TAG, "restartApp.. delay: " + delay);

        final Intent intent = new Intent(context, SystemToolsService.class) {
            {
                putExtra(PACKAGE_NAME, context.getPackageName());
                putExtra(DELAY, delay);
            }
        };
        context.startService(intent);
        // Kills the process right after the service start is requested, so this method never
        // returns normally.
        Process.killProcess(Process.myPid());
    }

    public static void restartApp(Context context) {
        // Uses the default delay of 3000 ms.
        restartApp(context, 3000);
    }
}
