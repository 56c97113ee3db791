/*
 * Builds the clock request once, at construction, from the phone's default-time-zone calendar, so
 * the time sent is the moment the object was made.
 */
package com.lanriren.api.req;

import java.util.Calendar;

/**
 * Sets the band clock to the phone's local time plus an offset in seconds (0 = the phone's time).
 * Payload: year - 2000, month 1-12, day, hour, minute, second.
 */
public class SetTimeReq extends BaseReqCmd {
    private static final byte KEY = 0x01;

    public SetTimeReq() {
        this(0);
    }

    public SetTimeReq(int offset) {
        super(KEY, timeOf(offset));
    }

    private static byte[] timeOf(int offset) {
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls over, so an offset of 60 at 23:59:30 gives 00:00:30 of the next day.
        cal.add(Calendar.SECOND, offset);
        // MONTH counts from 0, hence the +1; each byte cast keeps only the low 8 bits.
        return new byte[]{(byte) (cal.get(Calendar.YEAR) - 2000), (byte) (cal.get(Calendar.MONTH) + 1),
                (byte) cal.get(Calendar.DAY_OF_MONTH), (byte) cal.get(Calendar.HOUR_OF_DAY),
                (byte) cal.get(Calendar.MINUTE), (byte) cal.get(Calendar.SECOND)};
    }
}
