/*
 * Sends key 0x50 with no payload.
 */
package com.lanriren.api.req;

/**
 * Makes the band ring and vibrate.
 */
public class FindDeviceReq extends BaseReqCmd {
    private static final byte KEY = 0x50;

    public FindDeviceReq() {
        super(KEY);
    }
}
