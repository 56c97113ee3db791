/*
 * Packs the daily targets into a fixed 14-byte sub-data array; the read factory sends only the
 * action byte.
 */
package com.lanriren.api.req;

/**
 * Daily targets: [action] [steps, 3 bytes] [calories in cal, 3 bytes] [distance in m, 3 bytes]
 * [sport minutes, 2 bytes] [sleep minutes, 2 bytes]; numbers little-endian. A target written as
 * 0 is left as it is on the band.
 */
public class TargetSettingReq extends BaseReqCmd {
    private static final byte KEY = 0x17;

    private TargetSettingReq(byte... subData) {
        super(KEY, subData);
    }

    public static TargetSettingReq getReadInstance() {
        return new TargetSettingReq(ACTION_READ);
    }

    public static TargetSettingReq getWriteInstance(int step, int calorie, int distance) {
        // Sport and sleep minutes go out as 0, unchanged.
        return getWriteInstance(step, calorie, distance, 0, 0);
    }

    public static TargetSettingReq getWriteInstance(int step, int calorie, int distance, int sportMinute, int sleepMinute) {
        // 1 action byte + 3 fields of 3 + 2 fields of 2 = 14, so the offsets are 1, 4, 7, 10 and
        // 12.
        byte[] sub = new byte[14];
        sub[0] = ACTION_WRITE;
        // A 3-byte field holds up to 16777215: 10000 steps, 0x002710, goes out as 10 27 00.
        putLe(sub, 1, step, 3);
        putLe(sub, 4, calorie, 3);
        putLe(sub, 7, distance, 3);
        putLe(sub, 10, sportMinute, 2);
        putLe(sub, 12, sleepMinute, 2);
        return new TargetSettingReq(sub);
    }
}
