/*
 * Only the read frame exists: key 0x23 with action 1, built through the factory.
 */
package com.lanriren.api.req;

/**
 * Reads which clock, power-on and power-off screens the band shows (0 default, 1 picture, 2 words).
 */
public class ReadPersonalizationSettingReq extends BaseReqCmd {
    private static final byte KEY = 0x23;

    private ReadPersonalizationSettingReq() {
        super(KEY, ACTION_READ);
    }

    public static ReadPersonalizationSettingReq getReadInstance() {
        return new ReadPersonalizationSettingReq();
    }
}
