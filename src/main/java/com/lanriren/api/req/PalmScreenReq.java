/*
 * Builds the raise-wrist frames under key 0x05. A write sends on/off and then 1 for the left hand
 * or 0 for the right.
 */
package com.lanriren.api.req;

/**
 * Raise-wrist screen: [action] [enable] [left hand].
 */
public class PalmScreenReq extends BaseReqCmd {
    private static final byte KEY = 0x05;

    private PalmScreenReq(byte... subData) {
        super(KEY, subData);
    }

    public static PalmScreenReq getReadInstance() {
        return new PalmScreenReq(ACTION_READ);
    }

    public static PalmScreenReq getWriteInstance(boolean enable, boolean left) {
        return new PalmScreenReq(ACTION_WRITE, bool(enable), bool(left));
    }
}
