/*
 * Writes the sedentary reminder under key 0x26 with action 2. The weekday mask is passed as a raw
 * byte.
 */
package com.lanriren.api.req;

import com.lanriren.api.entity.StartEndTimeEntity;

/**
 * Sedentary reminder: [action] [start hour] [start minute] [end hour] [end minute] [weekday mask,
 * bit 0 = Sunday; 0 = off] [gap in minutes]. It is read with SimpleKeyReq(0x26).
 */
public class SetSitLongReq extends BaseReqCmd {
    private static final byte KEY = 0x26;

    public SetSitLongReq(StartEndTimeEntity time, byte cycle, int gap) {
        // A weekday mask of 0 turns the reminder off, and the gap is cast to byte, so it must stay
        // within 0-255 minutes.
        super(KEY, ACTION_WRITE, (byte) time.getStartHour(), (byte) time.getStartMinute(), (byte) time.getEndHour(),
                (byte) time.getEndMinute(), cycle, (byte) gap);
    }
}
