/*
 * Copies a blood-pressure settings response into public fields that a screen can edit. It then
 * builds a write request from them without checking ranges.
 */
package com.galdaro.xband.cache;

import com.lanriren.api.entity.StartEndTimeEntity;
import com.lanriren.api.req.BpSettingReq;
import com.lanriren.api.rsp.BpSettingRsp;

/**
 * Editable copy of the band's timed blood-pressure measuring, kept in DeviceCache: switch, time
 * window and the interval in minutes between measurements.
 */
public class PressureEntity {
    public boolean enable;
    public int startH;
    public int startM;
    public int endH;
    public int endM;
    public int interval;

    public PressureEntity(BpSettingRsp rsp) {
        enable = rsp.isEnable();
        StartEndTimeEntity time = rsp.getStartEndTimeEntity();
        // Without a time window in the response, all four times stay 0, which is 00:00 to 00:00.
        if (time != null) {
            startH = time.getStartHour();
            startM = time.getStartMinute();
            endH = time.getEndHour();
            endM = time.getEndMinute();
        }
        interval = rsp.getInterval();
    }

    public BpSettingReq getPressureInput() {
        // Always sends a time window built from the fields, even when the original response had
        // none.
        return BpSettingReq.getWriteInstance(enable, new StartEndTimeEntity(startH, startM, endH, endM), interval);
    }
}
