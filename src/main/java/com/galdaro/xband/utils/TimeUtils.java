/*
 * String helpers for times and date pickers. They parse "HH:mm" strings, format an hour and
 * minute, name quarter-hour slots, and build two-digit lists of years, months, days, hours and
 * minutes. Two list builders read DateUtil dates shifted by addDay(-180), and createDays takes its
 * month lengths from getDaysByMonth. Each list is a new anonymous ArrayList subclass filled in its
 * initializer.
 */
package com.galdaro.xband.utils;

import com.lanriren.ble.base.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TimeUtils {

    public static int getHour(String timeStr) {
        // "08:30" gives 8. A string with no colon is parsed whole, and non-digits throw
        // NumberFormatException.
        String[] arr = timeStr.split("[:]");
        return Integer.parseInt(arr[0], 10);
    }

    public static int getMin(String timeStr) {
        // The input needs a colon: "8" leaves arr with one element, and arr[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] arr = timeStr.split("[:]");
        return Integer.parseInt(arr[1], 10);
    }

    public static String getTimeFormat(int hour, int min) {
        // Hours above 23 become 0, so hour 24 and minute 7 give "00:07". Minutes and negative
        // hours pass through as given.
        if (hour > 23) {
            hour = 0;
        }
        return String.format(Locale.getDefault(), "%02d:%02d", hour, min);
    }

    public static String getTime(int time) {
        // time counts quarter-hour slots, four per hour. For example, 37 gives hour 9 and minute
        // 15, producing "9:15-9:30" with no zero padding and the same hour at both ends.
        int startHour = time / 4;
        String startHours = "" + startHour;
        String endHours = "" + startHour;

        int startMin = (time % 4) * 15;
        String startMins = "" + startMin;
        String endMins = "" + (startMin + 15);

        return startHours + ":" + startMins + "-" + endHours + ":" + endMins;
    }

    public static List<String> createYears() {
        return new ArrayList<String>() {{
            // Produces 90 entries, "2010" through "2099".
            for (int i = 2010; i <= 2099; i++) {
                add(String.valueOf(i));
            }
        }};
    }


    public static List<String> createYears50() {
        final DateUtil dateUtil = new DateUtil();
        final DateUtil dateUtil2 = new DateUtil();
        dateUtil2.addDay(-180);
        return new ArrayList<String>() {{
            // Runs from dateUtil2's year, taken after addDay(-180), up to dateUtil's year
            // inclusive; the list is empty if the first year is greater.
            for (int i = dateUtil2.getYear(); i <= dateUtil.getYear(); i++) {
                add(String.valueOf(i));
            }
        }};
    }

    public static List<String> createMonthsAunt() {
        final DateUtil dateUtil = new DateUtil();
        dateUtil.addDay(-180);
        return new ArrayList<String>() {{
            // Lists months "01" up to the month of the date shifted by addDay(-180); the year is
            // not consulted.
            for (int i = 1; i <= dateUtil.getMonth(); i++) {
                add(String.format(Locale.getDefault(), "%02d", i));
            }
        }};
    }

    public static List<String> createMonths() {
        return new ArrayList<String>() {{
            for (int i = 1; i <= 12; i++) {
                add(String.format(Locale.getDefault(), "%02d", i));
            }
        }};
    }

    public static List<String> createDays(String year, String month) {
        // Both strings must parse as integers, or NumberFormatException is thrown before the list
        // is built.
        final int days = getDaysByMonth(Integer.parseInt(year), Integer.parseInt(month));
        return new ArrayList<String>() {{
            for (int i = 1; i <= days; i++) {
                add(String.format(Locale.getDefault(), "%02d", i));
            }
        }};
    }

    public static List<String> createHours() {
        return new ArrayList<String>() {{
            for (int i = 0; i < 24; i++) {
                add(String.format(Locale.getDefault(), "%02d", i));
            }
        }};
    }

    public static List<String> createMinutes() {
        return new ArrayList<String>() {{
            for (int i = 0; i < 60; i++) {
                add(String.format(Locale.getDefault(), "%02d", i));
            }
        }};
    }

    private static int getDaysByMonth(int year, int month) {
        if (month == 2) {
            // && binds tighter than ||, which gives the Gregorian rule: 2024 and 2000 get 29 days,
            // while 1900 gets 28.
            if (((year % 4) == 0) && ((year % 100) != 0) || ((year % 400) == 0)) {
                return 29;
            } else {
                return 28;
            }
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {

            return 30;
        } else {

            // Any other month number, including out-of-range ones like 0 or 13, gets 31.
            return 31;
        }
    }
}
