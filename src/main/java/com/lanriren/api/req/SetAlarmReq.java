/*
 * Writes one alarm under key 0x12. Its byte layout is shared with drink reminders through
 * alarmData.
 */
package com.lanriren.api.req;

import com.lanriren.api.entity.AlarmEntity;

/**
 * Writes one alarm: [action] [id] [enable] [hour] [minute] [weekday mask, bit 0 = Sunday].
 */
public class SetAlarmReq extends BaseReqCmd {
    static final byte KEY = 0x12;

    public SetAlarmReq(AlarmEntity alarm) {
        super(KEY, alarmData(alarm));
    }

    static byte[] alarmData(AlarmEntity alarm) {
        // The weekday mask from getCycle is sent unchanged, and the other fields are cast to byte.
        return new byte[]{ACTION_WRITE, (byte) alarm.getId(), (byte) alarm.getEnable(), (byte) alarm.getHour(),
                (byte) alarm.getMinute(), alarm.getCycle()};
    }
}
