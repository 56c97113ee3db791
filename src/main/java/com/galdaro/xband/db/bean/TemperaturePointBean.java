/*
 * Holds one temperature reading with only a time, a value and a sync flag. Unlike TemperatureBean,
 * it has no device fields and stores one reading per record.
 */
package com.galdaro.xband.db.bean;

/**
 * One single temperature reading (°C) at a time in milliseconds.
 */
public class TemperaturePointBean {

    /**
     * Boxed so it stays null until a key is assigned.
     */
    private Long id;
    private long time; // ms
    private float value;
    private boolean isSync; // true once uploaded to the server

    public TemperaturePointBean() {
    }

    /**
     * Arguments are in field order: id, time, value, isSync.
     */
    public TemperaturePointBean(Long id, long time, float value, boolean isSync) {
        this.id = id;
        this.time = time;
        this.value = value;
        this.isSync = isSync;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }
}
