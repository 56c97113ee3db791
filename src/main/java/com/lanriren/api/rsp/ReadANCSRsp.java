/*
 * Skips the action byte and casts the two mask bytes to a short, so a mask with bit 15 set reads
 * negative.
 */
package com.lanriren.api.rsp;

/**
 * Which phone notifications the band shows: [action] [16-bit mask, little-endian].
 */
public class ReadANCSRsp extends BaseRspCmd {
    private short stateMask;

    @Override
    public boolean acceptData(byte[] data) {
        stateMask = (short) readLe(data, 1, 2);
        return false;
    }

    public short getStateMask() {
        return stateMask;
    }
}
