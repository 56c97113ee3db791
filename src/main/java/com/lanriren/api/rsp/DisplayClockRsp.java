/*
 * Reads only the enable byte at index 1; the action byte at index 0 is skipped, so no getter
 * returns it.
 */
package com.lanriren.api.rsp;

/**
 * Clock shown on the band's screen: [action] [enable].
 */
public class DisplayClockRsp extends BaseRspCmd {
    private boolean clock;

    @Override
    public boolean acceptData(byte[] data) {
        clock = data[1] != 0;
        return false;
    }

    public boolean isClock() {
        return clock;
    }
}
