/*
 * Builds the music-control frames under key 0x19: a read sends only the action, and a write adds a
 * 0/1 flag.
 */
package com.lanriren.api.req;

/**
 * Music control from the band: [action] [enable].
 */
public class MusicSwitchReq extends BaseReqCmd {
    private static final byte KEY = 0x19;

    private MusicSwitchReq(byte... subData) {
        super(KEY, subData);
    }

    public static MusicSwitchReq getReadInstance() {
        return new MusicSwitchReq(ACTION_READ);
    }

    public static MusicSwitchReq getWriteInstance(boolean enable) {
        return new MusicSwitchReq(ACTION_WRITE, bool(enable));
    }
}
