/*
 * Sends the start time under key 0x46 as four little-endian bytes, using ReadPressureReq's helper.
 */
package com.lanriren.api.req;

/**
 * Reads the first sport record that started after a time (seconds, on the band's clock).
 */
public class ReadBandSportReq extends BaseReqCmd {
    private static final byte KEY = 0x46;

    public ReadBandSportReq(long time) {
        super(KEY, ReadPressureReq.seconds(time));
    }
}
