/*
 * Builds the timed heart-rate frames under key 0x16: a read sends only the action, and a write
 * adds a 0/1 flag.
 */
package com.lanriren.api.req;

/**
 * Timed heart-rate monitoring: [action] [enable].
 */
public class HeartRateSettingReq extends BaseReqCmd {
    private static final byte KEY = 0x16;

    private HeartRateSettingReq(byte... subData) {
        super(KEY, subData);
    }

    public static HeartRateSettingReq getReadInstance() {
        return new HeartRateSettingReq(ACTION_READ);
    }

    public static HeartRateSettingReq getWriteInstance(boolean enable) {
        return new HeartRateSettingReq(ACTION_WRITE, bool(enable));
    }
}
