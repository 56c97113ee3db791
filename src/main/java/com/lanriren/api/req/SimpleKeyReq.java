/*
 * Passes only the key to the base constructor; getSubData returns null, which a subclass replaces
 * to append bytes after the key.
 */
package com.lanriren.api.req;

/**
 * A request that is only its key (battery 0x03, factory reset 0x08, BP data 0x0D, DFU mode 0x0F,
 * bind notice 0x10, heart-rate calibration 0x20, sedentary read 0x26, today's totals 0x48, ANCS
 * read 0x61). Subclasses may add sub-data by overriding getSubData.
 */
public class SimpleKeyReq extends BaseReqCmd {
    public SimpleKeyReq(byte key) {
        super(key);
    }

    @Override
    protected byte[] getSubData() {
        return null;
    }
}
