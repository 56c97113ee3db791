/*
 * Holds the connection settings handed to the link: name, address and the autoConnect flag. It
 * gives an override hook for reconnecting.
 */
package com.lanriren.ble.base;

import android.text.TextUtils;

/**
 * How BleOperateManager connects to the band and whether it brings a lost link back. This one
 * connects directly (no autoConnect) and does not reconnect; an app extends it to change that.
 */
public class DefaultConnModel {
    private final String deviceName;
    private final String deviceAddress;
    /**
     * Fixed at construction; to change it, pass a new model to IBleManagerSrv.setConnModel.
     */
    private final boolean autoConnect;

    public DefaultConnModel() {
        // Leaves name and address to DeviceManager, so a model made before the band is saved still
        // follows the band saved later.
        this(null, null, false);
    }

    /**
     * @param deviceName    the band's name, null for the one DeviceManager holds
     * @param deviceAddress the band's address, null for the one DeviceManager holds
     * @param autoConnect   passed to BluetoothDevice.connectGatt: true lets the system connect
     *                      whenever the band comes in range, false makes one direct attempt
     */
    public DefaultConnModel(String deviceName, String deviceAddress, boolean autoConnect) {
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.autoConnect = autoConnect;
    }

    public String getDeviceName() {
        // Both null and empty fall back, and the fallback is read on every call, not once at
        // construction.
        return TextUtils.isEmpty(deviceName) ? DeviceManager.getInstance().getDeviceName() : deviceName;
    }

    public String getDeviceAddress() {
        return TextUtils.isEmpty(deviceAddress) ? DeviceManager.getInstance().getDeviceAddress() : deviceAddress;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    /**
     * Whether a link that dropped without the app asking should be connected again.
     */
    public boolean needReconnect() {
        // Subclasses return true to ask for reconnection.
        return false;
    }
}
