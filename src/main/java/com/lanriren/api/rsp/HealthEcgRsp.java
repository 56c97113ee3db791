/*
 * Reads the status as a signed byte and both intervals masked to 0 to 255 ms, from the first three
 * payload bytes, into public fields.
 */
package com.lanriren.api.rsp;

/**
 * ECG start/stop answer (key 108): [status: 0 stopped, 1 started, 2 refused] [ECG sample interval
 * ms] [PPG sample interval ms].
 */
public class HealthEcgRsp extends BaseRspCmd {
    public int mStatus;
    public int mEcgInterval;
    public int mPpgInterval;

    @Override
    public boolean acceptData(byte[] data) {
        mStatus = data[0];
        mEcgInterval = data[1] & 0xFF;
        mPpgInterval = data[2] & 0xFF;
        return false;
    }
}
