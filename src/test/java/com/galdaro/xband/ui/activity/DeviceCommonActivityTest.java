/*
 * Opens the common settings of a bound band and runs each band command from its screen: finding
 * the band, heart-rate calibration, reboot and factory reset. It then checks the frames written,
 * the link, and whether the screen closes. after() runs the app's delayed work, such as the 3000
 * ms before a screen finishes. Reset and restore confirm through popup windows, not dialogs. The
 * anti-lost tests switch alerts on and drop the band out of range to set off the alarm.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.os.Vibrator;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The band commands of the common settings: heart-rate calibration, reboot, factory reset, find
 * the band; and the anti-lost screens.
 */
public class DeviceCommonActivityTest extends DeviceTabTestCase {

    private DeviceCommonActivity openCommonSettings(String phone) {
        MainActivity main = onDeviceTab(phone, true);
        click(main, R.id.common_settings);
        DeviceCommonActivity common = next(DeviceCommonActivity.class);
        // Lets the screen's startup work run before the first click.
        after(200);
        return common;
    }

    private static void clickInPopup(int id) {
        // Takes the popup the app showed last, because the reset and restore confirms are popups.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    @Test
    public void findingTheBandMakesItRing() {
        DeviceCommonActivity common = openCommonSettings("13400000041");

        click(common, R.id.lost_settings);

        waitUntil(() -> band.getCommandChannel().isRinging());
    }

    @Test
    public void heartRateCalibrationIsSentAfterTheTwoStepsAndTheScreenCloses() {
        DeviceCommonActivity common = openCommonSettings("13400000042");
        click(common, R.id.rate_settings);
        // Calibration first needs the dialog's confirm before its screen opens.
        clickInDialog(R.id.confirm_ok);
        DeviceRateAlignActivity align = next(DeviceRateAlignActivity.class);

        click(align, R.id.align_action);
        // The first tap writes nothing with key 0x20. Only the second one sends it.
        assertFalse(wrote(0x20));
        click(align, R.id.align_action);

        waitUntil(() -> wrote(0x20));
        after(3000);
        assertTrue(align.isFinishing());
    }

    @Test
    public void rebootingTheBandDropsItsLinkForGood() {
        DeviceCommonActivity common = openCommonSettings("13400000043");
        // Set first, so the reboot can be seen to clear it.
        AppConfig.setIsIntelligent(true);
        click(common, R.id.reset_settings);
        DeviceResetActivity reset = next(DeviceResetActivity.class);

        click(reset, R.id.reset_action);
        clickInPopup(R.id.confirm);

        waitUntil(() -> wrote(0x08));
        after(3000);
        waitUntil(() -> !band.isConnected());
        assertTrue(reset.isFinishing());
        assertFalse(AppConfig.isIntelligent());
        // 20 s later the link is still down, so the app does not reconnect after a reboot.
        after(20000);
        assertFalse(band.isConnected());
    }

    @Test
    public void aFactoryResetSendsTheRestoreCommandAndDropsTheLink() {
        DeviceCommonActivity common = openCommonSettings("13400000044");
        click(common, R.id.restore_settings);
        DeviceRestoreActivity restore = next(DeviceRestoreActivity.class);

        click(restore, R.id.restore_action);
        clickInPopup(R.id.btn_true);

        // The restore is checked as a frame with key 0xFF and two further bytes 0x66.
        waitUntil(() -> wrote(0xFF, 0x66, 0x66));
        after(3000);
        waitUntil(() -> !band.isConnected());
        assertTrue(restore.isFinishing());
    }

    @Test
    public void antiLostSwitchedOnIsWrittenToTheBandAndTheFindRowRingsIt() {
        click(openCommonSettings("13400000045"), R.id.anti_lost);
        DeviceLocationActivity antiLost = next(DeviceLocationActivity.class);
        assertEquals(antiLost.getString(R.string.device_anti_lost_band), ((TextView) antiLost.findViewById(R.id.tb_title_text)).getText().toString());
        waitUntil(() -> ((TextView) antiLost.findViewById(R.id.tv_connect_state)).getText().toString().endsWith("38"));

        ((ToggleButton) antiLost.findViewById(R.id.intelligent_toggle)).performClick();
        // Switching the toggle writes a frame with key 0x09 and bytes 2 and 1, and sets the flag
        // in AppConfig.
        waitUntil(() -> wrote(0x09, 2, 1));
        assertTrue(AppConfig.isIntelligent());

        click(antiLost, R.id.rel_find_ring);
        waitUntil(() -> band.getCommandChannel().isRinging());
    }

    @Test
    public void antiLostAlertsSavedOnTheirScreenSetOffTheAlarmWhenTheLinkDrops() {
        click(openCommonSettings("13400000046"), R.id.intelligent);
        IntelligentActivity alerts = next(IntelligentActivity.class);
        assertEquals(alerts.getString(R.string.device_anti_lost), ((TextView) alerts.findViewById(R.id.tb_title_text)).getText().toString());
        toggle(alerts, R.id.intelligent_toggle);
        // The vibrator service is taken before the link drops, so its state can be read
        // afterwards.
        Vibrator vibrator = (Vibrator) alerts.getSystemService(Context.VIBRATOR_SERVICE);

        band.goOutOfRange();
        // Waits out the configured alert count, turned from seconds into ms for after().
        after(AppConfig.getIntelligentNUmber() * 1000L);

        assertTrue(shadowOf(vibrator).isVibrating());
    }
}
