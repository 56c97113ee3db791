/*
 * Reads the reminder window, the weekday mask and the gap from one frame; isEnable derives on or
 * off from the mask instead of storing a flag.
 */
package com.lanriren.api.rsp;

import com.lanriren.api.entity.StartEndTimeEntity;

/**
 * Sedentary reminder: [action] [start hour] [start minute] [end hour] [end minute] [weekday mask,
 * bit 0 = Sunday] [gap in minutes]. A reminder with no weekday is off.
 */
public class ReadSitLongRsp extends BaseRspCmd {
    private StartEndTimeEntity startEndTimeEntity;
    private byte cycle;
    private int gap;

    @Override
    public boolean acceptData(byte[] data) {
        startEndTimeEntity = new StartEndTimeEntity(data[1], data[2], data[3], data[4]);
        cycle = data[5];
        gap = data[6] & 0xFF;
        return false;
    }

    public StartEndTimeEntity getStartEndTimeEntity() {
        return startEndTimeEntity;
    }

    public byte getCycle() {
        return cycle;
    }

    public int getGap() {
        return gap;
    }

    public boolean isEnable() {
        // Any weekday bit turns it on: mask 0x02, Monday only, gives true, and 0 gives false.
        return cycle != 0;
    }
}
