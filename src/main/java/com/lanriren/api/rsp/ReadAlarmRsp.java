/*
 * Builds one AlarmEntity per frame from bytes 1 to 5, skipping the action; each call replaces the
 * previous alarm.
 */
package com.lanriren.api.rsp;

import com.lanriren.api.entity.AlarmEntity;

/**
 * One alarm or drink reminder: [action] [id] [enable] [hour] [minute] [weekday mask].
 */
public class ReadAlarmRsp extends BaseRspCmd {
    private AlarmEntity alarmEntity;

    @Override
    public boolean acceptData(byte[] data) {
        alarmEntity = new AlarmEntity(data[1], data[2], data[3], data[4], data[5]);
        return false;
    }

    public AlarmEntity getAlarmEntity() {
        return alarmEntity;
    }
}
