/*
 * Opens the reminders hub from the device tab with a bound band, after granting notification and
 * phone permissions. It then edits the alarm, drink and sedentary screens. After each confirm, it
 * reads the band's stored setting back with ask(request, Reply) to check what was written. Waiting
 * for entries in DeviceCache makes sure a screen has its values from the band before the test
 * edits them. Other tests cover a silent band, a change that was not confirmed, and missing
 * notification access.
 */
package com.galdaro.xband.ui.activity;

import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.MyAlarmEntity;
import com.galdaro.xband.cache.SedentaryEntity;
import com.galdaro.xband.cache.WaterEntity;
import com.galdaro.xband.common.AppConfig;
import com.lanriren.api.req.ReadAlarmReq;
import com.lanriren.api.req.ReadDrinkAlarmReq;
import com.lanriren.api.req.SimpleKeyReq;
import com.lanriren.api.rsp.ReadAlarmRsp;
import com.lanriren.api.rsp.ReadSitLongRsp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminders hub (device tab, reminders row) and its alarm, drink and sedentary screens: each
 * shows what the band holds and writes what the user changes.
 */
public class DeviceAlarmRemindActivityTest extends DeviceTabTestCase {

    private DeviceAlarmRemindActivity openReminders(String phone) {
        MainActivity main = onDeviceTab(phone, true);
        // Granted before the hub opens, so no permission request stands between the clicks.
        grantNotificationAccess();
        grantPhonePermissions();
        click(main, R.id.reminder_settings);
        DeviceAlarmRemindActivity reminders = next(DeviceAlarmRemindActivity.class);
        after(200);
        // A DeviceCache entry under sMessage is the point the tests take as the hub having loaded.
        waitUntil(() -> DeviceCache.getInstanse().get(DeviceCache.sMessage) != null);
        return reminders;
    }

    @Test
    public void anAlarmEditedOnItsScreenIsWrittenToTheBand() {
        DeviceAlarmRemindActivity reminders = openReminders("13400000021");
        click(reminders, R.id.flip_check);
        DeviceAlarmActivity alarm = next(DeviceAlarmActivity.class);
        // The screen shows 07:00 before any edit.
        assertEquals("07:00", ((TextView) alarm.findViewById(R.id.tv_time)).getText().toString());

        click(alarm, R.id.rel_alarm);
        pick(R.id.picker_hour, "06");
        pick(R.id.picker_min, "30");
        // date_setting confirms the time dialog after both pickers are set.
        clickInDialog(R.id.date_setting);
        // With Monday ticked, cycle[1] is true and cycle[2] false below, so index 1 of cycle is
        // Monday.
        click(alarm, R.id.monday);
        type(alarm, R.id.et_alarm_name, "Gym");
        click(alarm, R.id.btn_alarm_clock_confirm);

        waitUntil(alarm::isFinishing);
        // Reads alarm 0 back from the band itself, not from the screen or the cache.
        MyAlarmEntity stored = new MyAlarmEntity(ask(new ReadAlarmReq(0), new Reply<ReadAlarmRsp>() {}).getAlarmEntity());
        assertEquals(6, stored.hour);
        assertEquals(30, stored.minutes);
        assertTrue(stored.enable);
        assertTrue(stored.cycle[1]);
        assertFalse(stored.cycle[2]);
        // The name is checked in AppConfig, not in the band's answer.
        assertEquals("Gym", AppConfig.getAlarmName(0));
    }

    @Test
    public void drinkRemindersSetForMondayAreWrittenToTheBand() {
        DeviceAlarmRemindActivity reminders = openReminders("13400000022");
        click(reminders, R.id.drink_layout);
        DeviceDrinkActivity drink = next(DeviceDrinkActivity.class);
        // The drink screen needs sWater8 in the cache before its toggles can be changed.
        waitUntil(() -> DeviceCache.getInstanse().get(DeviceCache.sWater8) != null);

        toggle(drink, R.id.tgl_drink_setting_item1);
        click(drink, R.id.monday);
        click(drink, R.id.btn_drink_water_setting_confirm);

        waitUntil(drink::isFinishing);
        WaterEntity first = new WaterEntity(ask(new ReadDrinkAlarmReq(0), new Reply<ReadAlarmRsp>() {}).getAlarmEntity());
        assertTrue(first.enable);
        assertTrue(first.cycle[1]);
        // Monday is applied to the second reminder too, even though only the first one was
        // switched on. The second keeps hour 10.
        WaterEntity second = new WaterEntity(ask(new ReadDrinkAlarmReq(1), new Reply<ReadAlarmRsp>() {}).getAlarmEntity());
        assertFalse(second.enable);
        assertEquals(10, second.hour);
        assertTrue(second.cycle[1]);
    }

