/*
 * Reads three bytes from one frame; enable and Celsius are true for any non-zero byte and false
 * for 0.
 */
package com.lanriren.api.rsp;

/**
 * Weather on the band: [action 1 read / 2 write] [enable] [Celsius].
 */
public class DegreeSwitchRsp extends BaseRspCmd {
    private int action;
    private boolean enable;
    private boolean celsius;

    @Override
    public boolean acceptData(byte[] data) {
        action = data[0];
        enable = data[1] != 0;
        celsius = data[2] != 0;
        return false;
    }

    public int getAction() {
        return action;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isCelsius() {
        return celsius;
    }
}
