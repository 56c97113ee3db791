/*
 * Keeps the clock display switch read from a DisplayClockRsp and turns it back into a write
 * request.
 */
package com.galdaro.xband.cache;

import com.lanriren.api.req.DisplayClockReq;
import com.lanriren.api.rsp.DisplayClockRsp;

/**
 * @Description: 显示
 */
public class DisplayEntity {
    /**
     * 是否打开
     */
    public boolean enable;

    public DisplayEntity(DisplayClockRsp rsp) {
        enable = rsp.isClock();
    }

    /**
     * Builds a new write request from the current enable value, so changes to enable made after
     * construction are sent.
     */
    public DisplayClockReq getDisplayInput() {
        return DisplayClockReq.getWriteInstance(enable);
    }
}
