/*
 * Process-wide singleton that guards one WorkThread. Every method is synchronized on the instance,
 * so creating, replacing and forwarding calls to the thread cannot race. workThread builds a
 * thread on demand, and when a thread ends, onEnded makes a new one.
 */
package com.galdaro.xband.thread;

/**
 * Keeps the reconnect loop (WorkThread) alive. WorkThread leaves its loop every time it is woken
 * from a park, so a new one is started whenever the current one has ended; a wake-up that asked
 * for no sleep is passed on to the new thread.
 */
public class ThreadManager {

    private static ThreadManager sInstance;

    private WorkThread mWorkThread;
    /**
     * Keeps the last wake mode, so a replacement thread built later starts in no-sleep mode too.
     */
    private boolean mNoSleep;

    private ThreadManager() {
    }

    public static synchronized ThreadManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadManager();
        }
        return sInstance;
    }

    public synchronized void wakeUp() {
        // Clearing the flag lets later replacement threads back off normally again.
        mNoSleep = false;
        workThread().wakeUp();
    }

    /**
     * Wakes the loop with a zero back-off, so the next connect attempt is made at once.
     */
    public synchronized void wakeUpNotWait() {
        mNoSleep = true;
        workThread().wakeUpNoSleep();
    }

    public synchronized void reSetLastConnectTime(long lastConnectTime) {
        workThread().setLastConnectTime(lastConnectTime);
    }

    synchronized WorkThread workThread() {
        // A thread that has ended cannot be started again, so a new one takes its place.
        if (mWorkThread == null || !mWorkThread.isAlive()) {
            mWorkThread = new WorkThread("WorkThread") {
                @Override
                public void run() {
                    super.run();
                    // Runs on the ending thread after its loop returns, which is what sets off the
                    // replacement.
                    onEnded(this);
                }
            };
            if (mNoSleep) {
                mWorkThread.wakeUpNoSleep();
            }
            mWorkThread.start();
        }
        return mWorkThread;
    }

    private synchronized void onEnded(WorkThread thread) {
        // Replaces only the current thread; one that was already superseded ends without starting
        // another.
        if (mWorkThread == thread) {
            mWorkThread = null;
            workThread();
        }
    }
}
