/*
 * Each factory fixes the type byte and appends zero to two values, so the sub-data is one to three
 * bytes long.
 */
package com.lanriren.api.req;

/**
 * Stops the running measurement and hands the band the result to show: [type] [value] [value].
 */
public class StopHeartRateReq extends BaseReqCmd {
    private static final byte KEY = 0x6A;

    private StopHeartRateReq(byte... subData) {
        super(KEY, subData);
    }

    public static StopHeartRateReq stopBloodPressure(byte sbp, byte dbp) {
        return new StopHeartRateReq((byte) 2, sbp, dbp);
    }

    public static StopHeartRateReq stopHealthCheck() {
        return new StopHeartRateReq((byte) 5);
    }

    /**
     * The int is cast to a byte, keeping its low 8 bits: stopEcg(3) sends [7, 3].
     */
    public static StopHeartRateReq stopEcg(int type) {
        return new StopHeartRateReq((byte) 7, (byte) type);
    }

    public static StopHeartRateReq stopHeartRate(byte rate) {
        return new StopHeartRateReq((byte) 1, rate);
    }
}
