/*
 * Builds the brightness frames under key 0x1C: a read sends only the action, and a write adds the
 * level.
 */
package com.lanriren.api.req;

/**
 * Screen brightness: [action] [level].
 */
public class BrightnessSettingsReq extends BaseReqCmd {
    private static final byte KEY = 0x1C;

    private BrightnessSettingsReq(byte... subData) {
        super(KEY, subData);
    }

    public static BrightnessSettingsReq getReadInstance() {
        return new BrightnessSettingsReq(ACTION_READ);
    }

    public static BrightnessSettingsReq getWriteInstance(int level) {
        // The level is sent unchecked as one byte.
        return new BrightnessSettingsReq(ACTION_WRITE, (byte) level);
    }
}
