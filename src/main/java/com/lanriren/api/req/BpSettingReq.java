/*
 * Builds the timed blood-pressure frames under key 0x0B. A read sends only the action, and a write
 * sends the six settings after it.
 */
package com.lanriren.api.req;

import com.lanriren.api.entity.StartEndTimeEntity;

/**
 * Timed blood-pressure monitoring: [action] [enable] [start hour] [start minute] [end hour]
 * [end minute] [interval in minutes].
 */
public class BpSettingReq extends BaseReqCmd {
    private static final byte KEY = 0x0B;

    private BpSettingReq(byte... subData) {
        super(KEY, subData);
    }

    public static BpSettingReq getReadInstance() {
        return new BpSettingReq(ACTION_READ);
    }

    public static BpSettingReq getWriteInstance(boolean enable, StartEndTimeEntity time, int interval) {
        // Each value is cast to byte, so only its low 8 bits are sent: an interval of 300 would
        // arrive as 44, which limits it to 0-255 minutes.
        return new BpSettingReq(ACTION_WRITE, bool(enable), (byte) time.getStartHour(), (byte) time.getStartMinute(),
                (byte) time.getEndHour(), (byte) time.getEndMinute(), (byte) interval);
    }
}
