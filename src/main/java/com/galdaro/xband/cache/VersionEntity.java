/*
 * Plain holder of four version strings, all null until assigned.
 */
package com.galdaro.xband.cache;

/**
 * Versions read from the band (hardware, firmware, software info) and the newest firmware the
 * server offers.
 */
public class VersionEntity {
    public String hwVersion;
    public String fwVersion;
    public String softInfo;
    public String latestVersion;

    /**
     * Nulls every field, leaving the object as it was when freshly built.
     */
    public void clear() {
        hwVersion = null;
        fwVersion = null;
        softInfo = null;
        latestVersion = null;
    }
}
