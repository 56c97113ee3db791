/*
 * Holds one recorded GPS point, linked to its run through displayId. Speed also carries sentinel
 * markers, so readers must check for them before treating it as m/s.
 */
package com.galdaro.xband.db.bean;

/**
 * One GPS point of a phone run (RunDisplay id in displayId). A speed of -999 marks
 * a pause, -888 an inaccurate fix.
 */
public class RunLocation {

    private Long id;
    /**
     * Boxed and nullable. Every point of one run shares this value, which is how the points of a
     * run are gathered.
     */
    private Long displayId;
    private double latitude;
    private double longitude;
    /**
     * Both sentinels are negative, so a test for speed < 0 catches pause and inaccurate-fix points
     * together. Averaging speeds without that test would pull the result down by hundreds.
     */
    private double speed; // m/s
    private long splitTime; // ms
    /**
     * A float, while latitude and longitude are doubles; an inaccurate fix is flagged through
     * speed, not through this field.
     */
    private float accuracy; // m

    public RunLocation() {
    }

    /**
     * Seven positional arguments; latitude, longitude and speed are all doubles, so the compiler
     * cannot catch a swap between them.
     */
    public RunLocation(Long id, Long displayId, double latitude, double longitude, double speed, long splitTime, float accuracy) {
        this.id = id;
        this.displayId = displayId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.splitTime = splitTime;
        this.accuracy = accuracy;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDisplayId() {
        return displayId;
    }

    public void setDisplayId(Long displayId) {
        this.displayId = displayId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public long getSplitTime() {
        return splitTime;
    }

    public void setSplitTime(long splitTime) {
        this.splitTime = splitTime;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
