package com.galdaro.xband.ui.activity.device;

import android.app.Dialog;

import com.galdaro.xband.R;
import com.galdaro.xband.db.dal.ScheduleCacheDAL;
import com.galdaro.xband.ui.activity.BandScreenTestCase;
import com.galdaro.xband.ui.view.PickerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Schedule reminders: added on the detail screen, kept and sent to the band by the list.
 */
public class ScheduleRemindTest extends BandScreenTestCase {

    private ActivityController<ScheduleRemindActivity> scheduleList(String phone) {
        click(deviceTab(phone), R.id.schedule_remind);
        return startedController(ScheduleRemindActivity.class);
    }

    @Test
    public void aWeeklyReminderOnMondayReachesTheBand() {
        ActivityController<ScheduleRemindActivity> list = scheduleList("13500000301");
        click(list.get(), R.id.confirm);
        ScheduleRemindDetailActivity detail = started(ScheduleRemindDetailActivity.class);
        type(detail, R.id.event, "Swimming");
        click(detail, R.id.repeat);
        Dialog repeat = ShadowDialog.getLatestDialog();
        drag(repeat.findViewById(R.id.repeat), 2);
        repeat.findViewById(R.id.confirm).performClick();
        assertEquals("Weekly", text(detail, R.id.repeat));
        click(detail, R.id.monday);

        click(detail, R.id.confirm);
        waitUntil(detail::isFinishing);
        list.pause().resume();
        waitUntil(() -> band.getFileChannel().getScheduleTitles().contains("Swimming"));
    }

    @Test
    public void aReminderWithoutTitleIsNotSaved() {
        click(scheduleList("13500000302").get(), R.id.confirm);
        ScheduleRemindDetailActivity detail = started(ScheduleRemindDetailActivity.class);

        click(detail, R.id.confirm);
        assertTrue(toasted(detail.getString(R.string.schedule_remind_tip_1)));
        assertFalse(detail.isFinishing());
        assertTrue(new ScheduleCacheDAL().queryAll().isEmpty());
    }
}
