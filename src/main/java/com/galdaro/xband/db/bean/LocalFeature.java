/*
 * Plain holder for a device's saved feature record. Constructors and accessors pass values through
 * unchanged, and the no-arg constructor leaves all three fields null.
 */
package com.galdaro.xband.db.bean;

/**
 * 本地保存的设备功能
 * id: 设备id
 * hdVersion: 设备硬件版本号
 * setting: 设备硬件功能开关标志位
 */
public class LocalFeature {
    /**
     * Boxed, so it stays null until assigned.
     */
    private Long id;

    private String hdVersion;

    private String setting;

    public LocalFeature(Long id, String hdVersion, String setting) {
        this.id = id;
        this.hdVersion = hdVersion;
        this.setting = setting;
    }

    public LocalFeature() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHdVersion() {
        return hdVersion;
    }

    public void setHdVersion(String hdVersion) {
        this.hdVersion = hdVersion;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }
}
