/*
 * Sends the time under key 0x45 as four little-endian seconds through ReadPressureReq.seconds.
 */
package com.lanriren.api.req;

/**
 * Reads the timed heart rates (288 five-minute slots) of the day that holds a time (seconds, on
 * the band's clock).
 */
public class ReadHeartRateReq extends BaseReqCmd {
    private static final byte KEY = 0x45;

    public ReadHeartRateReq(long time) {
        super(KEY, ReadPressureReq.seconds(time));
    }
}
