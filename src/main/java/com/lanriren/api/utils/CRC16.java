/*
 * Bitwise CRC: each byte is xored into the high byte of the register and shifted out with eight
 * polynomial steps.
 */
package com.lanriren.api.utils;

/**
 * CRC-16/CCITT-FALSE (polynomial 0x1021, start 0xFFFF, no reflection, no final xor) used by the
 * serial-port frames. An empty array gives 0xFFFF, the CRC field of a frame without payload.
 */
public class CRC16 {

    public static int calcCrc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        // Keeps only 16 bits, because the left shifts leave higher bits set in the int.
        return crc & 0xFFFF;
    }
}
