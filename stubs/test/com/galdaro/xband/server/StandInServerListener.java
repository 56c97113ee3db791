package com.galdaro.xband.server;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the stand-in account server before the first test class runs, so the app's URLs class,
 * which builds every endpoint from "xband.server" when it loads, points at it in every test.
 */
public class StandInServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        StandInServer.start();
    }
}
