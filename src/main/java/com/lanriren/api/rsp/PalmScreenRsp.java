/*
 * Reads three bytes of one frame: the action, then the enable and left-hand flags, each true for
 * any non-zero byte and false for 0.
 */
package com.lanriren.api.rsp;

/**
 * Raise-wrist screen: [action 1 read / 2 write] [enable] [left hand].
 */
public class PalmScreenRsp extends BaseRspCmd {
    private int action;
    private boolean enable;
    private boolean left;

    @Override
    public boolean acceptData(byte[] data) {
        action = data[0];
        enable = data[1] != 0;
        left = data[2] != 0;
        return false;
    }

    public int getAction() {
        return action;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isLeft() {
        return left;
    }
}
