/*
 * Process-wide singleton over a Stack of activities, with every method synchronized on the one
 * instance. Activities are pushed in order, so the last element is the current one. finishActivity
 * and finishAllActivity remove entries before finishing them, which keeps the stack free of
 * activities already on their way out.
 */
package com.galdaro.xband.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the app's open activities: base activities add themselves in onCreate and remove
 * themselves in onDestroy; the top of the stack is the current activity.
 */
public class AppManager {

    private static AppManager sInstance;
    private final Stack<Activity> mActivityStack = new Stack<>();

    private AppManager() {
    }

    /**
     * Lazily created, and synchronized so two threads cannot each create an instance.
     */
    public static synchronized AppManager getAppManager() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * The most recently added activity that is still on the stack, or null when none is.
     */
    public synchronized Activity currentActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.lastElement();
    }

    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            // Removes by equality and does nothing when the activity is not on the stack. The
            // finish check below still runs.
            mActivityStack.remove(activity);
            // Skips a second finish call for an activity that is already finishing.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivity() {
        // Works on a copy and clears the stack first, so removals triggered while finishing cannot
        // disturb the loop.
        List<Activity> activities = new ArrayList<>(mActivityStack);
        mActivityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
