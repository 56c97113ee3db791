/*
 * Builds the weather frames under key 0x18. A write sends on/off and then 1 for Celsius or 0
 * otherwise.
 */
package com.lanriren.api.req;

/**
 * Weather on the band: [action] [enable] [Celsius].
 */
public class DegreeSwitchReq extends BaseReqCmd {
    private static final byte KEY = 0x18;

    private DegreeSwitchReq(byte... subData) {
        super(KEY, subData);
    }

    public static DegreeSwitchReq getReadInstance() {
        return new DegreeSwitchReq(ACTION_READ);
    }

    /**
     * Both flags become 0 or 1 through bool.
     */
    public static DegreeSwitchReq getWriteInstance(boolean enable, boolean celsius) {
        return new DegreeSwitchReq(ACTION_WRITE, bool(enable), bool(celsius));
    }
}
