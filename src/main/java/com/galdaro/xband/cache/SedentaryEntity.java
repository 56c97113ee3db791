/*
 * Editable copy of a sedentary-reminder read response. cloneMySelf gives a screen an independent
 * copy to edit. getSedentaryInput packs the copy back into a write request, folding the enable
 * flag into the weekday mask.
 */
package com.galdaro.xband.cache;

import com.lanriren.api.entity.StartEndTimeEntity;
import com.lanriren.api.req.SetSitLongReq;
import com.lanriren.api.rsp.ReadSitLongRsp;

/**
 * Editable copy of the band's sedentary reminder, kept in DeviceCache: time window, gap in
 * minutes and weekdays (cycle[0..6] Sunday to Saturday). The band has no separate switch: a
 * reminder with no weekday is off.
 */
public class SedentaryEntity {
    public boolean enable;
    public int startH;
    public int startM;
    public int endH;
    public int endM;
    public int gap;
    public boolean[] cycle = new boolean[7];

    public SedentaryEntity(ReadSitLongRsp rsp) {
        enable = rsp.isEnable();
        StartEndTimeEntity time = rsp.getStartEndTimeEntity();
        // Without a time window in the response, the four times stay 0.
        if (time != null) {
            startH = time.getStartHour();
            startM = time.getStartMinute();
            endH = time.getEndHour();
            endM = time.getEndMinute();
        }
        gap = rsp.getGap();
        for (int i = 0; i < cycle.length; i++) {
            // Same bit order as the alarm mask. For example, 62 sets cycle[1] to cycle[5], Monday
            // to Friday.
            cycle[i] = (rsp.getCycle() >> i & 1) != 0;
        }
    }

    /**
     * Used only by cloneMySelf, which fills every field itself.
     */
    private SedentaryEntity() {
    }

    public static SedentaryEntity cloneMySelf(SedentaryEntity entity) {
        SedentaryEntity copy = new SedentaryEntity();
        copy.enable = entity.enable;
        copy.startH = entity.startH;
        copy.startM = entity.startM;
        copy.endH = entity.endH;
        copy.endM = entity.endM;
        copy.gap = entity.gap;
        // The array is cloned, so edits to the copy's weekdays leave the original untouched. The
        // other fields are primitives and copy by value.
        copy.cycle = entity.cycle.clone();
        return copy;
    }

    /**
     * Write request with the edited values; switched off, the weekday mask is sent as 0.
     */
    public SetSitLongReq getSedentaryInput() {
        int mask = 0;
        // Switched off, the mask is 0 whatever cycle holds, but cycle itself keeps its values, so
        // switching back on restores the weekdays. Example: enabled with cycle[0] and cycle[6]
        // gives 65.
        if (enable) {
            for (int i = 0; i < cycle.length; i++) {
                if (cycle[i]) {
                    mask |= 1 << i;
                }
            }
        }
        return new SetSitLongReq(new StartEndTimeEntity(startH, startM, endH, endM), (byte) mask, gap);
    }
}
