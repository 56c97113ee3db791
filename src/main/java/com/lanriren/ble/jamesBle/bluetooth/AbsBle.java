/*
 * Base implementation of IBle in which every operation does nothing: each connect,
 * discoverServices and state query returns false, and disconnect, unbindDevice, startScan and
 * stopScan have empty bodies. Subclasses override only what they support and can use the protected
 * fields for context, the current SmartWatch, the scan and connection flags and a String-keyed map
 * of BluetoothGatt objects.
 */
package com.lanriren.ble.jamesBle.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.lanriren.ble.jamesBle.bean.SmartWatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AbsBle implements IBle{
    /**
     * Public, mutable and starts empty; nothing in this class fills it.
     */
    public List<BluetoothGattCharacteristic> characteristics = new ArrayList<BluetoothGattCharacteristic>();

    protected Context context;
    protected SmartWatch smartWatch;

    /**
     * The isScanning, isConnected and isConnecting overrides below return false without reading
     * these flags, so a subclass that sets a flag must also override its query method.
     */
    protected boolean mIsScanning;
    protected boolean mIsConnected;
    protected boolean mIsConnecting;
    /**
     * Not initialised here, so it stays null unless a subclass assigns it.
     */
    protected Map<String, BluetoothGatt> mBluetoothGatts;

    @Override
    public boolean connect(SmartWatch smartWatch) {
        return false;
    }

    @Override
    public boolean connect(String address) {
        return false;
    }

    @Override
    public boolean connectWithScan(String address) {
        return false;
    }

    /**
     * 与设备通讯的开关
     *
     * @param status  true ： 开启通讯    false : 关闭通讯断开连接
     */
    @Override
    public void disconnect(String address, boolean status) {

    }

    @Override
    public void unbindDevice() {

    }

    @Override
    public void startScan(boolean clear) {

    }

    @Override
    public void stopScan() {

    }

    @Override
    public boolean discoverServices(String deviceAddress) {
        return false;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public boolean isScanning() {
        return false;
    }

    @Override
    public boolean adapterEnabled() {
        return false;
    }
}
