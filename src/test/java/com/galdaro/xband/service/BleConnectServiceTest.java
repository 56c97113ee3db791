/*
 * Checks that restarting the app with a band already bound brings the link up and posts CONNECTING
 * then CONNECTED, and that a lost link with the anti-lost switches on vibrates only once the
 * configured delay has passed. Both tests begin with restartWithBandBound from ServiceTestCase,
 * whose EventBus subscriber fills connectStates in the order the events are posted.
 */
package com.galdaro.xband.service;

import android.content.Context;
import android.os.Vibrator;

import com.galdaro.xband.common.AppConfig;
import com.lanriren.floatwindow.FloatView;
import com.lanriren.floatwindow.FloatWindowManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up connection and the connection events (BleConnectService), and the anti-lost alarm.
 */
public class BleConnectServiceTest extends ServiceTestCase {

    @Test
    public void theBoundBandIsConnectedAtStartAndTheAppHearsOfIt() {
        restartWithBandBound();

        // The list holds only the states posted since this test registered, so an exact match
        // means no other state came during start-up.
        assertEquals(Arrays.asList(FloatView.CONNECTING, FloatView.CONNECTED), connectStates);
        assertEquals(FloatView.CONNECTED, FloatWindowManager.getInstance().mState);
    }

    @Test
    public void aLostLinkWithAntiLostOnSetsOffTheAlarmAfterTheDelay() {
        restartWithBandBound();
        // as the anti-lost screen saves them
        AppConfig.setIsIntelligent(true);
        AppConfig.setIsIntelligentVibration(true);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);

        band.goOutOfRange();
        // Idling one second short of getIntelligentNUmber and checking before the last second pins
        // the alarm to exactly that delay, not earlier.
        idleFor(AppConfig.getIntelligentNUmber() - 1);
        assertFalse(shadowOf(vibrator).isVibrating());
        idleFor(1);

        // Index 2 is the first state after the CONNECTING and CONNECTED that the restart posted.
        assertEquals(FloatView.DISCONNECTED, (int) connectStates.get(2));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(2000, shadowOf(vibrator).getMilliseconds());
    }
}
