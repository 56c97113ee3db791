/*
 * Immutable record of one day's totals from the band.
 */
package com.lanriren.api.entity;

/**
 * A day's totals: steps, metres, seconds of activity and calories (1/1000 kcal).
 */
public class BleStepTotal {
    private int totalSteps;
    private int walkDistance;
    /**
     * Seconds, e.g. 3600 is one hour.
     */
    private int sportDuration;
    /**
     * In 1/1000 kcal, so 250000 is 250 kcal.
     */
    private int calorie;

    public BleStepTotal(int totalSteps, int walkDistance, int sportDuration, int calorie) {
        this.totalSteps = totalSteps;
        this.walkDistance = walkDistance;
        this.sportDuration = sportDuration;
        this.calorie = calorie;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public int getWalkDistance() {
        return walkDistance;
    }

    public int getSportDuration() {
        return sportDuration;
    }

    public int getCalorie() {
        return calorie;
    }
}
