/*
 * Reads the action and three 3-byte targets, each up to 16777215; the sport and sleep minutes in
 * bytes 10 to 13 are not read.
 */
package com.lanriren.api.rsp;

/**
 * Daily targets: [action 1 read / 2 write] [steps, 3 bytes] [calories in cal, 3 bytes] [distance
 * in m, 3 bytes] [sport minutes, 2] [sleep minutes, 2]; little-endian.
 */
public class TargetSettingRsp extends BaseRspCmd {
    private int action;
    private int step;
    private int calorie;
    private int distance;

    @Override
    public boolean acceptData(byte[] data) {
        action = data[0];
        // Bytes 10 27 00 at offset 1 give a step target of 10000.
        step = readLe(data, 1, 3);
        calorie = readLe(data, 4, 3);
        distance = readLe(data, 7, 3);
        return false;
    }

    public int getAction() {
        return action;
    }

    public int getStep() {
        return step;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getDistance() {
        return distance;
    }
}
