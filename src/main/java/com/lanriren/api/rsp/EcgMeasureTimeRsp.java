/*
 * Reads the first two bytes unsigned, so 3C 00 gives 60 seconds, and values reach 65535.
 */
package com.lanriren.api.rsp;

/**
 * Seconds measured so far (key 112), 2 bytes little-endian.
 */
public class EcgMeasureTimeRsp extends BaseRspCmd {
    public int mMeasureTime;

    @Override
    public boolean acceptData(byte[] data) {
        mMeasureTime = readLe(data, 0, 2);
        return false;
    }
}
