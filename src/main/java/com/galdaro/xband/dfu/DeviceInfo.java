/*
 * Plain holder for a hardware and a firmware version string, both null until their setters run;
 * toString joins the two into one labelled line.
 */
package com.galdaro.xband.dfu;

public class DeviceInfo {

    private String mHwVersion;
    private String mFwVersion;

    public String getHwVersion() {
        return mHwVersion;
    }

    public void setHwVersion(String mHwVersion) {
        this.mHwVersion = mHwVersion;
    }

    public String getFwVersion() {
        return mFwVersion;
    }

    public void setFwVersion(String mFwVersion) {
        this.mFwVersion = mFwVersion;
    }

    @Override
    public String toString() {
        return "Hw DeviceInfo: " + mHwVersion + " Fw DeviceInfo: " + mFwVersion;
    }
}
