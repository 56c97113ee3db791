/*
 * The private constructor leaves two factories, each fixing one of the two sub-data bytes.
 */
package com.lanriren.api.req;

/**
 * Starts a measurement on the band: [type] [command]. Types: 2 blood pressure, 5 health check,
 * 6 real-time heart rate, 7 pulse/pressure check. Results come back on the same key (105).
 */
public class StartHeartRateReq extends BaseReqCmd {
    private static final byte KEY = 0x69;
    private static final byte TYPE_REALTIME = 6;

    private StartHeartRateReq(byte type, byte command) {
        super(KEY, type, command);
    }

    /**
     * Always sends command 1, start: type 2 gives sub-data [2, 1].
     */
    public static StartHeartRateReq getSimpleReq(byte type) {
        return new StartHeartRateReq(type, (byte) 1);
    }

    /**
     * @param command 1 start, 2 pause, 3 continue, 4 finish
     */
    public static StartHeartRateReq getRealtimeHeartRate(byte command) {
        // Type is fixed at 6, so command 4 sends [6, 4] to finish real-time heart rate.
        return new StartHeartRateReq(TYPE_REALTIME, command);
    }
}
