/*
 * Checks that ThreadManager starts a fresh WorkThread when its current one ends after wakeUp. The
 * test waits for a thread to sit in WAITING inside needLock, wakes it and joins it. It then polls
 * ThreadManager's private mWorkThread field until it holds another thread, which must park in
 * turn. Each wait polls every 10 ms up to 500 times, so a loop that never parks or never gets
 * replaced fails after about five seconds instead of hanging.
 */
package com.galdaro.xband.thread;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galdaro.xband.MyApplication;
import com.galdaro.xband.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The reconnect loop leaves WorkThread each time it is woken from a park; ThreadManager must keep
 * a loop running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ThreadManagerTest {

    /** Waits until the loop is parked on its condition (a wake-up sent earlier would be lost). */
    private static void assertParked(Thread thread) throws InterruptedException {
        for (int i = 0; i < 500 && !parked(thread); i++) {
            Thread.sleep(10);
        }
        assertTrue(parked(thread));
    }

    private static boolean parked(Thread thread) {
        // Both conditions are needed: WAITING alone could be any wait, and the needLock frame on
        // the stack places it on the loop's own condition.
        return thread.getState() == Thread.State.WAITING
                && Arrays.stream(thread.getStackTrace()).anyMatch(frame -> "needLock".equals(frame.getMethodName()));
    }

    /** The loop ThreadManager holds once it is not the given one. */
    private static Thread loopOtherThan(Thread old) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Thread thread = ReflectionHelpers.getField(ThreadManager.getInstance(), "mWorkThread");
            if (thread != null && thread != old) {
                return thread;
            }
            Thread.sleep(10);
        }
        // Null after about five seconds tells the caller no replacement appeared.
        return null;
    }

    @Test
    public void aLoopThatEndsAfterAWakeUpIsReplaced() throws Exception {
        // A new manager, as a new process has: an earlier test's loop may be parked elsewhere.
        ReflectionHelpers.setStaticField(ThreadManager.class, "sInstance", null);
        AppConfig.initConfig(RuntimeEnvironment.getApplication());
        // No band is bound, so the loop parks until it is woken.
        WorkThread first = ThreadManager.getInstance().workThread();
        assertParked(first);

        ThreadManager.getInstance().wakeUp();
        // The join timeout bounds the wait; isAlive below reports whether the loop really ended.
        first.join(5000);

        assertFalse(first.isAlive());
        Thread next = loopOtherThan(first);
        assertNotNull(next);
        assertParked(next);
    }
}
