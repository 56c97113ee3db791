/*
 * Plain holder of one reminder, copied as given; ScheduleHandle writes start, end and detail as
 * four bytes each and the repeat type as one.
 */
package com.lanriren.api.schedule;

/**
 * One schedule reminder for the band; times in seconds.
 */
public class ScheduleEntity {
    public String mTitle;
    public int mStartTime;
    public int mEndTime;
    public int mRepeatType;
    public int mDetail;

    public ScheduleEntity(String title, int startTime, int endTime, int repeatType, int detail) {
        mTitle = title;
        mStartTime = startTime;
        mEndTime = endTime;
        mRepeatType = repeatType;
        mDetail = detail;
    }
}
