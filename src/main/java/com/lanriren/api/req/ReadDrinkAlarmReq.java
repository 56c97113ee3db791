/*
 * Reads under SetDrinkAlarmReq's key 0x13, with action 1.
 */
package com.lanriren.api.req;

/**
 * Reads one drink reminder (id 0-7): [action] [id].
 */
public class ReadDrinkAlarmReq extends BaseReqCmd {
    public ReadDrinkAlarmReq(int id) {
        super(SetDrinkAlarmReq.KEY, ACTION_READ, (byte) id);
    }
}
