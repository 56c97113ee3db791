/*
 * Holds one blood-pressure reading, with systolic and diastolic kept as separate doubles.
 * BloodPressureDao maps it onto the BLOOD_PRESSURE table column by column.
 */
package com.galdaro.xband.db.bean;

/**
 * One blood-pressure measurement (mmHg) at a time in milliseconds.
 */
public class BloodPressure {

    /**
     * Null means not yet inserted; BloodPressureDao fills it with the new row id after an insert.
     */
    private Long id;
    private String deviceType;
    private String deviceId;
    private double sbp; // systolic
    private double dbp; // diastolic
    private long time; // ms
    private boolean isSync; // true once uploaded to the server

    public BloodPressure() {
    }

    /**
     * Sets only the key. Device fields stay null, both pressures and the time stay 0, and isSync
     * stays false.
     */
    public BloodPressure(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the column order BloodPressureDao.readEntity reads: id, device type,
     * device id, sbp, dbp, time, sync flag.
     */
    public BloodPressure(Long id, String deviceType, String deviceId, double sbp, double dbp, long time, boolean isSync) {
        this.id = id;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.sbp = sbp;
        this.dbp = dbp;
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

    public double getSbp() {
        return sbp;
    }

    public void setSbp(double sbp) {
        this.sbp = sbp;
    }

    public double getDbp() {
        return dbp;
    }

    public void setDbp(double dbp) {
        this.dbp = dbp;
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
