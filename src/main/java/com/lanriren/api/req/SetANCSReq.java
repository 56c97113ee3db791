/*
 * Writes the notification mask under key 0x61 with action 2, low byte first.
 */
package com.lanriren.api.req;

/**
 * Which phone notifications the band shows: [action] [16-bit mask, little-endian]. It is read with
 * SimpleKeyReq(0x61).
 */
public class SetANCSReq extends BaseReqCmd {
    private static final byte KEY = 0x61;

    public SetANCSReq(short mask) {
        // A mask of 0x0103 is sent as 03 01.
        super(KEY, ACTION_WRITE, (byte) mask, (byte) (mask >> 8));
    }
}
