/*
 * Skips the action byte and keeps bytes 1 to 3 as the clock, power-on and power-off screen
 * choices, each a signed byte.
 */
package com.lanriren.api.rsp;

/**
 * Which screens the band shows: [action] [clock] [power on] [power off], each 0 default,
 * 1 picture, 2 words.
 */
public class ReadPersonalizationSettingRsp extends BaseRspCmd {
    private int clockSetting;
    private int powerOnSetting;
    private int powerOffSetting;

    @Override
    public boolean acceptData(byte[] data) {
        // Stored unmasked; the values 0, 1 and 2 read the same either way.
        clockSetting = data[1];
        powerOnSetting = data[2];
        powerOffSetting = data[3];
        return false;
    }

    public int getClockSetting() {
        return clockSetting;
    }

    public int getPowerOnSetting() {
        return powerOnSetting;
    }

    public int getPowerOffSetting() {
        return powerOffSetting;
    }
}
