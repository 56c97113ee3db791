/*
 * Reads the first two payload bytes; any non-zero enable byte counts as true.
 */
package com.lanriren.api.rsp;

/**
 * AGPS on the band: [action 1 read / 2 write] [enable].
 */
public class AgpsRsp extends BaseRspCmd {
    private int action;
    private boolean enable;

    @Override
    public boolean acceptData(byte[] data) {
        // The action is kept as a signed byte, not masked.
        action = data[0];
        enable = data[1] != 0;
        return false;
    }

    public int getAction() {
        return action;
    }

    public boolean isEnable() {
        return enable;
    }
}
