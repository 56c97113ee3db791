/*
 * Builds the frames under key 0x1A. Read and delete carry only their action byte, 1 or 3, and a
 * write carries the three values after action 2.
 */
package com.lanriren.api.req;

/**
 * Screen-on time and the time view: [action] [screen-on seconds] [display type] [alpha]. Action 3
 * deletes the custom time view. A write with 0 seconds sets the time view only; one with seconds
 * sets the screen-on time only.
 */
public class DisplayTimeReq extends BaseReqCmd {
    private static final byte KEY = 0x1A;
    private static final byte ACTION_DELETE = 3;

    private DisplayTimeReq(byte... subData) {
        super(KEY, subData);
    }

    public static DisplayTimeReq getReadInstance() {
        return new DisplayTimeReq(ACTION_READ);
    }

    public static DisplayTimeReq getDeleteInstance() {
        // The delete frame carries no other bytes.
        return new DisplayTimeReq(ACTION_DELETE);
    }

    public static DisplayTimeReq getWriteInstance(int seconds, int displayType, int alpha) {
        // Each value fits in one byte, so the screen-on time ranges over 0-255 seconds. Passing 0
        // selects the time-view-only write.
        return new DisplayTimeReq(ACTION_WRITE, (byte) seconds, (byte) displayType, (byte) alpha);
    }
}
