/*
 * Holds one blood-oxygen reading as a plain mutable record. BloodOxygenDao binds it to the
 * BLOOD_OXYGEN table and reads it back, one field per column in declaration order.
 */
package com.galdaro.xband.db.bean;

/**
 * One blood-oxygen (SpO2, %) measurement at a time in milliseconds.
 */
public class BloodOxygen {

    /**
     * Null until the row is inserted; BloodOxygenDao then copies the generated row id in, and its
     * hasKey treats null as not yet saved.
     */
    private Long id;
    private String deviceType;
    private String deviceId;
    private float value;
    private long time; // ms
    private boolean isSync; // true once uploaded to the server

    public BloodOxygen() {
    }

    /**
     * Argument order matches the column order that BloodOxygenDao.readEntity reads from a cursor.
     */
    public BloodOxygen(Long id, String deviceType, String deviceId, float value, long time, boolean isSync) {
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

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * BloodOxygenDao stores this as the integer 1 or 0.
     */
    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }
}
