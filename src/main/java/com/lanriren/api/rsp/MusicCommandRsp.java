/*
 * Stores the first payload byte as the action; a value outside 1 to 5 is kept as it is.
 */
package com.lanriren.api.rsp;

/**
 * Music key 29 from the band: [action] 1 play/pause, 2 previous, 3 next, 4 volume up, 5 volume
 * down.
 */
public class MusicCommandRsp extends BaseRspCmd {
    private int action;

    @Override
    public boolean acceptData(byte[] data) {
        action = data[0];
        return false;
    }

    public int getAction() {
        return action;
    }
}
