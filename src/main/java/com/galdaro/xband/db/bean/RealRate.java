/*
 * Holds one span of real-time heart rate as two parallel comma-joined strings, so a span is one
 * record rather than one row per sample. It is bounded by start and end times and also carries a
 * deleted flag and an update time alongside the sync flag. It is Serializable, so the whole object
 * can be passed as one value.
 */
package com.galdaro.xband.db.bean;

import java.io.Serializable;

/**
 * A period of real-time heart rate: comma-joined values and their times,
 * keyed by start time.
 */
public class RealRate implements Serializable {

    /**
     * Fixed at 1. Changing it breaks deserialization of instances written under the old value.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String deviceType;
    private String deviceId;
    private long startTime; // ms
    private long endTime; // ms
    private String valueString; // comma-joined bpm
    /**
     * The nth entry here pairs with the nth entry of valueString, so both strings must grow
     * together and hold the same count. For example, "72,75" needs exactly two times.
     */
    private String timeString; // comma-joined times
    private boolean isSync; // true once uploaded to the server
    /**
     * Only a stored flag; setting it removes nothing by itself.
     */
    private boolean isDeleted;
    /**
     * Kept apart from startTime and endTime, and set only through the constructor or
     * setUpdateTime.
     */
    private long updateTime;

    public RealRate() {
    }

    /**
     * Ten positional arguments in field order. startTime and endTime share a type, as do
     * valueString and timeString, so the compiler cannot catch a swap within either pair.
     */
    public RealRate(Long id, String deviceType, String deviceId, long startTime, long endTime, String valueString, String timeString, boolean isSync, boolean isDeleted, long updateTime) {
        this.id = id;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.valueString = valueString;
        this.timeString = timeString;
        this.isSync = isSync;
        this.isDeleted = isDeleted;
        this.updateTime = updateTime;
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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getValueString() {
        return valueString;
    }

    public void setValueString(String valueString) {
        this.valueString = valueString;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
