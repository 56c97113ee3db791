/*
 * Wraps the caller's mode byte under key 2 without checking it, so any value reaches the band.
 */
package com.lanriren.api.req;

/**
 * Camera mode on the band: 4 enter, 5 keep alive, 6 leave. Shares key 2 with the band's camera
 * notifications.
 */
public class CameraReq extends BaseReqCmd {
    private static final byte KEY = 0x02;

    public CameraReq(byte action) {
        super(KEY, action);
    }
}
