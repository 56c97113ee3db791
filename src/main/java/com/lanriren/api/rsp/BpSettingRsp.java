/*
 * Parses the seven payload bytes of one frame into the action, the enable flag, the time window
 * and the interval; every call replaces all four.
 */
package com.lanriren.api.rsp;

import com.lanriren.api.entity.StartEndTimeEntity;

/**
 * Timed blood-pressure monitoring: [action 1 read / 2 write] [enable] [start hour] [start minute]
 * [end hour] [end minute] [interval in minutes].
 */
public class BpSettingRsp extends BaseRspCmd {
    private int action;
    private boolean enable;
    private StartEndTimeEntity startEndTimeEntity;
    private int interval;

    @Override
    public boolean acceptData(byte[] data) {
        action = data[0];
        // Any non-zero byte enables.
        enable = data[1] != 0;
        startEndTimeEntity = new StartEndTimeEntity(data[2], data[3], data[4], data[5]);
        // Masked, so an interval over 127 minutes, such as byte 0xB4, reads 180 instead of -76.
        interval = data[6] & 0xFF;
        return false;
    }

    public int getAction() {
        return action;
    }

    public boolean isEnable() {
        return enable;
    }

    public StartEndTimeEntity getStartEndTimeEntity() {
        return startEndTimeEntity;
    }

    public int getInterval() {
        return interval;
    }
}
