/*
 * A process-wide holder for the saved band's name, address and bound flag.
 */
package com.lanriren.ble.base;

/**
 * The band the link belongs to: its name and address as the app has saved them.
 */
public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    /**
     * Volatile, so a value set on one thread is seen by the scanner and connection code on
     * another; the fields are independent, so a name and address set one after the other can be
     * read half updated.
     */
    private volatile String deviceName;
    private volatile String deviceAddress;
    private volatile boolean bind;

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }
}
