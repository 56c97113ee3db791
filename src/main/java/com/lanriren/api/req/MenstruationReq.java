/*
 * Sends the ten menstrual-cycle bytes under key 0x21. No action byte is sent, so every frame is a
 * write.
 */
package com.lanriren.api.req;

/**
 * Menstrual cycle settings: [open] [duration days] [cycle days] [days since the period began]
 * [days since the ovulation day] [remind on the band] [period reminder] [ovulation reminder]
 * [remind hour] [remind minute].
 */
public class MenstruationReq extends BaseReqCmd {
    private static final byte KEY = 0x21;

    public MenstruationReq(boolean open, int during, int cycle, int auntDays, int ovulationDays, boolean watchAlert,
                           int auntRemind, int ovulationRemind, int hour, int minute) {
        // The ten bytes fit within the 14-byte payload, and each count is cast to byte, so it must
        // stay within 0-255.
        super(KEY, bool(open), (byte) during, (byte) cycle, (byte) auntDays, (byte) ovulationDays, bool(watchAlert),
                (byte) auntRemind, (byte) ovulationRemind, (byte) hour, (byte) minute);
    }
}
