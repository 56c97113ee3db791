/*
 * Sends key 0x04 with no payload, so the frame is the key, zeros and the checksum.
 */
package com.lanriren.api.req;

/**
 * Asks the band to bind to the phone's notification service.
 */
public class BindAncsReq extends BaseReqCmd {
    private static final byte KEY = 0x04;

    public BindAncsReq() {
        super(KEY);
    }
}
