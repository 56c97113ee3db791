/*
 * Immutable slot record; year, month and day name the day the slot belongs to.
 */
package com.lanriren.api.entity;

/**
 * Sleep of one 15-minute slot (time index 0-95) of a day. The four qualities are [0, type 1-6,
 * minutes asleep, quality]; type 1 falls asleep, 2 wakes up, 3-5 asleep, 6 awake.
 */
public class BleSleepDetails {
    private int year;
    private int month;
    private int day;
    /**
     * The slot starts timeIndex * 15 minutes into the day, e.g. 90 is 22:30.
     */
    private int timeIndex;
    /**
     * The array is kept as passed, not copied, so later changes by the caller show through
     * getSleepQualities.
     */
    private int[] sleepQualities;

    public BleSleepDetails(int year, int month, int day, int timeIndex, int[] sleepQualities) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.timeIndex = timeIndex;
        this.sleepQualities = sleepQualities;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getTimeIndex() {
        return timeIndex;
    }

    public int[] getSleepQualities() {
        return sleepQualities;
    }
}
