/*
 * Parses five bytes of one frame: the action as a signed byte, the three numeric settings masked
 * to 0 to 255, and the custom flag as any non-zero byte.
 */
package com.lanriren.api.rsp;

/**
 * Screen-on time and time view: [action 1 read / 2 write / 3 delete] [screen-on seconds]
 * [display type] [alpha] [custom time view in use].
 */
public class DisplayTimeRsp extends BaseRspCmd {
    private int action;
    private int displayTime;
    private int displayType;
    private int alpha;
    private boolean custom;

    @Override
    public boolean acceptData(byte[] data) {
        action = data[0];
        // Masked, so a screen-on time over 127 seconds stays positive: byte 0xC8 reads 200.
        displayTime = data[1] & 0xFF;
        displayType = data[2] & 0xFF;
        alpha = data[3] & 0xFF;
        custom = data[4] != 0;
        return false;
    }

    public int getAction() {
        return action;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getAlpha() {
        return alpha;
    }

    public boolean isCustom() {
        return custom;
    }
}
