// Stand-in for CalendarView's day bean (replaces com.haibin.calendarview.Calendar): one cell of a month grid.
package com.haibin.calendarview;

public class Calendar {

    private final int mDay;
    private final boolean mCurrentDay;
    private final boolean mCurrentMonth;

    /**
     * Package-private here, while the library's Calendar has a public no-argument constructor and
     * setters.
     */
    Calendar(int day, boolean currentDay, boolean currentMonth) {
        mDay = day;
        mCurrentDay = currentDay;
        mCurrentMonth = currentMonth;
    }

    public int getDay() {
        return mDay;
    }

    /** Whether this cell is today. */
    public boolean isCurrentDay() {
        return mCurrentDay;
    }

    /** Whether this cell belongs to the month shown (not a leading or trailing day). */
    public boolean isCurrentMonth() {
        return mCurrentMonth;
    }
}