    @Test
    public void drinkRemindersTheBandNeverSentLeaveTheScreenOpenAskingForADay() {
        MainActivity main = onDeviceTab("13400000025", true);
        grantNotificationAccess();
        grantPhonePermissions();
        // The band is silent from before the hub opens, so no reminders ever reach the screens.
        band.setAnswering(false);
        click(main, R.id.reminder_settings);
        DeviceAlarmRemindActivity reminders = next(DeviceAlarmRemindActivity.class);
        // 21 s of after() time pass with no answer, before the drink row is tapped.
        after(21000);
        click(reminders, R.id.drink_layout);
        DeviceDrinkActivity drink = next(DeviceDrinkActivity.class);
        after(21000);

        click(drink, R.id.monday);
        click(drink, R.id.btn_drink_water_setting_confirm);

        // The screen stays open, and the personal_center_019 toast asks for a day.
        assertFalse(drink.isFinishing());
        assertTrue(ShadowToast.showedToast(drink.getString(R.string.personal_center_019)));
    }

    @Test
    public void aSedentaryReminderEveryHalfHourOnMondayIsWrittenToTheBand() {
        DeviceAlarmRemindActivity reminders = openReminders("13400000023");
        click(reminders, R.id.sedentary_layout);
        DeviceSedentaryActivity sedentary = next(DeviceSedentaryActivity.class);
        assertEquals("09:00", ((TextView) sedentary.findViewById(R.id.tv_sit_long_start_time)).getText().toString());

        toggle(sedentary, R.id.rbtn_sit_long_30min);
        click(sedentary, R.id.monday);
        click(sedentary, R.id.btn_sit_long_confirm);

        waitUntil(sedentary::isFinishing);
        // Reads the setting back with a key-only request for key 0x26, answered as a
        // ReadSitLongRsp.
        SedentaryEntity stored = new SedentaryEntity(ask(new SimpleKeyReq((byte) 0x26), new Reply<ReadSitLongRsp>() {}));
        assertEquals(30, stored.gap);
        assertTrue(stored.enable);
        assertTrue(stored.cycle[1]);
        // The end hour stays 18, because only the gap and the day were changed.
        assertEquals(18, stored.endH);
    }

    @Test
    public void aGapPickedButNotConfirmedIsUndoneByBackAfterThePageWasPaused() {
        DeviceAlarmRemindActivity reminders = openReminders("13400000026");
        click(reminders, R.id.sedentary_layout);
        // nextController keeps the controller, so the screen can be paused and resumed.
        ActivityController<DeviceSedentaryActivity> controller = nextController(DeviceSedentaryActivity.class);
        DeviceSedentaryActivity sedentary = controller.get();

        toggle(sedentary, R.id.rbtn_sit_long_30min);
        controller.pause().resume();
        sedentary.onBackPressed();

        assertTrue(sedentary.isFinishing());
        // The cached gap is still 60: the 30-minute choice is dropped on back, even after a pause
        // and resume.
        assertEquals(60, ((SedentaryEntity) DeviceCache.getInstanse().get(DeviceCache.sSedentary)).gap);
    }

    @Test
    public void withoutNotificationAccessTheAppsRowTellsSoAndOpensNoAppList() {
        DeviceAlarmRemindActivity reminders = openReminders("13400000024");
        // Access is revoked after the hub has loaded, so only the row's check sees the change.
        revokeNotificationAccess();
        // Clears screens started earlier, so the null check below sees only what the click
        // started.
        skipStartedScreens();

        click(reminders, R.id.social_layout);

        assertEquals(reminders.getString(R.string.permission_notice),
                ((TextView) dialogWith(R.id.tip).findViewById(R.id.tip)).getText().toString());
        // No screen was started by the tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
