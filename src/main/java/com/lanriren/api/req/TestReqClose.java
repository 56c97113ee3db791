/*
 * Sends TestReq's key with the single sub-data byte 0.
 */
package com.lanriren.api.req;

/**
 * Switches the band's test output off.
 */
public class TestReqClose extends BaseReqCmd {
    public TestReqClose() {
        super(TestReq.KEY, (byte) 0);
    }
}
