/*
 * Static helpers that turn times into fixed-pattern text and back, compute day boundaries in the
 * phone's default time zone, build the label lists of the history date strips, and work out how
 * many days back a band sync should start. dayStart is the common base: it takes today's local
 * midnight and moves it by a day offset, so every offset-based method agrees on where a day
 * begins. The parsing methods return 0 instead of throwing, and getEarliestTime relies on that to
 * fall back to the full sync window. A new SimpleDateFormat is created on every call, so no
 * instance is shared.
 */
package com.galdaro.xband.utils;

import android.content.Context;
import android.text.TextUtils;

import com.galdaro.xband.db.dal.SleepDetailsDAL;
import com.galdaro.xband.db.dal.StepDetailsDAL;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Date helpers. Day offsets are signed and counted from today: 0 is today, -1 yesterday. Day keys
 * of the step and sleep tables are "yyyy-MM-dd". Dates are written with Locale.US so the digits
 * of a key never depend on the phone's language.
 */
public class DateUtils {

    private static final String DAY_FORMAT = "yyyy-MM-dd";
    private static final String MINUTE_FORMAT = "yyyy/MM/dd HH:mm";
    /**
     * A fixed 24-hour day. It is used only with rounding in getEarliestTime, because a local day
     * across a daylight-saving change is 23 or 25 hours long.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * How many days back from today the band keeps detail data; the sync never asks further back.
     */
    private static final int MAX_SYNC_DAYS = 6;

    /**
     * Number of days, weeks and months in the history date strips.
     */
    private static final int TOTAL_DAY = 30;
    private static final int TOTAL_WEEK = 12;
    private static final int TOTAL_MONTH = 12;

    /**
     * Key of the text in each date-strip entry.
     */
    public static final String LABEL = "label";

    private static String format(long time, String pattern) {
        // Locale.US keeps ASCII digits in every pattern, while the time zone is the phone's
        // default.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    private static Calendar dayStart(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // The time fields are cleared before days are added, so the result is the local midnight
        // that starts the target day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Calendar rolls over months and years; an offset of -1 on the first of a month gives the
        // last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return calendar;
    }

    public static String getTodayDate() {
        return getDaysAgoDate(0);
    }

    /**
     * Day key of a band record; month is 1-based.
     */
    public static String getDateTime(int year, int month, int day) {
        // Single-digit months and days get a leading zero, so the result matches the keys made by
        // getDateTime(long).
        return String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
    }

    public static String getDateTime(long time) {
        return format(time, DAY_FORMAT);
    }

    /**
     * "yyyy-MM-dd" of today plus dayOffset days.
     */
    public static String getDaysAgoDate(int dayOffset) {
        return format(dayStart(dayOffset).getTimeInMillis(), DAY_FORMAT);
    }

    /**
     * Short "MM/dd" label of today plus dayOffset days.
     */
    public static String getDaysAgoDateSimple(int dayOffset) {
        return format(dayStart(dayOffset).getTimeInMillis(), "MM/dd");
    }

    public static long getStartTimeOfDaysAgo(int dayOffset) {
        return dayStart(dayOffset).getTimeInMillis();
    }

