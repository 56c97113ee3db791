/*
 * Reads three capability flags from the first payload bytes into public fields, each true for any
 * non-zero byte.
 */
package com.lanriren.api.rsp;

/**
 * Answer to SetTimeReq, telling what the band supports: [temperature] [watch faces] [menstrual
 * cycle].
 */
public class SetTimeRsp extends BaseRspCmd {
    public boolean mSupportTemperature;
    public boolean mSupportPlate;
    public boolean mSupportMenstruation;

    @Override
    public boolean acceptData(byte[] data) {
        mSupportTemperature = data[0] != 0;
        mSupportPlate = data[1] != 0;
        mSupportMenstruation = data[2] != 0;
        return false;
    }
}
