/*
 * Protocol constants shared by the handles: the three UUIDs of the command channel, plus the
 * length and error flag of its fixed-size frames.
 */
package com.lanriren.api;

import java.util.UUID;

/**
 * Command channel of the band: one GATT service with a write and a notify characteristic, and the
 * frame format used on it.
 */
public class Constants {
    public static final UUID UUID_SERVICE = UUID.fromString("5a6e0001-8d1c-4f2b-9a3e-7c41d2b0e6f1");
    public static final UUID UUID_WRITE = UUID.fromString("5a6e0002-8d1c-4f2b-9a3e-7c41d2b0e6f1");
    public static final UUID UUID_READ = UUID.fromString("5a6e0003-8d1c-4f2b-9a3e-7c41d2b0e6f1");

    /**
     * A frame is [key | error bit] [14 payload bytes] [low byte of the sum of the first 15].
     */
    public static final int CMD_DATA_LENGTH = 16;

    /**
     * The error bit of a frame's first byte. Declared as a byte so that it widens to 0xFFFFFF80:
     * for a signed byte such as (byte) 0x83, {@code b & ~FLAG_MASK_ERROR} is the key 0x03 and
     * {@code b & FLAG_MASK_ERROR} is non-zero.
     */
    public static final byte FLAG_MASK_ERROR = (byte) 0x80;
}
