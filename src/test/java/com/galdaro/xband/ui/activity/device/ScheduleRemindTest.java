/*
 * Checks schedule reminders from the list screen, reached through the device tab, to the detail
 * screen that its confirm button opens. On the detail screen, dialogs set the repeat, the time and
 * the weekdays, and saving finishes the screen. The list is then paused and resumed so that it
 * reloads, and the band's file channel is checked for the new title. Other tests read
 * ScheduleCacheDAL directly to see what was or was not saved.
 */
package com.galdaro.xband.ui.activity.device;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.db.dal.ScheduleCacheDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.BandScreenTestCase;
import com.galdaro.xband.ui.view.PickerView;
import com.squareup.okhttp.Dispatcher;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Schedule reminders: added on the detail screen, kept and sent to the band by the list.
 */
public class ScheduleRemindTest extends BandScreenTestCase {

    private ActivityController<ScheduleRemindActivity> scheduleList(String phone) {
        click(deviceTab(phone), R.id.schedule_remind);
        ActivityController<ScheduleRemindActivity> list = startedController(ScheduleRemindActivity.class);
        // The list has fetched the server's reminders before one is added: its reload, ending
        // after the detail screen marked the reminders changed but before it saved the new one,
        // would send the band the list without it and clear the mark.
        Dispatcher requests = OkHttpUtils.mOkHttpClient.getDispatcher();
        // Running and queued calls on the shared client's dispatcher are both counted; only when
        // both are zero has the list's fetch fully ended.
        waitUntil(() -> requests.getRunningCallCount() + requests.getQueuedCallCount() == 0);
        return list;
    }

    @Test
    public void aWeeklyReminderOnMondayReachesTheBand() {
        ActivityController<ScheduleRemindActivity> list = scheduleList("13500000301");
        click(list.get(), R.id.confirm);
        ScheduleRemindDetailActivity detail = started(ScheduleRemindDetailActivity.class);
        type(detail, R.id.event, "Swimming");
        click(detail, R.id.repeat);
        Dialog repeat = ShadowDialog.getLatestDialog();
        // Drags the repeat picker two positions; the label checked below shows that this lands on
        // Weekly.
        drag(repeat.findViewById(R.id.repeat), 2);
        repeat.findViewById(R.id.confirm).performClick();
        assertEquals("Weekly", text(detail, R.id.repeat));
        click(detail, R.id.monday);

        click(detail, R.id.confirm);
        waitUntil(detail::isFinishing);
        // Pausing and resuming makes the list reload, and only after that does the band receive
        // the new reminder.
        list.pause().resume();
        waitUntil(() -> band.getFileChannel().getScheduleTitles().contains("Swimming"));
    }

    @Test
    public void aWeeklyReminderLaterOnTodaysWeekdayIsListedUnderToday() {
        ActivityController<ScheduleRemindActivity> list = scheduleList("13500000303");
        click(list.get(), R.id.confirm);
        ScheduleRemindDetailActivity detail = started(ScheduleRemindDetailActivity.class);
        type(detail, R.id.event, "Yoga");
        click(detail, R.id.time);
        // 23:59 keeps the reminder later than the current time on almost any run, so it belongs
        // under today rather than a later week.
        pick(R.id.hour, "23");
        pick(R.id.minute, "59");
        clickInDialog(R.id.confirm);
        click(detail, R.id.repeat);
        Dialog repeat = ShadowDialog.getLatestDialog();
        drag(repeat.findViewById(R.id.repeat), 2);
        repeat.findViewById(R.id.confirm).performClick();
        int[] weekdays = {R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday};
        // Calendar numbers Sunday 1 through Saturday 7. Adding 5 and taking the remainder by 7
        // maps Monday (2) to 0 and Sunday (1) to 6, the array's order. For example, Wednesday is
        // 4, and (4+5)%7 = 2 picks R.id.wednesday.
        click(detail, weekdays[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7]);

        click(detail, R.id.confirm);
        waitUntil(detail::isFinishing);
        list.pause().resume();
        waitUntil(() -> band.getFileChannel().getScheduleTitles().contains("Yoga"));
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        // Row 0 must be the today header, with the reminder as row 1 beneath it.
        assertEquals(detail.getString(R.string.schedule_remind_today),
                ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Yoga", ((TextView) rows.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aStartDayFebruaryLacksBecomesItsLastDay() {
        click(scheduleList("13500000304").get(), R.id.confirm);
        ScheduleRemindDetailActivity detail = started(ScheduleRemindDetailActivity.class);
        click(detail, R.id.time);
        // Choosing 31 and then switching the month to February must clamp the day to February's
        // last day, 28 or 29 depending on the current year.
        pick(R.id.month, "01");
        pick(R.id.day, "31");
        pick(R.id.month, "02");
        clickInDialog(R.id.confirm);

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Only the first ten characters, year/MM/dd, are compared; in a leap year the expected
        // text ends in /02/29.
        assertEquals(year + "/02/" + YearMonth.of(year, 2).lengthOfMonth(), text(detail, R.id.time).substring(0, 10));
    }

    @Test
    public void aRepeatLeftWithBackIsNotSaved() {
        click(scheduleList("13500000305").get(), R.id.confirm);
        ScheduleRemindDetailActivity detail = started(ScheduleRemindDetailActivity.class);
        type(detail, R.id.event, "Dentist");
        click(detail, R.id.repeat);
        Dialog repeat = ShadowDialog.getLatestDialog();
        drag(repeat.findViewById(R.id.repeat), 2);
        // Backing out of the dialog must discard the dragged choice, so the saved row keeps repeat
        // type 1.
        repeat.onBackPressed();

        click(detail, R.id.confirm);
        waitUntil(detail::isFinishing);
        assertEquals(1, new ScheduleCacheDAL().queryAll().get(0).mRepeatType);
    }

    @Test
    public void aReminderWithoutTitleIsNotSaved() {
        click(scheduleList("13500000302").get(), R.id.confirm);
        ScheduleRemindDetailActivity detail = started(ScheduleRemindDetailActivity.class);

        // Saving with an empty event field must show the tip, keep the screen open and write no
        // row.
        click(detail, R.id.confirm);
        assertTrue(toasted(detail.getString(R.string.schedule_remind_tip_1)));
        assertFalse(detail.isFinishing());
        assertTrue(new ScheduleCacheDAL().queryAll().isEmpty());
    }
}
