/*
 * Rebuilds one sport record from a header frame, a distance and calorie frame and any number of
 * heart-rate frames, keeping partial values in fields between calls. The BleSport is created at
 * frame 1 and given the rates array that the later frames go on filling.
 */
package com.lanriren.api.rsp;

import com.lanriren.api.entity.BleSport;

/**
 * The first sport record after the requested time. Frame 0: [0] [1 = a record follows, 0 = none
 * (end flag)] [start, 4 bytes] [seconds, 3] [sport type] [steps, 3] [number of heart rates];
 * frame 1: [1] [metres, 4] [calories, 4]; then frames [number] [13 heart rates].
 */
public class ReadSportRsp extends BaseRspCmd {
    private boolean endFlag;
    private long startTime;
    private int duration;
    private int sportType;
    private int stepCount;
    private int[] rates;
    private int received;
    private BleSport bleSport;

    @Override
    public boolean acceptData(byte[] data) {
        if (data[0] == 0) {
            endFlag = data[1] == 0;
            if (endFlag) {
                return false;
            }
            startTime = readLe(data, 2, 4) & 0xFFFFFFFFL;
            duration = readLe(data, 6, 3);
            sportType = data[9];
            stepCount = readLe(data, 10, 3);
            // The rate count sizes the array; with 20 rates, two heart-rate frames of 13 and 7
            // values follow.
            rates = new int[data[13] & 0xFF];
            return true;
        }
        if (data[0] == 1) {
            bleSport = new BleSport(startTime, duration, readLe(data, 1, 4), readLe(data, 5, 4), stepCount, sportType, rates);
        } else {
            // Stops at the array's end, so extra bytes in the last frame are dropped.
            for (int i = 1; i < data.length && received < rates.length; i++) {
                rates[received++] = data[i] & 0xFF;
            }
        }
        return received < rates.length;
    }

    public boolean isEndFlag() {
        return endFlag;
    }

    public BleSport getBleSport() {
        return bleSport;
    }
}
