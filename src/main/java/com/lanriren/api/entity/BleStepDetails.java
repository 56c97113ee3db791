/*
 * Immutable per-slot step record for one day.
 */
package com.lanriren.api.entity;

/**
 * Steps of one 15-minute slot (time index 0-95) of a day.
 */
public class BleStepDetails {
    private int year;
    private int month;
    private int day;
    /**
     * The slot starts timeIndex * 15 minutes into the day, e.g. 34 is 08:30; 96 slots cover the 24
     * hours.
     */
    private int timeIndex;
    private int walkSteps;
    /**
     * Metres.
     */
    private int distance;
    /**
     * Calories (1/1000 kcal).
     */
    private int calorie;

    /**
     * E.g. calorie 12500 is 12.5 kcal, and distance is already in metres.
     */
    public BleStepDetails(int year, int month, int day, int timeIndex, int walkSteps, int distance, int calorie) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.timeIndex = timeIndex;
        this.walkSteps = walkSteps;
        this.distance = distance;
        this.calorie = calorie;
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

    public int getWalkSteps() {
        return walkSteps;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalorie() {
        return calorie;
    }
}
