/*
 * Builds the do-not-disturb frames under key 0x06: a read sends only the action, and a write sends
 * on/off and the start and end times.
 */
package com.lanriren.api.req;

import com.lanriren.api.entity.StartEndTimeEntity;

/**
 * Do not disturb: [action] [enable] [start hour] [start minute] [end hour] [end minute].
 */
public class DndReq extends BaseReqCmd {
    private static final byte KEY = 0x06;

    private DndReq(byte... subData) {
        super(KEY, subData);
    }

    public static DndReq getReadInstance() {
        return new DndReq(ACTION_READ);
    }

    public static DndReq getWriteInstance(boolean enable, StartEndTimeEntity time) {
        // Hours and minutes are cast to byte unchecked; the band interprets the window.
        return new DndReq(ACTION_WRITE, bool(enable), (byte) time.getStartHour(), (byte) time.getStartMinute(),
                (byte) time.getEndHour(), (byte) time.getEndMinute());
    }
}
