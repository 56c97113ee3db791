/*
 * Builds the clock-display frames under key 0x1E: a read sends only the action, and a write adds a
 * 0/1 flag.
 */
package com.lanriren.api.req;

/**
 * Clock shown on the band's screen: [action] [enable].
 */
public class DisplayClockReq extends BaseReqCmd {
    private static final byte KEY = 0x1E;

    private DisplayClockReq(byte... subData) {
        super(KEY, subData);
    }

    public static DisplayClockReq getReadInstance() {
        return new DisplayClockReq(ACTION_READ);
    }

    public static DisplayClockReq getWriteInstance(boolean enable) {
        return new DisplayClockReq(ACTION_WRITE, bool(enable));
    }
}
