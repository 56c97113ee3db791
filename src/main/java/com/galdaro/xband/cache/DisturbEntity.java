/*
 * Keeps the do-not-disturb switch and its start and end times so they can be edited offline and
 * written back as a DndReq. Each field has a default, and construction replaces those defaults.
 * getDisturbInput and cloneMyself read the current values.
 */
package com.galdaro.xband.cache;

import com.lanriren.api.entity.StartEndTimeEntity;
import com.lanriren.api.req.DndReq;
import com.lanriren.api.rsp.DndRsp;

/**
 * @Description: 免打数据脱机缓存
 */
public class DisturbEntity {
    /**
     * 是否打开
     */
    public boolean enable = false;
    /**
     * 开始时间 - 时
     */
    public int startH = 0;
    /**
     * 开始时间- 分
     */
    public int startM = 0;
    /**
     * 结束时间 - 时
     */
    public int endH = 0;
    /**
     * 结束时间- 分
     */
    public int endM = 0;

    public DisturbEntity(DndRsp rsp) {
        enable = rsp.isEnable();
        // When the response has no time entity, the four times stay at 0, giving 00:00 to 00:00.
        if (rsp.getDndEntity() != null) {
            startH = rsp.getDndEntity().getStartHour();
            startM = rsp.getDndEntity().getStartMinute();
            endH = rsp.getDndEntity().getEndHour();
            endM = rsp.getDndEntity().getEndMinute();
        }
    }

    public DisturbEntity(boolean enable, int startH, int startM, int endH, int endM) {
        this.enable = enable;
        this.startH = startH;
        this.startM = startM;
        this.endH = endH;
        this.endM = endM;
    }

    public DndReq getDisturbInput() {
        // Arguments follow the order start hour, start minute, end hour, end minute.
        StartEndTimeEntity time = new StartEndTimeEntity(startH, startM, endH, endM);
        return DndReq.getWriteInstance(enable, time);
    }

    /**
     * Copies the five primitive fields into a new instance. Editing the copy leaves the original
     * unchanged, so it can be used as a draft that is only kept if the user confirms.
     */
    public static DisturbEntity cloneMyself(DisturbEntity disturbEntity) {
        return new DisturbEntity(disturbEntity.enable, disturbEntity.startH, disturbEntity.startM, disturbEntity.endH, disturbEntity.endM);
    }
}
