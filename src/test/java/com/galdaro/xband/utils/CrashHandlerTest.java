/*
 * Throws from a new thread that has no handler of its own, so the default uncaught-exception
 * handler that the application installed receives the exception. The test then checks that the
 * message reached crash.log under the app's external files directory and that the process was
 * marked as killed.
 */
package com.galdaro.xband.utils;

import android.os.Process;

import com.galdaro.xband.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertTrue;

/**
 * The crash handler the application installs at start.
 */
public class CrashHandlerTest extends AppTestCase {

    @Test
    public void anUncaughtExceptionIsWrittenToCrashLogAndEndsTheProcess() throws Exception {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("sync went wrong");
        });
        thread.start();
        // The uncaught handler runs on the dying thread before it ends, so join returns only after
        // the log is written.
        thread.join();

        File log = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Qwatch/log/crash.log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("sync went wrong"));
        // ShadowProcess records killProcess instead of ending the JVM, which lets the test observe
        // it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
