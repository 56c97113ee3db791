/*
 * Drives BleOperateManager with a MyConnModel directly, without the app's services, to show that a
 * dropped link comes back only while AppConfig still holds the band's address. The main looper is
 * idled after each step so queued connection work runs before each check.
 */
package com.galdaro.xband.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galdaro.xband.common.AppConfig;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.standin.StandInBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's connection model brings a lost link back while the band is still the saved one.
 */
@RunWith(RobolectricTestRunner.class)
public class MyConnModelTest {

    /**
     * Runs everything queued on the main looper, so each assert sees the state after the callbacks
     * rather than before them.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLostLinkIsBroughtBackOnlyWhileTheBandIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        StandInBand band = new StandInBand().install();
        BleOperateManager manager = BleOperateManager.getInstance(app);
        AppConfig.initConfig(app);
        AppConfig.setDeviceMacAddress(StandInBand.ADDRESS);
        manager.setConnModel(new MyConnModel(null, null, false));
        manager.connectDirectly(StandInBand.ADDRESS);
        idle();

        band.goOutOfRange();
        idle();
        band.powerOn();
        idle();
        assertTrue(manager.isConnected());

        // Clearing the saved address is the only change between the two halves, so it alone
        // accounts for the band staying unconnected after it powers on again.
        AppConfig.setDeviceMacAddress("");
        band.goOutOfRange();
        idle();
        band.powerOn();
        idle();
        assertFalse(manager.isConnected());
    }
}
