/*
 * Plain holder with getters and setters, and nothing derived between the fields. Callers must keep
 * the totals, the times and the slot array consistent themselves.
 */
package com.galdaro.xband.cache;

/**
 * One night's sleep as shown: durations in seconds, fall-asleep and wake time in seconds of the
 * day, and one value per 15-minute slot (0 awake, 1 deep, 2 light). A negative id marks a
 * placeholder entry of the week and month charts.
 */
public class SleepDisplay {
    private int id;
    private String address;
    /**
     * Seconds. For example, 7.5 hours is 27000, and deep plus light would be expected to make up
     * the asleep part.
     */
    private int totalSleepDuration;
    private int deepSleepDuration;
    private int shallowSleepDuration;
    /**
     * Seconds from midnight: 23:30 is 84600. A wakeTime such as 25200 (07:00) can be smaller when
     * the night crosses midnight.
     */
    private int sleepTime;
    private int wakeTime;
    private int wakingCount;
    /**
     * Starts as an empty array, not null, so a new instance can be looped over safely. setValues
     * stores whatever it is given, including null. Eight hours fill 32 slots of 15 minutes.
     */
    private int[] values = new int[0];

    /**
     * Leaves id at 0, which is not negative, so the entry does not count as a placeholder.
     */
    public SleepDisplay() {
    }

    /**
     * Pass a negative id to build a chart placeholder.
     */
    public SleepDisplay(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getTotalSleepDuration() {
        return totalSleepDuration;
    }

    public void setTotalSleepDuration(int totalSleepDuration) {
        this.totalSleepDuration = totalSleepDuration;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public void setDeepSleepDuration(int deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public int getShallowSleepDuration() {
        return shallowSleepDuration;
    }

    public void setShallowSleepDuration(int shallowSleepDuration) {
        this.shallowSleepDuration = shallowSleepDuration;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public int getWakeTime() {
        return wakeTime;
    }

    public void setWakeTime(int wakeTime) {
        this.wakeTime = wakeTime;
    }

    public int getWakingCount() {
        return wakingCount;
    }

    public void setWakingCount(int wakingCount) {
        this.wakingCount = wakingCount;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }
}
