/*
 * Parses a time-format answer: keeps the first byte as the action and reads any non-zero second
 * byte as 24-hour format.
 */
package com.lanriren.api.rsp;

/**
 * Time format: [action 1 read / 2 write] [24h] [metric 0 / imperial 1].
 */
public class TimeFormatRsp extends BaseRspCmd {
    private byte action;
    private boolean is24;

    @Override
    public boolean acceptData(byte[] data) {
        action = data[0];
        is24 = data[1] != 0;
        return false;
    }

    public byte getAction() {
        return action;
    }

    public boolean is24() {
        return is24;
    }
}
