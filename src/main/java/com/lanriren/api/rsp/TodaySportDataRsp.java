/*
 * Turns a today's-totals answer into one BleStepTotal by reading four little-endian fields with
 * readLe, at offsets 0, 3, 6 and 9, in the order the constructor takes them.
 */
package com.lanriren.api.rsp;

import com.lanriren.api.entity.BleStepTotal;

/**
 * Today's totals (key 0x48): [steps, 3 bytes] [metres, 3] [active seconds, 3] [calories in cal,
 * 4]; little-endian.
 */
public class TodaySportDataRsp extends BaseRspCmd {
    private BleStepTotal sportTotal;

    @Override
    public boolean acceptData(byte[] data) {
        sportTotal = new BleStepTotal(readLe(data, 0, 3), readLe(data, 3, 3), readLe(data, 6, 3), readLe(data, 9, 4));
        return false;
    }

    public BleStepTotal getSportTotal() {
        return sportTotal;
    }
}
