/*
 * Reads the action as a signed byte and the level masked to 0 to 255, both from one frame.
 */
package com.lanriren.api.rsp;

/**
 * Screen brightness: [action 1 read / 2 write] [level].
 */
public class BrightnessSettingsRsp extends BaseRspCmd {
    private int action;
    private int level;

    @Override
    public boolean acceptData(byte[] data) {
        action = data[0];
        level = data[1] & 0xFF;
        return false;
    }

    public int getAction() {
        return action;
    }

    public int getLevel() {
        return level;
    }
}
