/*
 * Keeps the first payload byte, signed, as the ring or stop request; other bytes are ignored.
 */
package com.lanriren.api.rsp;

/**
 * Key 34 from the band: [1 ring the phone, 2 stop].
 */
public class FindPhoneRsp extends BaseRspCmd {
    private int switchStatue;

    @Override
    public boolean acceptData(byte[] data) {
        switchStatue = data[0];
        return false;
    }

    public int getSwitchStatue() {
        return switchStatue;
    }
}
