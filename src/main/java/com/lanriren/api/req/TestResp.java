/*
 * Turns each payload into uppercase hex, two digits a byte; each frame replaces the text of the
 * last.
 */
package com.lanriren.api.req;

import com.lanriren.api.rsp.BaseRspCmd;

/**
 * The band's test output, kept as hex text.
 */
public class TestResp extends BaseRspCmd {
    private String data;

    @Override
    public boolean acceptData(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            // The 0xFF mask makes byte -1 print as FF.
            builder.append(String.format("%02X", b & 0xFF));
        }
        this.data = builder.toString();
        return false;
    }

    public String getData() {
        return data;
    }
}
