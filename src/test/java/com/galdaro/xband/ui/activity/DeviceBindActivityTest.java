/*
 * Binds a nearby band from the device tab of an account without one, and unbinds the band of an
 * account that has one. It checks the stored address and name, the link, and where the app returns
 * to.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.lanriren.standin.StandInBand;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Finding, binding and unbinding the band from the device tab.
 */
public class DeviceBindActivityTest extends DeviceTabTestCase {

    @Test
    public void aBandFoundNearbyIsBoundByATapAndTheAppReturnsToTheDeviceTab() {
        MainActivity main = onDeviceTab("13400000011", false);
        click(main, R.id.band_manager);
        DeviceBindActivity bind = next(DeviceBindActivity.class);

        ListView list = bind.findViewById(R.id.device_list);
        // Position 1 is the one tapped, so the list must hold at least two entries first.
        waitUntil(() -> list.getAdapter().getCount() > 1);
        list.performItemClick(null, 1, 0);

        // A written frame with key 0x10 is the sign the test waits for before checking the stored
        // band.
        waitUntil(() -> wrote(0x10));
        assertEquals(StandInBand.ADDRESS, AppConfig.getDeviceMacAddress());
        assertEquals("Band", AppConfig.getDeviceName());
        assertTrue(connected());
        assertTrue(bind.isFinishing());
        // The bind screen hands back to the main screen, which must be the next started screen.
        next(MainActivity.class);
    }

    @Test
    public void unbindingForgetsTheBandDropsItsLinkAndSearchesAgain() {
        MainActivity main = onDeviceTab("13400000012", true);
        click(main, R.id.band_manager);
        DeviceBindActivity bind = next(DeviceBindActivity.class);
        assertEquals("Q_Band", ((TextView) bind.findViewById(R.id.device_name)).getText().toString());

        click(bind, R.id.device_unbind);
        // Unbinding only goes ahead after the dialog's confirm.
        clickInDialog(R.id.confirm_ok);

        waitUntil(() -> !band.isConnected());
        // The stored address becomes the empty string, and the search layout is shown again.
        assertEquals("", AppConfig.getDeviceMacAddress());
        assertFalse(connected());
        assertEquals(View.VISIBLE, bind.findViewById(R.id.layout_search).getVisibility());
    }
}
