/*
 * Drives the keep-alive guide from the device tab and checks, through the intents Robolectric
 * records as started, which system screens the guide opens. guide() opens the screen from the main
 * activity. opened() drains the started-intent queue until it meets the wanted action, so every
 * check also uses up whatever was started before it. The first test expects the exemption request
 * as soon as the guide opens and the app-details screen from the first step; the second marks the
 * package exempt beforehand and expects no request at all.
 */
package com.galdaro.xband.ui.activity.stability;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.BandScreenTestCase;
import com.galdaro.xband.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keep-alive guide: the steps for this phone, the battery-optimisation exemption it asks for,
 * and the way to the app's settings.
 */
public class StabilityTest extends BandScreenTestCase {

    /**
     * Needs a main activity already on the device tab, as deviceTab returns, and gives back the
     * guide activity that the click on the stability row started.
     */
    private StabilitySettingsActivity guide(MainActivity main) {
        click(main, R.id.stability);
        return started(StabilitySettingsActivity.class);
    }

    /** Whether the app has since opened a system screen of that action (for this app). */
    private static boolean opened(String action) {
        // Each pass takes the next recorded intent and drops it, so intents passed over here are
        // gone for later calls; the loop ends on a match, or when the queue is empty, which gives
        // false.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (action.equals(intent.getAction()) && intent.getDataString().endsWith("com.galdaro.xband")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theGuideAsksForTheExemptionAndLeadsToTheAppsSettings() {
        StabilitySettingsActivity screen = guide(deviceTab("13500000801"));
        assertTrue(opened(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS));

        RecyclerView steps = screen.findViewById(R.id.guide_rcv);
        // The list is filled after the screen starts, so the test waits for both rows before
        // reading the second one's title.
        waitUntil(() -> steps.getChildCount() == 2);
        assertEquals("Lock this app in the recent apps list so it isn't closed when you clear them.",
                ((TextView) steps.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
        // Row 0's go button is the step that opens this app's details screen and shows the
        // background toast.
        steps.getChildAt(0).findViewById(R.id.item_go).performClick();
        assertTrue(opened(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        assertTrue(toasted(screen.getString(R.string.background_toast_info)));
    }

    @Test
    public void anExemptAppIsNotAskedAgain() {
        MainActivity main = deviceTab("13500000802");
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        // The package is marked exempt before the guide opens, which is the state the guide checks
        // before asking.
        shadowOf(power).setIgnoringBatteryOptimizations("com.galdaro.xband", true);

        guide(main);
        assertFalse(opened(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS));
    }
}
