/*
 * Adds one BleSleepDetails per frame until the frame number reaches the count, so a day arrives as
 * a list of slots.
 */
package com.lanriren.api.rsp;

import com.lanriren.api.entity.BleSleepDetails;

import java.util.ArrayList;

/**
 * A day's sleep slots, one frame each: [count] [number, from 1] [year - 2000] [month] [day]
 * [time index] [four qualities, 2 bytes each, little-endian]. A day without sleep is a single
 * frame with count 0.
 */
public class ReadSleepDetailsRsp extends BaseRspCmd {
    private ArrayList<BleSleepDetails> bleSleepDetailses = new ArrayList<>();

    @Override
    public boolean acceptData(byte[] data) {
        int count = data[0] & 0xFF;
        if (count == 0) {
            return false;
        }
        int[] qualities = new int[4];
        for (int i = 0; i < qualities.length; i++) {
            // Quality i sits at offset 6 + 2i, at 6, 8, 10 and 12, which ends at byte 13, the last
            // of a 14-byte frame.
            qualities[i] = readLe(data, 6 + 2 * i, 2);
        }
        bleSleepDetailses.add(new BleSleepDetails(2000 + data[2], data[3], data[4], data[5] & 0xFF, qualities));
        return (data[1] & 0xFF) < count;
    }

    public ArrayList<BleSleepDetails> getBleSleepDetailses() {
        return bleSleepDetailses;
    }
}
