/*
 * Immutable record of one sport session as received from the band.
 */
package com.lanriren.api.entity;

/**
 * One sport record of the band. The start time is in seconds on the band's (local) clock.
 */
public class BleSport {
    /**
     * Band-clock seconds. The clock is local, so turning this into epoch time needs the local zone
     * offset.
     */
    private long startTime;
    /**
     * Seconds.
     */
    private int duration;
    /**
     * Metres.
     */
    private int distance;
    private int calories;
    private int stepCount;
    /**
     * 0-3, as the band numbers its sports.
     */
    private int sportType;
    /**
     * Kept as passed, not copied, so later changes by the caller show through getRateValue.
     */
    private int[] rateValue;

    public BleSport(long startTime, int duration, int distance, int calories, int stepCount, int sportType, int[] rateValue) {
        this.startTime = startTime;
        this.duration = duration;
        this.distance = distance;
        this.calories = calories;
        this.stepCount = stepCount;
        this.sportType = sportType;
        this.rateValue = rateValue;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getSportType() {
        return sportType;
    }

    public int[] getRateValue() {
        return rateValue;
    }
}
