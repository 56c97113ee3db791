/*
 * Parses one frame into the action, an enable flag and the quiet window, building a new
 * StartEndTimeEntity on every call, so each answer replaces the window held before.
 */
package com.lanriren.api.rsp;

import com.lanriren.api.entity.StartEndTimeEntity;

/**
 * Do not disturb: [action 1 read / 2 write] [enable] [start hour] [start minute] [end hour]
 * [end minute].
 */
public class DndRsp extends BaseRspCmd {
    private int action;
    private boolean enable;
    private StartEndTimeEntity dndEntity;

    @Override
    public boolean acceptData(byte[] data) {
        action = data[0];
        // Any non-zero enable byte counts as on.
        enable = data[1] != 0;
        dndEntity = new StartEndTimeEntity(data[2], data[3], data[4], data[5]);
        return false;
    }

    public int getAction() {
        return action;
    }

    public boolean isEnable() {
        return enable;
    }

    public StartEndTimeEntity getDndEntity() {
        return dndEntity;
    }
}
