/*
 * Keeps the wrist-flip screen settings read from a PalmScreenRsp, which are the switch and the
 * left-hand flag. getFlipInput sends the current values back as a write request.
 */
package com.galdaro.xband.cache;

import com.lanriren.api.req.PalmScreenReq;
import com.lanriren.api.rsp.PalmScreenRsp;

/**
 * @Description: 翻腕亮屏
 */
public class FlipEntity {

    /**
     * 是否打开
     */
    public boolean enable = true;
    /**
     * 是否为左手
     */
    public boolean left = true;

    /**
     * Both fields are replaced from the response, so the true defaults are never seen after
     * construction.
     */
    public FlipEntity(PalmScreenRsp rsp) {
        enable = rsp.isEnable();
        left = rsp.isLeft();
    }

    public PalmScreenReq getFlipInput() {
        return PalmScreenReq.getWriteInstance(enable, left);
    }
}
