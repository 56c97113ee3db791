/*
 * Holds one device's temperature series for a single day as two parallel comma-joined strings,
 * indexs and values, under a date string, so a whole day is one record.
 */
package com.galdaro.xband.db.bean;

/**
 * One day's temperature series: comma-joined indexes and values (°C) for a
 * "yyyy-MM-dd" date.
 */
public class TemperatureBean {

    private Long id;
    private String deviceType;
    private String deviceId;
    /**
     * Kept as text. Zero-padded yyyy-MM-dd strings order the same way as the dates they name, so
     * they compare and sort correctly as plain strings.
     */
    private String date;
    /**
     * Each comma-joined index pairs with the value at the same position in values, so both strings
     * need the same number of entries.
     */
    private String indexs;
    /**
     * Readings are joined as text, so callers split on commas and parse each entry back to a
     * number.
     */
    private String values;
    private boolean isSync; // true once uploaded to the server

    public TemperatureBean() {
    }

    /**
     * Positional arguments; date, indexs and values are all Strings, so the compiler cannot catch
     * a swap between them.
     */
    public TemperatureBean(Long id, String deviceType, String deviceId, String date, String indexs, String values, boolean isSync) {
        this.id = id;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.date = date;
        this.indexs = indexs;
        this.values = values;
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
}
