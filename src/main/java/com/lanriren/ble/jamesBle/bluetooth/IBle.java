package com.lanriren.ble.jamesBle.bluetooth;

import com.lanriren.ble.jamesBle.bean.SmartWatch;

public interface IBle{

    /**
     * Connects to the given watch record; return value reports whether the attempt started.
     */
    boolean connect(SmartWatch smartWatch);

    /**
     * 连接且已经扫描到设备
     *
     * @param address
     * @return
     */
    boolean connect(String address);

    /**
     * 连接未扫描到设备
     *
     * @param address
     * @return
     */
    boolean connectWithScan(String address);

    /**
     * 与设备通讯的开关
     *
     * @param address
     * @param isConnect  true ： 开启通讯    false : 关闭通讯断开连接
     */
    void disconnect(String address, boolean isConnect);
    /**
     * 自己处理连接，数据通讯，如有业务需求，请实现该方法，重写该接口
     */
    void unbindDevice();

    /**
     * 开始扫描，不过滤，默认扫描13秒，在不同系统版本扫描同时，当第一次扫描到就会连接
     *
     * @param clear false 当第一次扫描到就会连接 true 当扫描周期结束如扫描到就会在扫描到结束时连接
     */
    void startScan(boolean clear);

    /**
     * 停止扫描，和蓝牙适配器停止扫描保持一致
     */
     void stopScan();

    /**
     * 发现服务
     * @param deviceAddress
     */
    boolean discoverServices(String deviceAddress);

    /**
     * Connection, connecting, scanning and adapter state queries; implementations decide how state
     * is tracked.
     */
    boolean isConnected();

    boolean isConnecting();

    boolean isScanning();

    boolean adapterEnabled();
}
