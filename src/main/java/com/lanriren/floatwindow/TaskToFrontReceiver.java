/*
 * On any broadcast it receives, brings the app forward by starting MainActivity. It also holds a
 * second route that reorders running tasks through ActivityManager.
 */
package com.lanriren.floatwindow;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galdaro.xband.ui.activity.MainActivity;

import java.util.List;

public class TaskToFrontReceiver extends BroadcastReceiver {

    public static final String TAG = "FloatBall";
    /**
     * Action name for this broadcast. onReceive does not check the intent's action, so any
     * broadcast delivered here starts MainActivity.
     */
    public static final String TASK_TO_FRONT = "com.outmon.task_to_front";

    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.i(TAG, "onReceive.. packageName: " + context.getPackageName());
        startMainActivity(context);
    }

    private void setTaskToFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return;
        }
        // Looks at up to 100 running tasks and moves the first one whose top activity belongs to
        // this package to the front.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo rti : taskList) {
            if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
                am.moveTaskToFront(rti.id, 0);
                break;
            }
        }
    }

    /**
     *   跳转到MainActivity[作为栈顶Activity]
     */
    private void startMainActivity(Context context) {
        final Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed because a receiver's Context is not an Activity. SINGLE_TOP reuses a
        // MainActivity already at the top instead of stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
