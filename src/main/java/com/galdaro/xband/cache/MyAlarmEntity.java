/*
 * Wraps a band alarm read from the device. The constructor copies it into public fields that
 * screens edit, and the overridden getters report those fields, so the object can be handed
 * straight to SetAlarmReq. The weekday array and the byte mask convert both ways with the same bit
 * order.
 */
package com.galdaro.xband.cache;

import com.lanriren.api.entity.AlarmEntity;
import com.lanriren.api.req.SetAlarmReq;

/**
 * Editable copy of a band alarm, kept in DeviceCache. cycle[0..6] are Sunday to Saturday (bit 0
 * to 6 of the band's weekday mask). The getters answer the edited values, so the entity can be
 * written back as it is.
 */
public class MyAlarmEntity extends AlarmEntity {
    public int id;
    public boolean enable;
    public int hour;
    public int minutes;
    public boolean[] cycle = new boolean[7];

    public MyAlarmEntity(AlarmEntity entity) {
        // The public fields are filled only after super returns, so the values passed up come from
        // the source entity.
        super(entity.getId(), entity.getEnable(), entity.getHour(), entity.getMinute(), entity.getCycle());
        id = entity.getId();
        enable = entity.getEnable() != 0;
        hour = entity.getHour();
        minutes = entity.getMinute();
        for (int i = 0; i < cycle.length; i++) {
            // Example: a mask of 34 (binary 0100010) sets cycle[1] and cycle[5], Monday and
            // Friday.
            cycle[i] = (entity.getCycle() >> i & 1) != 0;
        }
    }

    /**
     * The constructor reads the overridden getters, so the copy takes the edited values, not the
     * band's originals.
     */
    public static MyAlarmEntity cloneMyself(MyAlarmEntity entity) {
        return new MyAlarmEntity(entity);
    }

    public SetAlarmReq getAlarmInput() {
        // Passes this, so the request reads the edited values through the overridden getters.
        return new SetAlarmReq(this);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getEnable() {
        return enable ? 1 : 0;
    }

    @Override
    public int getHour() {
        return hour;
    }

    @Override
    public int getMinute() {
        return minutes;
    }

    @Override
    public byte getCycle() {
        // Example: cycle[0] and cycle[6] give 1 | 64 = 65. Seven bits top out at 127, so the byte
        // cast never overflows.
        int mask = 0;
        for (int i = 0; i < cycle.length; i++) {
            if (cycle[i]) {
                mask |= 1 << i;
            }
        }
        return (byte) mask;
    }
}
