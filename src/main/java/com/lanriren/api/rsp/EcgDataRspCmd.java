/*
 * Turns each byte pair into a sample: 14 bytes give seven.
 */
package com.lanriren.api.rsp;

/**
 * ECG samples (key 109): seven signed 16-bit little-endian values.
 */
public class EcgDataRspCmd extends BaseRspCmd {
    public int[] mData;

    @Override
    public boolean acceptData(byte[] data) {
        mData = new int[data.length / 2];
        for (int i = 0; i < mData.length; i++) {
            // The short cast makes bytes FF FF read -1, not 65535.
            mData[i] = (short) readLe(data, 2 * i, 2);
        }
        return false;
    }
}
