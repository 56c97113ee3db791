package com.galdaro.xband.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.galdaro.xband.MyApplication;
import com.galdaro.xband.common.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The reconnect loop leaves WorkThread each time it is woken from a park; ThreadManager must keep
 * a loop running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ThreadManagerTest {

    private static void assertParked(Thread thread) throws InterruptedException {
        for (int i = 0; i < 500 && thread.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(10);
        }
        assertEquals(Thread.State.WAITING, thread.getState());
    }

    private static Thread liveWorkThreadOtherThan(Thread old) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof WorkThread && thread != old && thread.isAlive()) {
                    return thread;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void aLoopThatEndsAfterAWakeUpIsReplaced() throws Exception {
        AppConfig.initConfig(RuntimeEnvironment.getApplication());
        // No band is bound, so the loop parks until it is woken.
        WorkThread first = ThreadManager.getInstance().workThread();
        assertParked(first);

        ThreadManager.getInstance().wakeUp();
        first.join(5000);

        assertFalse(first.isAlive());
        Thread next = liveWorkThreadOtherThan(first);
        assertNotNull(next);
        assertParked(next);
    }
}
