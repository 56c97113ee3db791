/*
 * Only a first byte of exactly 1 sets reject; 0, 2 or any other value leaves it false.
 */
package com.lanriren.api.rsp;

/**
 * Phone key 17 from the band: [1 = reject the incoming call].
 */
public class PhoneNotifyRsp extends BaseRspCmd {
    private boolean reject;

    @Override
    public boolean acceptData(byte[] data) {
        reject = data[0] == 1;
        return false;
    }

    public boolean isReject() {
        return reject;
    }
}
