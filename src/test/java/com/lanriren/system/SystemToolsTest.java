/*
 * Calls restartApp with a 2000 ms delay and checks that the current process was marked as killed.
 * Robolectric only records started services, so the test runs the last one by hand. It then moves
 * the clock 1999 ms and checks that no activity has started, then 1 ms more, after which
 * SplashActivity must be the next activity started. This pins the delay exactly.
 */
package com.lanriren.system;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.galdaro.xband.AppTestCase;
import com.galdaro.xband.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Restarting the app: the process ends and the helper service launches the app again.
 */
public class SystemToolsTest extends AppTestCase {

    @Test
    public void aRestartEndsTheProcessAndLaunchesTheAppAfterTheDelay() {
        Application app = RuntimeEnvironment.getApplication();
        SystemTools.restartApp(app, 2000);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        List<Intent> services = shadowOf(app).getAllStartedServices();
        Robolectric.buildService(SystemToolsService.class, services.get(services.size() - 1)).create().startCommand(0, 1);

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        // peek leaves the queue as it is, so getNextStartedActivity below still sees whatever was
        // started.
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
