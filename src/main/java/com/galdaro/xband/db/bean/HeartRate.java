/*
 * Holds one heart-rate reading. Unlike most beans here it implements Serializable, so a whole
 * object can be written and restored with Java serialization.
 */
package com.galdaro.xband.db.bean;

import java.io.Serializable;

/**
 * One heart-rate measurement (bpm) at a time in milliseconds.
 */
public class HeartRate implements Serializable {

    /**
     * Fixed at 1. Changing it makes objects serialized under the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String deviceType;
    private String deviceId;
    private int value;
    private long time; // ms
    private boolean isSync; // true once uploaded to the server

    public HeartRate() {
    }

    /**
     * Sets only the bpm. Id and device fields stay null, time stays 0 and isSync stays false.
     */
    public HeartRate(int value) {
        this.value = value;
    }

    /**
     * Arguments are in field order. Value is an int, so a fractional bpm must be rounded or
     * truncated before it is passed in.
     */
    public HeartRate(Long id, String deviceType, String deviceId, int value, long time, boolean isSync) {
        this.id = id;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.value = value;
        this.time = time;
        this.isSync = isSync;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }
}
