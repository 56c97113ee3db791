/*
 * Collects one day of readings across frames: each frame adds one value to the list, and the
 * entity is built on the first frame only, with its date and with the list that later frames keep
 * adding to.
 */
package com.lanriren.api.rsp;

import com.lanriren.api.entity.BpDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The oldest unconfirmed day of timed pulse readings (key 0x0D), one reading a frame: [count]
 * [number, from 1] [year - 2000] [month] [day] [minute of day, 2 bytes] [value]. Count 0 means
 * no record is left, and getBpDataEntity returns null.
 */
public class BpDataRsp extends BaseRspCmd {
    private BpDataEntity bpDataEntity;
    private List<BpDataEntity.BpValue> values = new ArrayList<>();

    @Override
    public boolean acceptData(byte[] data) {
        int count = data[0] & 0xFF;
        if (count == 0) {
            return false;
        }
        values.add(new BpDataEntity.BpValue(readLe(data, 5, 2), data[7] & 0xFF));
        if (bpDataEntity == null) {
            bpDataEntity = new BpDataEntity(2000 + data[2], data[3], data[4], values);
        }
        // Compares the frame number with the count: with count 3, frames 1 and 2 return true and
        // frame 3 returns false.
        return (data[1] & 0xFF) < count;
    }

    public BpDataEntity getBpDataEntity() {
        return bpDataEntity;
    }
}
