/*
 * Drives the band setting screens reached from the device tab and checks what each one wrote by
 * reading the band back. Every test signs a new account in with a band through onDeviceTab,
 * changes a value with the shared click, toggle, pick and clickInDialog helpers, then leaves and
 * waits for the screen to finish before calling ask. Do-not-disturb and the two monitor screens
 * write only when left. Raise-to-wake and the time format write on a single tap. The cases where
 * the band stops answering show that leaving a screen depends on the band's reply.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.DisturbEntity;
import com.galdaro.xband.cache.PressureEntity;
import com.galdaro.xband.common.AppConfig;
import com.lanriren.api.req.BpSettingReq;
import com.lanriren.api.req.DndReq;
import com.lanriren.api.req.HeartRateSettingReq;
import com.lanriren.api.req.PalmScreenReq;
import com.lanriren.api.req.TestReq;
import com.lanriren.api.req.TestResp;
import com.lanriren.api.req.TimeFormatReq;
import com.lanriren.api.rsp.BpSettingRsp;
import com.lanriren.api.rsp.DndRsp;
import com.lanriren.api.rsp.HeartRateSettingRsp;
import com.lanriren.api.rsp.PalmScreenRsp;
import com.lanriren.api.rsp.TimeFormatRsp;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The band setting screens of the device tab and of its common settings: each reads the band's
 * value and writes the changed one.
 */
public class DeviceSettingScreensTest extends DeviceTabTestCase {

    /**
     * Reads a view's text; a ClassCastException is thrown if the id is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens do-not-disturb, switches it on and sets its start to 23:30, leaving the end at 07:00.
     * Leaving is left to the caller, so each test can decide how the band answers the write.
     */
    private DeviceDisturbActivity openDoNotDisturb(String phone) {
        MainActivity main = onDeviceTab(phone, true);
        // The screen is opened only after the band's setting is cached, so the 22:00 and 07:00
        // checked below are there when it starts.
        waitUntil(() -> DeviceCache.getInstanse().get(DeviceCache.sDisturb) != null);
        click(main, R.id.disturb_mode);
        DeviceDisturbActivity dnd = next(DeviceDisturbActivity.class);
        assertEquals("22:00", text(dnd, R.id.mute_tx_starttime));
        assertEquals("07:00", text(dnd, R.id.mute_tx_endtime));
        toggle(dnd, R.id.siv_toggle);
        // left_layout opens the start-time dialog; its hour and minute pickers are turned, then
        // date_setting confirms them.
        click(dnd, R.id.left_layout);
        pick(R.id.picker_hour, "23");
        pick(R.id.picker_min, "30");
        clickInDialog(R.id.date_setting);
        return dnd;
    }

    @Test
    public void doNotDisturbSwitchedOnFromHalfPastElevenIsWrittenOnLeaving() {
        DeviceDisturbActivity dnd = openDoNotDisturb("13400000031");

        // Back is what sends the setting; the screen finishes only once the write is done, as the
        // next test contrasts.
        dnd.onBackPressed();

        waitUntil(dnd::isFinishing);
        // The band's stored setting is wrapped in a DisturbEntity to compare hours and minutes;
        // the end hour 7 is the untouched 07:00.
        DisturbEntity stored = new DisturbEntity(ask(DndReq.getReadInstance(), new Reply<DndRsp>() {}));
        assertTrue(stored.enable);
        assertEquals(23, stored.startH);
        assertEquals(30, stored.startM);
        assertEquals(7, stored.endH);
    }

    @Test
    public void aBandThatDoesNotAnswerKeepsTheScreenOpen() {
        DeviceDisturbActivity dnd = openDoNotDisturb("13400000032");
        // From here the band still receives frames but never replies.
        band.setAnswering(false);

        dnd.onBackPressed();
        // Lets 21 seconds of main-looper time run so any delayed step or timeout falls due; the
        // screen must still be open after it.
        after(21000);

        assertFalse(dnd.isFinishing());
    }

    @Test
    public void withTheSettingsNeverReadTheTimeRowsDoNothingAndBackLeaves() {
        MainActivity main = onDeviceTab("13400000038", true);
        // The band stops answering before it drops and reconnects, so the screen opened after
        // reconnecting never gets its settings read.
        band.setAnswering(false);
        band.goOutOfRange();
        waitUntil(() -> !connected());
        band.powerOn();
        waitUntil(DeviceTabTestCase::connected);
        click(main, R.id.disturb_mode);
        DeviceDisturbActivity dnd = next(DeviceDisturbActivity.class);
        // 21 seconds of looper time give the unanswered read every delayed step it has.
        after(21000);

        // With no settings read, tapping the start row opens nothing and back finishes at once,
        // unlike the unanswered write above.
        click(dnd, R.id.left_layout);
        dnd.onBackPressed();

        assertTrue(dnd.isFinishing());
    }

    private DeviceCommonActivity openCommonSettings(MainActivity main) {
        click(main, R.id.common_settings);
        DeviceCommonActivity common = next(DeviceCommonActivity.class);
        // 200 ms of looper time let the common-settings screen's delayed steps run before its rows
        // are read.
        after(200);
        return common;
    }

