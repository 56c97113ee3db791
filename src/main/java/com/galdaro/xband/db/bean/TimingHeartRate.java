/*
 * Holds one device's timed heart-rate values for a single day as parallel comma-joined index and
 * value strings. An update time is kept apart from the sync flag.
 */
package com.galdaro.xband.db.bean;

/**
 * One day's timed heart rates: comma-joined slot indexes and values for a
 * "yyyy-MM-dd" date.
 */
public class TimingHeartRate {

    private Long id;
    private String deviceType;
    private String deviceId;
    /**
     * Zero-padded yyyy-MM-dd text, so plain string comparison orders days correctly.
     */
    private String date;
    /**
     * Each slot index pairs with the entry at the same position in values, so both strings must
     * always hold the same count. For example, indexs "0,1,2" needs three values.
     */
    private String indexs;
    private String values;
    private boolean isSync; // true once uploaded to the server
    /**
     * Changes only through the constructor or setUpdateTime; setting the other fields leaves it as
     * it was.
     */
    private long updateTime;

    public TimingHeartRate() {
    }

    /**
     * Eight positional arguments. The four Strings after deviceType are easy to swap without any
     * compile error.
     */
    public TimingHeartRate(Long id, String deviceType, String deviceId, String date, String indexs, String values, boolean isSync, long updateTime) {
        this.id = id;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.date = date;
        this.indexs = indexs;
        this.values = values;
        this.isSync = isSync;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIndexs() {
        return indexs;
    }

    public void setIndexs(String indexs) {
        this.indexs = indexs;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
