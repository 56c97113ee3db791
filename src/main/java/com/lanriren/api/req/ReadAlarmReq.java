/*
 * Reads under the same key 0x12 as SetAlarmReq, telling read from write by the action byte.
 */
package com.lanriren.api.req;

/**
 * Reads one alarm (id 0-2): [action] [id].
 */
public class ReadAlarmReq extends BaseReqCmd {
    public ReadAlarmReq(int id) {
        super(SetAlarmReq.KEY, ACTION_READ, (byte) id);
    }
}
