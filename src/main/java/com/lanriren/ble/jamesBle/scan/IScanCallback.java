package com.lanriren.ble.jamesBle.scan;

import android.bluetooth.BluetoothDevice;

import com.lanriren.ble.jamesBle.bean.SmartWatch;

/**
 * 设备扫描回调
 */
public interface IScanCallback {
    /**
     * 如果手机不支持BLE,SDK会直接回调错误。
     * error_code=200  : 无蓝牙适配器。
     * error_code=199  : 手机不支持BLE。
     * 其他 : 蓝牙适配器扫描错误回调。
     * @param error_code
     */
    void onError(int error_code);

    /**
     * 监听扫描回调结果
     *
     * @param device  扫描到的设备
     * @param rssi    信号值
     * @param scanRecord  广播数据
     * @param deviceName 设备名称，用于UI显示
     */
    void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord, String deviceName);
    /**
     * 根据 当前绑定的 设备的 address 进行的 蓝牙连接
     * @param smartWatch  address必须有,否则无法进行设备连接
     */
    void scanWithAddress(SmartWatch smartWatch);
}
