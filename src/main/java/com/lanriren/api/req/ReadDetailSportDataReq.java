/*
 * Sends the day offset and the two slot indexes under key 0x43 as raw bytes, without an action
 * byte.
 */
package com.lanriren.api.req;

/**
 * Reads the 15-minute step slots startIndex..endIndex (0-95) of the day dayAgo days back.
 */
public class ReadDetailSportDataReq extends BaseReqCmd {
    private static final byte KEY = 0x43;

    public ReadDetailSportDataReq(int dayAgo, int startIndex, int endIndex) {
        super(KEY, (byte) dayAgo, (byte) startIndex, (byte) endIndex);
    }
}
