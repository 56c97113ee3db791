/*
 * Builds the A-GPS frames under key 0x1B: a read sends only the action, and a write adds 1 for on
 * and 0 for off.
 */
package com.lanriren.api.req;

/**
 * AGPS on the band: [action] [enable].
 */
public class AgpsReq extends BaseReqCmd {
    private static final byte KEY = 0x1B;

    private AgpsReq(byte... subData) {
        super(KEY, subData);
    }

    public static AgpsReq getReadInstance() {
        return new AgpsReq(ACTION_READ);
    }

    public static AgpsReq getWriteInstance(boolean enable) {
        return new AgpsReq(ACTION_WRITE, bool(enable));
    }
}
