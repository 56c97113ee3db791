/*
 * Sends the day offset under key 0x07 as one byte, without an action byte.
 */
package com.lanriren.api.req;

/**
 * Reads the step totals of the day that lies dayAgo days back (0 = today).
 */
public class ReadTotalSportDataReq extends BaseReqCmd {
    private static final byte KEY = 0x07;

    public ReadTotalSportDataReq(int dayAgo) {
        super(KEY, (byte) dayAgo);
    }
}
