/*
 * Mutable record with getters and setters only. Nothing is derived or checked. One instance holds
 * both the workout data and the list adapter's row state, so the same object serves as data and as
 * list row.
 */
package com.galdaro.xband.cache;

/**
 * One workout recorded by the band (or downloaded from the server), shown in the sport list.
 * startTime is in milliseconds, duration in seconds; rateValue holds the heart rates joined by
 * commas.
 */
public class BandSport {
    /**
     * Boxed Long, so it is null until assigned.
     */
    private Long id;
    private String deviceType;
    private String deviceId;
    private long startTime;
    /**
     * Seconds. For example, 1800 is a 30-minute workout, while startTime is in milliseconds.
     */
    private long duration;
    private double distance;
    private double calories;
    private int stepCount;
    private int sportType;
    /**
     * A null or empty string means no heart rates were stored, and readers must split it on commas
     * themselves.
     */
    private String rateValue;
    /**
     * This class has a getter but no setter for it, and the field defaults to false.
     */
    private boolean isSync;

    /**
     * List-only state: row kind (0 = section/empty row), heart-rate panel open, month of the row.
     */
    private int viewType = 1;
    private boolean open;
    private String month;

    public Long getId() {
        return id;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    public String getRateValue() {
        return rateValue;
    }

    public void setRateValue(String rateValue) {
        this.rateValue = rateValue;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
