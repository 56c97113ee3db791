/*
 * Tests how the app's Bluetooth receiver reconnects the bound band, using the device and timing
 * helpers of ServiceTestCase. Switching the adapter off must disconnect the band and clear the
 * device cache, and switching it on must reconnect. Against a band out of range, the number of
 * connect attempts is counted over a long idle period.
 */
package com.galdaro.xband.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.service.BleConnectService;
import com.galdaro.xband.service.ServiceTestCase;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.floatwindow.FloatView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reconnecting the bound band through the receiver the application registers at start.
 */
public class BluetoothReceiverTest extends ServiceTestCase {

    /**
     * Sets the shadow adapter's state and broadcasts the matching EXTRA_STATE, so the receiver and
     * the adapter agree.
     */
    private static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    /**
     * Asks the BleOperateManager singleton for the application whether a link is up.
     */
    private static boolean connected() {
        return BleOperateManager.getInstance(RuntimeEnvironment.getApplication()).isConnected();
    }

    @Test
    public void bluetoothOffDropsTheBandAndItsCacheAndOnConnectsItAgain() {
        restartWithBandBound();
        // A cached power value, which switching Bluetooth off must clear.
        DeviceCache.getInstanse().put(DeviceCache.sPower, 80);

        bluetooth(false);
        idleFor(2);
        assertFalse(connected());
        assertNull(DeviceCache.getInstanse().get(DeviceCache.sPower));

        bluetooth(true);
        // Turning Bluetooth on again must reconnect without any other call.
        waitUntil(BluetoothReceiverTest::connected);
    }

    @Test
    public void retriesSlowDownAndStopOnceTheCounterPassesTwenty() {
        bandBoundEarlier();
        band.goOutOfRange();
        // Started after the band is put out of range, so every attempt fails and the retry counter
        // keeps rising.
        started(BleConnectService.class);

        bluetooth(true);
        // one at once, then retries 1 min apart while the counter is below 10, 2 min up to 20,
        // and none once it has passed 20
        idleFor(30 * 60);
        // All 15 attempts already fall within the first 30 minutes.
        assertEquals(15, Collections.frequency(connectStates, FloatView.CONNECTING));
        idleFor(60 * 60);
        // A further hour adds none, so retries have stopped.
        assertEquals(15, Collections.frequency(connectStates, FloatView.CONNECTING));
    }
}
