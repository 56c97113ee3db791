/*
 * Runs each TimeTask after a delay on one background HandlerThread, created on first use. Every
 * postDelay call shares that thread's Handler, so delayed tasks run one at a time, in the order
 * they fall due.
 */
package com.lanriren.ble.base.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs tasks later on one background thread (not the UI thread).
 */
public class ThreadUtils {
    private static Handler sHandler;

    public abstract static class TimeTask implements Runnable {
        protected abstract void task();

        /**
         * run is final, so subclasses put their work in task() and cannot replace run.
         */
        @Override
        public final void run() {
            task();
        }
    }

    public static void postDelay(TimeTask task, long delayMillis) {
        getHandler().postDelayed(task, delayMillis);
    }

    /**
     * synchronized so that two first calls cannot each start a thread. Nothing in the class quits
     * the thread, so it lives as long as the process.
     */
    private static synchronized Handler getHandler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("ThreadUtils");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }
}
