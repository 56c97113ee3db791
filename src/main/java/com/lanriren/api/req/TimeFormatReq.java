/*
 * Builds the request in one of three shapes: the action alone for a read, four bytes for format
 * only, or eleven bytes with the profile.
 */
package com.lanriren.api.req;

/**
 * Time format and units, optionally with the user's profile: [action] [24h] [metric 0 / imperial 1]
 * [profile follows] [sex] [age] [height cm] [weight kg] [sbp] [dbp] [target heart rate].
 */
public class TimeFormatReq extends BaseReqCmd {
    private static final byte KEY = 0x0A;

    private TimeFormatReq(byte... subData) {
        super(KEY, subData);
    }

    public static TimeFormatReq getReadInstance() {
        return new TimeFormatReq(ACTION_READ);
    }

    public static TimeFormatReq getWriteInstance(boolean is24, byte metric) {
        // The fourth byte, 0, says no profile follows.
        return new TimeFormatReq(ACTION_WRITE, bool(is24), metric, (byte) 0);
    }

    public static TimeFormatReq getWriteInstance(boolean is24, int metric, int sex, int age, int height,
                                                 int weight, int sbp, int dbp, int rate) {
        // Each int is cast to a byte, so only its low 8 bits go: a height of 180 is sent as 0xB4.
        return new TimeFormatReq(ACTION_WRITE, bool(is24), (byte) metric, (byte) 1, (byte) sex, (byte) age,
                (byte) height, (byte) weight, (byte) sbp, (byte) dbp, (byte) rate);
    }
}
