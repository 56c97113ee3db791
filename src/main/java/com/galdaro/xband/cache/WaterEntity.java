/*
 * Reuses the alarm wrapper's editable fields and weekday mask for a drink reminder and builds the
 * drink-specific write request.
 */
package com.galdaro.xband.cache;

import com.lanriren.api.entity.AlarmEntity;
import com.lanriren.api.req.SetDrinkAlarmReq;

/**
 * Editable copy of one of the band's drink reminders, which the band keeps laid out as alarms.
 */
public class WaterEntity extends MyAlarmEntity {

    public WaterEntity(AlarmEntity entity) {
        super(entity);
    }

    /**
     * Goes through the alarm copy constructor, which reads the overridden getters, so the copy
     * takes the edited values.
     */
    public static WaterEntity cloneMyself(WaterEntity entity) {
        return new WaterEntity(entity);
    }

    public SetDrinkAlarmReq getWaterInput() {
        // Passes this, so the request sees the edited fields through the overridden getters.
        return new SetDrinkAlarmReq(this);
    }
}