    public static long getEndTimeOfDaysAgo(int dayOffset) {
        // One millisecond before the next day's midnight, so start..end covers the whole day even
        // when it is 23 or 25 hours long.
        return dayStart(dayOffset + 1).getTimeInMillis() - 1;
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static Date convertToDate(String date) throws ParseException {
        // Throws ParseException when the text does not start with a date in this pattern;
        // parse(String) ignores any text after the date.
        return new SimpleDateFormat(DAY_FORMAT, Locale.US).parse(date);
    }

    /**
     * Midnight of a "yyyy-MM-dd" date (the parts may be unpadded, e.g. "2024-3-5"), or 0 when the
     * text is not such a date.
     */
    public static long getLongFromTimeString(String date) {
        try {
            return convertToDate(date).getTime();
        } catch (Exception e) {
            // Any failure, a null text included, gives 0, and getEarliestTime treats 0 as no date.
            return 0;
        }
    }

    public static String getTimeString(long time) {
        return format(time, MINUTE_FORMAT);
    }

    /**
     * Parses the "yyyy/MM/dd HH:mm" text written by getTimeString and the time pickers, or gives 0.
     */
    public static long getTimeStamp(String time) {
        try {
            // Uses the same MINUTE_FORMAT as getTimeString, so a value formatted there parses back
            // to the same minute; seconds are lost.
            return new SimpleDateFormat(MINUTE_FORMAT, Locale.US).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getDetailFormatTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String getRateFormatTime(long time) {
        return format(time, "MM-dd HH:mm");
    }

    public static String getSectionDate(long time) {
        return format(time, "yyyy/MM");
    }

    public static String getSportItemDate(long time) {
        return format(time, "MM/dd");
    }

    public static String getSportItemTime(long time) {
        return format(time, "HH:mm");
    }

    public static String getSportTime(long time) {
        return format(time, "MM/dd HH:mm");
    }

    public static String getSportPlusTitleDate(long time) {
        return format(time, "yyyy/MM/dd");
    }

    public static int getHourOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Hour 0..23 in the default time zone.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static boolean isOneDay(long time1, long time2) {
        // Compares local calendar days, not 24-hour spans: 23:59 and 00:01 of the next day count
        // as different days.
        return getDateTime(time1).equals(getDateTime(time2));
    }

    public static Date getMonthFirst(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getNextMonthFirst(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getMonthFirst(date));
        // Adding a month to the first of a month never needs the day to be clamped.
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTime();
    }

    /**
     * The same moment one month earlier (the day is clamped to the shorter month).
     */
    public static Date getPreMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTime();
    }

    public static Calendar getBeforeDay(Calendar calendar) {
        // Changes the Calendar passed in and returns that same object, not a copy.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar;
    }

    public static Calendar getAfterDay(Calendar calendar) {
        // Also changes the passed Calendar in place.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    public static int getTotalDay() {
        return TOTAL_DAY;
    }

    public static int getTotalWeek() {
        return TOTAL_WEEK;
    }

    public static int getTotalMonth() {
        return TOTAL_MONTH;
    }

    /**
     * total entries "MM/dd", oldest first and today last, followed by two empty entries so the
     * newest one can be scrolled to the middle of the five-cell strip.
     */
    public static List<Map<String, Object>> getDayLabelList(Context context, int total) {
        List<String> labels = new ArrayList<>();
        // i counts down from total - 1 to 0, so the list runs from the oldest day to today; total
        // 3 gives two days ago, yesterday, today.
        for (int i = total - 1; i >= 0; i--) {
            labels.add(getDaysAgoDateSimple(-i));
        }
        return toLabelList(labels);
    }

    /**
     * total weeks "MM/dd-MM/dd" (Monday to Sunday), oldest first and the current week last, plus
     * two empty entries.
     */
    public static List<Map<String, Object>> getWeekLabelList(Context context, int total) {
        Calendar monday = dayStart(0);
        // Weeks start on Monday whatever the phone's locale, and setting DAY_OF_WEEK then moves to
        // the Monday of the current Monday-first week.
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Steps back total - 1 weeks so the loop ends on the current week; total 12 starts eleven
        // Mondays earlier.
        monday.add(Calendar.DAY_OF_MONTH, -7 * (total - 1));
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            long start = monday.getTimeInMillis();
            // Monday plus 6 is the Sunday in the label, and the extra day added after it reaches
            // the next Monday.
            monday.add(Calendar.DAY_OF_MONTH, 6);
            labels.add(format(start, "MM/dd") + "-" + format(monday.getTimeInMillis(), "MM/dd"));
            monday.add(Calendar.DAY_OF_MONTH, 1);
        }
        return toLabelList(labels);
    }

    /**
     * total months "yyyy/MM", oldest first and the current month last, plus two empty entries.
     */
    public static List<Map<String, Object>> getMonthLabelList(Context context, int total) {
        Calendar month = dayStart(0);
        // The day is set to 1 before months are moved, so no month-end clamping can shift a label.
        month.set(Calendar.DAY_OF_MONTH, 1);
        // total 12 goes back 11 months, so the current month is the last label.
        month.add(Calendar.MONTH, -(total - 1));
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            labels.add(format(month.getTimeInMillis(), "yyyy/MM"));
            month.add(Calendar.MONTH, 1);
        }
        return toLabelList(labels);
    }

    private static List<Map<String, Object>> toLabelList(List<String> labels) {
        // Every strip ends with these two empty entries, and each entry is a one-key map under
        // LABEL.
        labels.add("");
        labels.add("");
        List<Map<String, Object>> list = new ArrayList<>();
        for (String label : labels) {
            Map<String, Object> map = new HashMap<>();
            map.put(LABEL, label);
            list.add(map);
        }
        return list;
    }

    /**
     * Day offset (as a positive number of days ago) of the newest stored step day, from which the
     * band sync starts: that day may be incomplete and is read again. With no stored day, or one
     * older than the band keeps, the sync starts MAX_SYNC_DAYS ago.
     */
    public static int getStepEarliestTime(StepDetailsDAL dal) {
        return getEarliestTime(dal.queryLatestSyncDate());
    }

    /**
     * Same as getStepEarliestTime, for the sleep table.
     */
    public static int getSleepEarliestTime(SleepDetailsDAL dal) {
        return getEarliestTime(dal.queryLatestSyncDate());
    }

    private static int getEarliestTime(String latestDate) {
        // No stored day, or one that cannot be read, means a full sync starting MAX_SYNC_DAYS
        // back.
        if (TextUtils.isEmpty(latestDate)) {
            return MAX_SYNC_DAYS;
        }
        long latest = getLongFromTimeString(latestDate);
        if (latest == 0) {
            return MAX_SYNC_DAYS;
        }
        // Whole days between today's midnight and the stored day's midnight, with rounding
        // absorbing the hour a daylight-saving change adds or removes. Example: a stored day of
        // yesterday gives 1, and a stored day of today gives 0.
        long days = Math.round((getStartTimeOfDaysAgo(0) - latest) / (double) DAY_MILLIS);
        // Clamped to 0..MAX_SYNC_DAYS: a stored day in the future gives 0, and one ten days old
        // gives 6.
        return (int) Math.max(0, Math.min(days, MAX_SYNC_DAYS));
    }
}
