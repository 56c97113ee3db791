/*
 * Reads the first two bytes unsigned into mData, so F4 01 gives 500.
 */
package com.lanriren.api.rsp;

/**
 * Key 47 from the band: the packet length it accepts, 2 bytes little-endian.
 */
public class PackageLengthRsp extends BaseRspCmd {
    public int mData;

    @Override
    public boolean acceptData(byte[] data) {
        mData = readLe(data, 0, 2);
        return false;
    }
}
