/*
 * Keeps only the action byte; the enable and value bytes of the frame are not read.
 */
package com.lanriren.api.rsp;

/**
 * Intelligent anti-lost reminder: [action 1 read / 2 write] [enable] [value].
 */
public class IntellRsp extends BaseRspCmd {
    private byte action;

    @Override
    public boolean acceptData(byte[] data) {
        action = data[0];
        return false;
    }

    public byte getAction() {
        return action;
    }
}
