/*
 * Keeps the first payload byte masked with 0xFF, so it reads 0 to 255, not a signed value.
 */
package com.lanriren.api.rsp;

/**
 * Battery level in percent (key 0x03): [level].
 */
public class BatteryRsp extends BaseRspCmd {
    private int batteryValue;

    @Override
    public boolean acceptData(byte[] data) {
        batteryValue = data[0] & 0xFF;
        return false;
    }

    public int getBatteryValue() {
        return batteryValue;
    }
}
