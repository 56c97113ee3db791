/*
 * Checks the device tab against a connected band: the battery figure and connection text, the
 * do-not-disturb text, the battery hidden while the band is out of range and read again on
 * reconnect, and the reminders row that leads to notification access. Each test signs in its own
 * account through onDeviceTab and waits on the views, since the band's values arrive after the tab
 * is shown.
 */
package com.galdaro.xband.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.DeviceTabTestCase;
import com.galdaro.xband.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device tab: the band's battery and connection, its do-not-disturb state, and the way to the
 * reminders when the app may not read notifications.
 */
public class MainDeviceFragmentTest extends DeviceTabTestCase {

    /**
     * Reads a view's text by id from the main activity, and fails with a cast error if the id is
     * not a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabShowsTheConnectedBandsBatteryAndDoNotDisturbState() {
        MainActivity main = onDeviceTab("13400000001", true);

        waitUntil(() -> "80%".equals(text(main, R.id.power_level)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.power_level).getVisibility());
        assertEquals(main.getString(R.string.x_band_device_001), text(main, R.id.state_text));
        waitUntil(() -> main.getString(R.string.mingle_text_070).equals(text(main, R.id.disturb_state)));
    }

    @Test
    public void aBandOutOfRangeShowsNoBatteryAndIsReadAgainOnceBackInRange() {
        MainActivity main = onDeviceTab("13400000002", true);
        waitUntil(() -> "80%".equals(text(main, R.id.power_level)));

        band.goOutOfRange();
        // Out of range, the battery view is hidden rather than left showing an old figure.
        waitUntil(() -> main.findViewById(R.id.power_level).getVisibility() == View.GONE);

        band.powerOn();
        waitUntil(() -> main.findViewById(R.id.power_level).getVisibility() == View.VISIBLE);
        // Back in range, the figure is read again and shows the same 80%.
        assertEquals("80%", text(main, R.id.power_level));
    }

    @Test
    public void withoutNotificationAccessTheRemindersRowOpensTheSystemSettingForIt() {
        MainActivity main = onDeviceTab("13400000003", true);
        // Without notification access in the test, the reminders row shows the same string as the
        // do-not-disturb state.
        assertEquals(main.getString(R.string.mingle_text_070), text(main, R.id.reminder_text));

        click(main, R.id.reminder_settings);

        // Reads only the next unread started intent, so nothing else may be left unread ahead of
        // the settings screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", intent.getAction());
    }
}
