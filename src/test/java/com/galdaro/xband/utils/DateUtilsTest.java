/*
 * Checks the date helpers against each other and against Calendar rather than fixed dates, so the
 * checks hold on any day the tests run. Day keys built from year, month and day match offset keys,
 * and a day starts at midnight with the next starting one millisecond after its end. Unpadded date
 * text parses, and schedule times round-trip through their text. The sync start day comes from the
 * newest step or sleep row. The last test opens the database itself and closes it in finally.
 */
package com.galdaro.xband.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.db.bean.SleepDetails;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.db.dal.SleepDetailsDAL;
import com.galdaro.xband.db.dal.StepDetailsDAL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Day keys, day bounds and the start day of the band sync, as BandMainService and the step, sleep
 * and health screens use them. Day offsets are signed: -1 is yesterday.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void aBandRecordsDayKeyIsTheKeyTheScreensLookUp() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Calendar months start at 0, so one is added to get the 1-based month that getDateTime
        // takes.
        String key = DateUtils.getDateTime(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
                yesterday.get(Calendar.DAY_OF_MONTH));
        assertEquals(DateUtils.getDaysAgoDate(-1), key);
        assertEquals(DateUtils.getDaysAgoDate(0), DateUtils.getTodayDate());
        // Month and day are zero-padded to two digits.
        assertEquals("2024-03-05", DateUtils.getDateTime(2024, 3, 5));
    }

    @Test
    public void aDayRunsFromMidnightToItsLastMillisecond() {
        long start = DateUtils.getStartTimeOfDaysAgo(-2);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        // The sum is zero only if hour, minute and second are each zero, since none can be
        // negative.
        assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND));
        assertEquals(DateUtils.getDaysAgoDate(-2), DateUtils.getDateTime(start));
        // A day's end is inclusive: its last millisecond is one before the next day's midnight.
        assertEquals(DateUtils.getStartTimeOfDaysAgo(-1), DateUtils.getEndTimeOfDaysAgo(-2) + 1);
        assertEquals(start, DateUtils.getLongFromTimeString(DateUtils.getDaysAgoDate(-2)));
    }

    @Test
    public void datesWithoutPaddingParseAndOtherTextGivesZero() {
        assertEquals(DateUtils.getLongFromTimeString("2024-03-05"), DateUtils.getLongFromTimeString("2024-3-5"));
        // Text not in year-month-day form yields 0 rather than throwing.
        assertEquals(0, DateUtils.getLongFromTimeString("1999_1_1"));
    }

    @Test
    public void scheduleTimesRoundTripThroughTheirText() {
        long time = DateUtils.getTimeStamp("2024/3/5 9:07");
        // Formatting pads month, day, hour and minute to two digits, while parsing accepts them
        // unpadded.
        assertEquals("2024/03/05 09:07", DateUtils.getTimeString(time));
        assertEquals(time, DateUtils.getTimeStamp(DateUtils.getTimeString(time)));
    }

    @Test
    public void sameDayMeansTheSameCalendarDay() {
        long midnight = DateUtils.getStartTimeOfDaysAgo(0);
        assertTrue(DateUtils.isOneDay(midnight, midnight + 23 * 3600 * 1000L));
        // One millisecond before midnight already belongs to yesterday.
        assertFalse(DateUtils.isOneDay(midnight, midnight - 1));
    }

    @Test
    public void theSyncStartsAtTheNewestStoredDayWithinTheBandsHistory() {
        DataBaseHelper.initDatabase(RuntimeEnvironment.getApplication());
        try {
            StepDetailsDAL steps = new StepDetailsDAL();
            // With no step rows the result is 6, the same as for a 30-day-old row next, so older
            // history is capped at 6.
            assertEquals(6, DateUtils.getStepEarliestTime(steps));

            steps.insert(step(DateUtils.getDaysAgoDate(-30)));
            assertEquals(6, DateUtils.getStepEarliestTime(steps));

            steps.insert(step(DateUtils.getDaysAgoDate(-2)));
            // The newest row, two days back, gives 2: the result counts the days back to the
            // newest stored day.
            assertEquals(2, DateUtils.getStepEarliestTime(steps));

            steps.insert(step(DateUtils.getTodayDate()));
            // A row for today gives 0.
            assertEquals(0, DateUtils.getStepEarliestTime(steps));

            SleepDetailsDAL sleep = new SleepDetailsDAL();
            sleep.insert(new SleepDetails(null, "Q watch", "AA:BB", DateUtils.getDaysAgoDate(-1), 900, "1", "100000", false));
            // Sleep rows follow the same rule: a row from yesterday gives 1.
            assertEquals(1, DateUtils.getSleepEarliestTime(sleep));
        } finally {
            // Runs even when an assertion fails, so the database opened above is always closed.
            new DataBaseHelper().getSQLiteDataBase().close();
        }
    }

    private static StepDetails step(String date) {
        // Rows from this helper differ only in their date.
        return new StepDetails(null, "Q watch", "AA:BB", date, 900, 900, "1", "10", "7", "1", false);
    }
}
