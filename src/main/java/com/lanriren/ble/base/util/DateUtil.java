/*
 * Wraps a Calendar in the default time zone for formatting, whole-day arithmetic and conversion to
 * Unix seconds. Instances are mutable: addDay changes this object's moment in place. The static
 * diffDaysBySeconds counts days between two timestamps by comparing their midnights.
 */
package com.lanriren.ble.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A moment in the phone's time zone, with the day arithmetic the app and the band's records use.
 * Timestamps are Unix seconds.
 */
public class DateUtil {
    /**
     * One Calendar per instance, in the default time zone and locale.
     */
    private final Calendar calendar = Calendar.getInstance();

    /** Now. */
    public DateUtil() {
    }

    /** Midnight at the start of that day; month is 1-12. */
    public DateUtil(int year, int month, int day) {
        // Clearing drops the current time of day that getInstance filled in, so the result is
        // exactly midnight.
        calendar.clear();
        // Calendar months are 0-based, so month 3 becomes index 2, which is March.
        calendar.set(year, month - 1, day);
    }

    /**
     * @param isUnixTimestamp true if time is in seconds, false if in milliseconds
     */
    public DateUtil(long time, boolean isUnixTimestamp) {
        // E.g. 1000 seconds and 1000000 milliseconds both give the same moment.
        calendar.setTimeInMillis(isUnixTimestamp ? time * 1000 : time);
    }

    /** "yyyy-MM-dd", the form of the day keys in the database. */
    public String getY_M_D() {
        // A new formatter on each call means no SimpleDateFormat is shared between threads;
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public String getY_M_D_H_M_S() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
    }

    public long getUnixTimestamp() {
        // Integer division drops the milliseconds.
        return calendar.getTimeInMillis() / 1000;
    }

    /** Unix seconds of midnight at the start of this day. */
    public long getZeroTime() {
        // Works on a copy, so this instance keeps its time of day.
        Calendar zero = (Calendar) calendar.clone();
        zero.set(Calendar.HOUR_OF_DAY, 0);
        zero.set(Calendar.MINUTE, 0);
        zero.set(Calendar.SECOND, 0);
        zero.set(Calendar.MILLISECOND, 0);
        return zero.getTimeInMillis() / 1000;
    }

    /** Moves this date by that many days (negative: back), keeping the time of day. */
    public void addDay(int days) {
        // Calendar carries over month and year ends: 31 January plus 1 is 1 February.
        calendar.add(Calendar.DAY_OF_MONTH, days);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /** 1-12. */
    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /** Minutes since midnight, e.g. 483 at 08:03. */
    public int getTodayMin() {
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * Calendar days from that date to this one: positive when this one is later.
     */
    public int daysBetweenMe(DateUtil other) {
        // E.g. this at 2 March 08:00 and other at 1 March 23:59 gives 1, although less than nine
        // hours lie between them.
        return diffDaysBySeconds(other.getUnixTimestamp(), getUnixTimestamp());
    }

    /**
     * Calendar days from the day of startTime to the day of endTime (Unix seconds); negative
     * when endTime is earlier.
     */
    public static int diffDaysBySeconds(long startTime, long endTime) {
        // Both ends are first moved to their own midnight, so only the calendar day of each
        // counts.
        long start = new DateUtil(startTime, true).getZeroTime();
        long end = new DateUtil(endTime, true).getZeroTime();
        // Rounded, so a day of 23 or 25 hours at a daylight-saving change still counts as one.
        return (int) Math.round((end - start) / 86400.0);
    }
}
