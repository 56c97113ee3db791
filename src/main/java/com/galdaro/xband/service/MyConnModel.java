/*
 * Passes the name, address and auto-connect flag straight to its base class and overrides one
 * rule, the reconnect query.
 */
package com.galdaro.xband.service;

import com.lanriren.ble.base.DefaultConnModel;

/**
 * The app's connection model: a band whose link drops unasked is connected again. With null
 * name and address it is the band DeviceManager holds, which AppConfig keeps as the saved one;
 * once none is saved there is nothing to reconnect.
 */
public class MyConnModel extends DefaultConnModel {

    public MyConnModel(String deviceName, String deviceAddress, boolean autoConnect) {
        super(deviceName, deviceAddress, autoConnect);
    }

    @Override
    public boolean needReconnect() {
        return true;
    }
}
