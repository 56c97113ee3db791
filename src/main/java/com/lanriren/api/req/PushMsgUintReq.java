/*
 * Builds one text packet under key 0x0C. The caller splits the UTF-8 text and numbers the packets.
 */
package com.lanriren.api.req;

/**
 * One packet of a text pushed to the band: [type] [packet count] [packet number, from 1] [11 bytes
 * of UTF-8 text].
 */
public class PushMsgUintReq extends BaseReqCmd {
    private static final byte KEY = 0x0C;

    public PushMsgUintReq(byte type, int total, int index, byte[] bytes) {
        super(KEY, packet(type, total, index, bytes));
    }

    private static byte[] packet(byte type, int total, int index, byte[] bytes) {
        // The 3 header bytes plus 11 text bytes fill the 14-byte payload exactly; any longer text
        // is cut off by getData.
        byte[] sub = new byte[3 + bytes.length];
        sub[0] = type;
        sub[1] = (byte) total;
        sub[2] = (byte) index;
        System.arraycopy(bytes, 0, sub, 3, bytes.length);
        return sub;
    }
}
