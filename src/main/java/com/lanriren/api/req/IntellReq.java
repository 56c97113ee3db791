/*
 * Builds the anti-lost frames under key 0x09. A write sends on/off and then the caller's value
 * byte unchanged.
 */
package com.lanriren.api.req;

/**
 * Intelligent anti-lost reminder: [action] [enable] [value].
 */
public class IntellReq extends BaseReqCmd {
    private static final byte KEY = 0x09;

    private IntellReq(byte... subData) {
        super(KEY, subData);
    }

    public static IntellReq getReadInstance() {
        return new IntellReq(ACTION_READ);
    }

    public static IntellReq getWriteInstance(boolean enable, byte value) {
        return new IntellReq(ACTION_WRITE, bool(enable), value);
    }
}
