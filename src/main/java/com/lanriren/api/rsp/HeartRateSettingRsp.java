/*
 * Reads the action and an enable flag from the first two bytes; enable is true for any non-zero
 * byte.
 */
package com.lanriren.api.rsp;

/**
 * Timed heart-rate monitoring: [action 1 read / 2 write] [enable].
 */
public class HeartRateSettingRsp extends BaseRspCmd {
    private int action;
    private boolean enable;

    @Override
    public boolean acceptData(byte[] data) {
        action = data[0];
        enable = data[1] != 0;
        return false;
    }

    public int getAction() {
        return action;
    }

    public boolean isEnable() {
        return enable;
    }
}
