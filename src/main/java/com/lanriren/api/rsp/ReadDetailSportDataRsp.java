/*
 * Adds one BleStepDetails per frame and asks for the next while the frame number is below the
 * count; with count 4, frame 4 ends it.
 */
package com.lanriren.api.rsp;

import com.lanriren.api.entity.BleStepDetails;

import java.util.ArrayList;

/**
 * A day's step slots, one frame each: [count] [number, from 1] [year - 2000] [month] [day]
 * [time index] [steps, 2 bytes] [metres, 2] [calories in cal, 3]. A day without steps is a
 * single frame with count 0.
 */
public class ReadDetailSportDataRsp extends BaseRspCmd {
    private ArrayList<BleStepDetails> bleStepDetailses = new ArrayList<>();

    @Override
    public boolean acceptData(byte[] data) {
        int count = data[0] & 0xFF;
        if (count == 0) {
            return false;
        }
        // The signed year byte is added to 2000, the time index is masked to 0 to 255, and
        // calories take three bytes, up to 16777215.
        bleStepDetailses.add(new BleStepDetails(2000 + data[2], data[3], data[4], data[5] & 0xFF,
                readLe(data, 6, 2), readLe(data, 8, 2), readLe(data, 10, 3)));
        return (data[1] & 0xFF) < count;
    }

    public ArrayList<BleStepDetails> getBleStepDetailses() {
        return bleStepDetailses;
    }
}
