/*
 * Gives every response a status and a default acceptData that ends after one frame; a subclass
 * overrides acceptData to parse its payload and uses readLe for its multi-byte numbers.
 */
package com.lanriren.api.rsp;

/**
 * An answer or notification from the band. OdmHandle makes it with the public no-argument
 * constructor, sets the status from the frame's error bit (0 = success) and hands it each frame's
 * 14 payload bytes until acceptData returns false. This base class takes one frame and reads
 * nothing from it.
 */
public class BaseRspCmd {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param data the payload of one frame
     * @return true while more frames of this answer are expected
     */
    public boolean acceptData(byte[] data) {
        return false;
    }

    /**
     * Reads length bytes at offset as an unsigned little-endian number.
     */
    protected static int readLe(byte[] data, int offset, int length) {
        int value = 0;
        // Goes from the last byte down, shifting left each time, so bytes 34 12 give 0x1234; a
        // 4-byte value with its top bit set comes out negative, which is why callers mask it with
        // 0xFFFFFFFFL.
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }
}
