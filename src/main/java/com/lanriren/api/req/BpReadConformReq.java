/*
 * Sends key 0x0E with one flag byte: 1 when the record was received, 0 otherwise.
 */
package com.lanriren.api.req;

/**
 * Confirms the blood-pressure record last received (key 0x0D); the band then drops it and sends
 * the next one, or an empty record when none is left.
 */
public class BpReadConformReq extends BaseReqCmd {
    private static final byte KEY = 0x0E;

    public BpReadConformReq(boolean received) {
        super(KEY, bool(received));
    }
}
