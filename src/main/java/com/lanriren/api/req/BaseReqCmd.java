/*
 * Base of every fixed-size request frame. A subclass passes its key and payload to the
 * constructor, or overrides getSubData, and getData lays them out and appends the checksum. The
 * read and write action constants are shared by the setting requests.
 */
package com.lanriren.api.req;

import com.lanriren.api.Constants;

/**
 * A request to the band: one frame of CMD_DATA_LENGTH bytes, [key] [payload, zero-padded to 14
 * bytes] [low byte of the sum of the first 15]. Read and write of one setting share a key; their
 * first payload byte is the action (1 read, 2 write), which the band echoes in its answer.
 */
public abstract class BaseReqCmd {
    protected static final byte ACTION_READ = 1;
    protected static final byte ACTION_WRITE = 2;

    private final byte key;
    private final byte[] subData;

    protected BaseReqCmd(byte key, byte... subData) {
        this.key = key;
        this.subData = subData;
    }

    /**
     * The payload after the key byte; at most 14 bytes are sent.
     */
    protected byte[] getSubData() {
        return subData;
    }

    public byte[] getData() {
        byte[] data = new byte[Constants.CMD_DATA_LENGTH];
        data[0] = key;
        byte[] sub = getSubData();
        if (sub != null) {
            // The last byte is reserved for the checksum, so a payload longer than the frame minus
            // 2 is cut off silently.
            System.arraycopy(sub, 0, data, 1, Math.min(sub.length, data.length - 2));
        }
        int sum = 0;
        // The sum uses signed bytes, but only its low 8 bits are kept, so the result equals the
        // unsigned sum mod 256. For example, key 0x1B with payload 2, 1 sums to 0x1E.
        for (int i = 0; i < data.length - 1; i++) {
            sum += data[i];
        }
        data[data.length - 1] = (byte) sum;
        return data;
    }

    protected static byte bool(boolean value) {
        return (byte) (value ? 1 : 0);
    }

    /**
     * Writes the low {@code length} bytes of value into to[offset..], little-endian.
     */
    protected static void putLe(byte[] to, int offset, long value, int length) {
        for (int i = 0; i < length; i++) {
            // For example, value 0x12345678 with length 4 gives 78 56 34 12.
            to[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
