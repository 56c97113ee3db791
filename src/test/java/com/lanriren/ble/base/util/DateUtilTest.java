/*
 * Checks DateUtil's day counting in Berlin over the night when the clocks go forward, so one of
 * the days has 23 hours. Counting days between two midnights from their seconds must still give
 * whole calendar days. A time late on a day must map back to that day's midnight. Each test sets
 * the default zone, and restoreZone puts back the one that was in place before.
 */
package com.lanriren.ble.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.TimeZone;

/**
 * Day arithmetic of the band's records and the period calendar: calendar days in the phone's
 * time zone.
 */
public class DateUtilTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void daysAreCountedByCalendarDayAcrossADaylightSavingChange() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        DateUtil start = new DateUtil(2024, 3, 30);
        DateUtil end = new DateUtil(2024, 4, 2);
        // Midnight to midnight over the night the clocks go forward is 71 hours.
        assertEquals(3, DateUtil.diffDaysBySeconds(start.getZeroTime(), end.getZeroTime()));

        // 23 hours minus a minute after the end day's midnight is 22:59 local time, still on the
        // same day.
        DateUtil lateThatDay = new DateUtil(end.getUnixTimestamp() + 23 * 3600 - 60, true);
        assertEquals("2024-04-02", lateThatDay.getY_M_D());
        assertEquals(end.getUnixTimestamp(), lateThatDay.getZeroTime());
        // The count is this object's day minus the argument's, so a later argument gives a
        // negative number.
        assertEquals(-3, start.daysBetweenMe(lateThatDay));
    }
}
