/*
 * Holds one file's bytes and a block cursor, and turns them into transfer-frame payloads. readFile
 * or setData must run first, because every other method reads mData. initPayload resets the
 * cursor. Each nextBlock call then hands out the next slice and advances mBlock, which getProgress
 * turns into a percentage. The caller paces the transfer by asking for one block per
 * acknowledgement.
 */
package com.lanriren.api.file;

import com.lanriren.api.utils.CRC16;
import com.lanriren.ble.base.DataTransferUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * One file sent to the band over the serial-port service: init (0x31: type(1), size(4),
 * CRC16 of the file(2), name in UTF-8), then 1024-byte blocks (0x32: block number(2, from 1),
 * data), each sent after the band acknowledged the previous frame, then end (0x33), which the
 * band answers with status 0 only if size and CRC match.
 */
public class FileTransfer {

    public static final int ACTION_INIT = 0x31;
    public static final int ACTION_DATA = 0x32;
    public static final int ACTION_END = 0x33;

    public static final int TYPE_FILE = 0;
    public static final int TYPE_FIRMWARE = 1;
    public static final int TYPE_SCHEDULE = 2;

    private static final int BLOCK_SIZE = 1024;

    private byte[] mData;
    /**
     * Count of blocks already handed out; the next block sent is number mBlock + 1.
     */
    private int mBlock;

    /**
     * @return false for a missing or empty file
     */
    public boolean readFile(String path) {
        try {
            RandomAccessFile file = new RandomAccessFile(new File(path), "r");
            // The whole file is read into memory, and its length is cast to int.
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            file.close();
            return setData(data);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean setData(byte[] data) {
        mData = data;
        mBlock = 0;
        // The bytes are stored even when null or empty, but false tells the caller not to start.
        return data != null && data.length > 0;
    }

    public byte[] initPayload(int type, String name) {
        mBlock = 0;
        byte[] nameBytes = name.getBytes(Charset.forName("UTF-8"));
        // Seven fixed bytes precede the name, so a 10-byte name gives a 17-byte payload.
        byte[] payload = new byte[7 + nameBytes.length];
        payload[0] = (byte) type;
        System.arraycopy(DataTransferUtils.intToBytes(mData.length), 0, payload, 1, 4);
        // The short cast keeps only the low 16 bits of the CRC.
        System.arraycopy(DataTransferUtils.shortToBytes((short) CRC16.calcCrc16(mData)), 0, payload, 5, 2);
        System.arraycopy(nameBytes, 0, payload, 7, nameBytes.length);
        return payload;
    }

    /**
     * Starts the blocks again from the first one.
     */
    public void rewind() {
        mBlock = 0;
    }

    /**
     * @return the next block frame's payload, or null once every block was handed out
     */
    public byte[] nextBlock() {
        int offset = mBlock * BLOCK_SIZE;
        if (offset >= mData.length) {
            return null;
        }
        // The last block is shorter: a 2500-byte file gives blocks of 1024, 1024 and 452 bytes,
        // the third starting at offset 2048.
        int size = Math.min(BLOCK_SIZE, mData.length - offset);
        byte[] payload = new byte[2 + size];
        System.arraycopy(DataTransferUtils.shortToBytes((short) (mBlock + 1)), 0, payload, 0, 2);
        System.arraycopy(mData, offset, payload, 2, size);
        mBlock++;
        return payload;
    }

    /**
     * Percentage of the file in the blocks handed out so far.
     */
    public int getProgress() {
        // The long cast keeps blocks * 1024 * 100 from overflowing int. Whole blocks are counted,
        // so the last block overshoots and is capped: for 2500 bytes, 3 blocks give 307200 / 2500
        // = 122, which is shown as 100, and 2 blocks give 81.
        return (int) Math.min(100, (long) mBlock * BLOCK_SIZE * 100 / mData.length);
    }
}
