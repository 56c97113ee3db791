/*
 * Writes a drink reminder under key 0x13, reusing SetAlarmReq's six-byte alarm layout.
 */
package com.lanriren.api.req;

import com.lanriren.api.entity.AlarmEntity;

/**
 * Writes one drink reminder, laid out as an alarm.
 */
public class SetDrinkAlarmReq extends BaseReqCmd {
    static final byte KEY = 0x13;

    public SetDrinkAlarmReq(AlarmEntity alarm) {
        super(KEY, SetAlarmReq.alarmData(alarm));
    }
}
