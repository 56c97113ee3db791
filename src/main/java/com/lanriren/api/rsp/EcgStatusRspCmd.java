/*
 * Copies the first two payload bytes, as signed values, into public fields that callers read
 * directly.
 */
package com.lanriren.api.rsp;

/**
 * Electrode and optical sensor state (key 111): [ECG status] [PPG status].
 */
public class EcgStatusRspCmd extends BaseRspCmd {
    public int mEcgStatus;
    public int mPpgStatus;

    @Override
    public boolean acceptData(byte[] data) {
        mEcgStatus = data[0];
        mPpgStatus = data[1];
        return false;
    }
}