    @Test
    public void raiseToWakeOnTheRightHandIsWrittenToTheBand() {
        DeviceCommonActivity common = openCommonSettings(onDeviceTab("13400000033", true));
        // Waits until flip_state shows mingle_text_069, the text it has once the band's setting is
        // read.
        waitUntil(() -> common.getString(R.string.mingle_text_069).equals(text(common, R.id.flip_state)));
        click(common, R.id.flip_settings);
        DeviceFlipActivity flip = next(DeviceFlipActivity.class);
        // The left-hand mark is visible, so the band starts out set to the left hand.
        assertEquals(View.VISIBLE, flip.findViewById(R.id.iv_left_hand).getVisibility());

        click(flip, R.id.right_layout);

        // The tap writes at once; the test waits for the cached FlipEntity to turn to the right
        // hand before reading the band.
        waitUntil(() -> !((com.galdaro.xband.cache.FlipEntity) DeviceCache.getInstanse().get(DeviceCache.sFlip)).left);
        PalmScreenRsp stored = ask(PalmScreenReq.getReadInstance(), new Reply<PalmScreenRsp>() {});
        assertTrue(stored.isEnable());
        assertFalse(stored.isLeft());
    }

    @Test
    public void theTwelveHourFormatIsWrittenToTheBand() {
        DeviceCommonActivity common = openCommonSettings(onDeviceTab("13400000034", true));
        // The row reads the _24 string, so the band starts in 24-hour format.
        waitUntil(() -> common.getString(R.string._24).equals(text(common, R.id.time_format)));
        click(common, R.id.time_settings);
        DeviceTimeActivity time = next(DeviceTimeActivity.class);
        waitUntil(() -> time.findViewById(R.id.icon_24).getVisibility() == View.VISIBLE);

        click(time, R.id.layout_12);

        // The cache holds the format as a Boolean, true for 24-hour, so FALSE marks the switch to
        // 12-hour.
        waitUntil(() -> Boolean.FALSE.equals(DeviceCache.getInstanse().get(DeviceCache.sTimeformat)));
        assertFalse(ask(TimeFormatReq.getReadInstance(), new Reply<TimeFormatRsp>() {}).is24());
    }

    @Test
    public void aTimeSetByHandTwoHoursAheadBecomesTheBandsClock() throws Exception {
        DeviceCommonActivity common = openCommonSettings(onDeviceTab("13400000037", true));
        click(common, R.id.time_settings);
        DeviceTimeActivity time = next(DeviceTimeActivity.class);

        click(time, R.id.layout_manual);
        // Picks the hour two ahead of now, wrapping past midnight: at 23 h, (23 + 2) % 24 = 1,
        // formatted "01".
        pick(R.id.hour, String.format(Locale.US, "%02d", (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24));
        clickInDialog(R.id.confirm);

        // The screen shows the time it set as yyyy/MM/dd HH:mm, parsed in the default time zone to
        // epoch milliseconds.
        long picked = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).parse(text(time, R.id.update_time)).getTime();
        // TestReq's reply carries the band's clock as hex text.
        String clock = ask(new TestReq(), new Reply<TestResp>() {}).getData();
        // The first four hex byte pairs are put in reverse order and read as seconds: "78563412"
        // becomes 0x12345678, then times 1000 gives milliseconds.
        long bandMillis = Long.parseLong(clock.substring(6, 8) + clock.substring(4, 6) + clock.substring(2, 4) + clock.substring(0, 2), 16) * 1000;
        // Two minutes of slack cover the seconds the picked text drops and the time the test
        // itself takes.
        assertTrue(Math.abs(bandMillis - picked) < 120000);
        // Setting the time by hand turns the automatic band time off.
        assertFalse(AppConfig.getBandTimeAuto());
    }

    @Test
    public void timedHeartRateSwitchedOnIsWrittenOnLeaving() {
        MainActivity main = onDeviceTab("13400000035", true);
        click(main, R.id.heart_rate_monitor);
        DeviceHeartRateMonitorActivity heartRate = next(DeviceHeartRateMonitorActivity.class);
        // Waits for the enable flag read from the band, so the toggle flips the band's value
        // rather than an unread one.
        waitUntil(() -> DeviceCache.getInstanse().get(DeviceCache.sHeartRateEnable) != null);

        toggle(heartRate, R.id.siv_toggle);
        heartRate.onBackPressed();

        waitUntil(heartRate::isFinishing);
        assertTrue(ask(HeartRateSettingReq.getReadInstance(), new Reply<HeartRateSettingRsp>() {}).isEnable());
    }

    @Test
    public void timedBloodPressureFromTenOClockIsWrittenOnLeaving() {
        MainActivity main = onDeviceTab("13400000036", true);
        click(main, R.id.pressure_monitor);
        DevicePressureMonitorActivity pressure = next(DevicePressureMonitorActivity.class);
        // A start time of 08:00 marks the band's setting as loaded; the end hour 20 asserted below
        // is left untouched.
        waitUntil(() -> "08:00".equals(text(pressure, R.id.tv_bp_timing_monitor_start_time)));

        toggle(pressure, R.id.siv_toggle);
        click(pressure, R.id.start_layout);
        pick(R.id.picker_hour, "10");
        clickInDialog(R.id.date_setting);
        pressure.onBackPressed();

        waitUntil(pressure::isFinishing);
        // The stored blood-pressure setting is wrapped in a PressureEntity to compare hours.
        PressureEntity stored = new PressureEntity(ask(BpSettingReq.getReadInstance(), new Reply<BpSettingRsp>() {}));
        assertTrue(stored.enable);
        assertEquals(10, stored.startH);
        assertEquals(20, stored.endH);
    }
}
