/*
 * The rate is masked to 0 to 255; the four PPG bytes fill an int, so a set top bit gives a
 * negative value.
 */
package com.lanriren.api.rsp;

/**
 * A PPG sample (key 110): [heart rate] [PPG value, signed 32-bit little-endian].
 */
public class PpgDataRspCmd extends BaseRspCmd {
    public int mRate;
    public int mPpgValue;

    @Override
    public boolean acceptData(byte[] data) {
        mRate = data[0] & 0xFF;
        mPpgValue = readLe(data, 1, 4);
        return false;
    }
}
