/*
 * Converts between Java numbers and the little-endian bytes of the band's frames, and formats
 * bytes as hex for logs.
 */
package com.lanriren.ble.base;

/**
 * Byte helpers for the band's frames. Numbers are little-endian (low byte first).
 */
public class DataTransferUtils {

    /**
     * Bytes as upper-case hex pairs separated by spaces, e.g. "BC 70 00 00"; null gives "".
     */
    public static String getHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            // Masking with 0xFF prints a negative byte such as -1 as "FF", not a sign-extended
            // value.
            builder.append(String.format("%02X", data[i] & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Reads four bytes from index, e.g. 10 27 00 00 gives 0x2710 = 10000; index + 3 must be inside
     * the array or an ArrayIndexOutOfBoundsException follows.
     */
    public static int bytesToInt(byte[] data, int index) {
        return (data[index] & 0xFF)
                | (data[index + 1] & 0xFF) << 8
                | (data[index + 2] & 0xFF) << 16
                | (data[index + 3] & 0xFF) << 24;
    }

    public static short bytesToShort(byte[] data, int index) {
        // The cast keeps the sign: FF FF gives -1 and 10 27 gives 10000.
        return (short) ((data[index] & 0xFF) | (data[index + 1] & 0xFF) << 8);
    }

    public static byte[] intToBytes(int value) {
        // Inverse of bytesToInt: 10000 becomes 10 27 00 00.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }
}
