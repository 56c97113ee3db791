/*
 * Sends a time as four little-endian bytes under key 0x24; other requests reuse its helper.
 */
package com.lanriren.api.req;

/**
 * Reads the blood-pressure measurements taken after a time (Unix seconds, 4 bytes).
 */
public class ReadPressureReq extends BaseReqCmd {
    private static final byte KEY = 0x24;

    public ReadPressureReq(long time) {
        super(KEY, seconds(time));
    }

    static byte[] seconds(long time) {
        byte[] sub = new byte[4];
        // Only the low 32 bits are kept: 0x5F5E1000 becomes 00 10 5E 5F.
        putLe(sub, 0, time, 4);
        return sub;
    }
}
