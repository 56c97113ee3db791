/*
 * Sends the day offset and slot range under key 0x44 as raw bytes, without an action byte.
 */
package com.lanriren.api.req;

/**
 * Reads the 15-minute sleep slots startIndex..endIndex (0-95) of the day dayAgo days back.
 */
public class ReadSleepDetailsReq extends BaseReqCmd {
    private static final byte KEY = 0x44;

    public ReadSleepDetailsReq(int dayAgo, int startIndex, int endIndex) {
        super(KEY, (byte) dayAgo, (byte) startIndex, (byte) endIndex);
    }
}
