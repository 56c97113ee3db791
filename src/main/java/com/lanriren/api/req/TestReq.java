/*
 * Sends KEY with the single byte 1; TestReqClose reuses KEY with 0.
 */
package com.lanriren.api.req;

/**
 * Switches the band's test output on; it answers with TestResp.
 */
public class TestReq extends BaseReqCmd {
    static final byte KEY = 0x7A;

    public TestReq() {
        super(KEY, (byte) 1);
    }
}
