/*
 * Pulls the device name out of a raw BLE advertisement by walking its length-prefixed structures.
 */
package com.lanriren.ble.base.scan;

import java.nio.charset.Charset;

/**
 * A device's advertisement: a run of [length][type][data] structures.
 */
public class ScanRecord {
    private final String deviceName;

    private ScanRecord(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Reads the advertised name (types 0x08 short, 0x09 complete); a structure that runs past the
     * end stops the parse. Null for null bytes.
     */
    public static ScanRecord parseFromBytes(byte[] bytes) {
        // A null record gives null, not an empty ScanRecord, so callers of getDeviceName must
        // check for null first.
        if (bytes == null) {
            return null;
        }
        String name = null;
        int index = 0;
        // Example: 02 01 06 05 09 41 62 63 64 reads length 2 and type 01, which is skipped, then
        // length 5 and type 09, which gives the name "Abcd" from the four bytes after the type.
        while (index < bytes.length) {
            int length = bytes[index] & 0xFF;
            // A zero length marks the padding after the last structure, and the bounds check stops
            // a truncated structure from being read past the end.
            if (length == 0 || index + 1 + length > bytes.length) {
                break;
            }
            int type = bytes[index + 1] & 0xFF;
            if (type == 0x08 || type == 0x09) {
                // The length counts the type byte, hence length - 1; if both name types are
                // present, the later one wins.
                name = new String(bytes, index + 2, length - 1, Charset.forName("UTF-8"));
            }
            index += 1 + length;
        }
        return new ScanRecord(name);
    }

    public String getDeviceName() {
        return deviceName;
    }
}
