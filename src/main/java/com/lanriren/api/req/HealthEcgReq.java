/*
 * Builds the ECG frames under key 0x6C. Their first byte is 1 to start and 2 to stop, not a
 * read/write action.
 */
package com.lanriren.api.req;

/**
 * Starts ([1] [value]) or stops ([2]) an ECG measurement. The band answers on key 108 and streams
 * ECG (109), PPG (110), status (111) and time ticks (112).
 */
public class HealthEcgReq extends BaseReqCmd {
    private static final byte KEY = 0x6C;

    private HealthEcgReq(byte... subData) {
        super(KEY, subData);
    }

    public static HealthEcgReq getStartInstance(int value) {
        // The start value is sent as one byte.
        return new HealthEcgReq((byte) 1, (byte) value);
    }

    public static HealthEcgReq getStopInstance() {
        return new HealthEcgReq((byte) 2);
    }
}
