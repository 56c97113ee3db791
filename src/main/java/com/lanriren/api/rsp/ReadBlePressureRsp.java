/*
 * Appends one measurement a frame to a list and keeps asking for frames until the frame number
 * reaches the count.
 */
package com.lanriren.api.rsp;

import com.lanriren.api.entity.BlePressure;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood-pressure measurements, one a frame: [count] [number, from 1] [Unix seconds, 4 bytes]
 * [sbp] [dbp]. None is a single frame with count 0.
 */
public class ReadBlePressureRsp extends BaseRspCmd {
    private List<BlePressure> valueList = new ArrayList<>();

    @Override
    public boolean acceptData(byte[] data) {
        int count = data[0] & 0xFF;
        if (count == 0) {
            return false;
        }
        // The time is masked into a long, so stamps at or above 2^31 seconds stay positive.
        valueList.add(new BlePressure(data[6] & 0xFF, data[7] & 0xFF, readLe(data, 2, 4) & 0xFFFFFFFFL));
        return (data[1] & 0xFF) < count;
    }

    public List<BlePressure> getValueList() {
        return valueList;
    }
}
