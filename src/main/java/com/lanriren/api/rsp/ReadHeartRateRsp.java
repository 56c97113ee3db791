/*
 * Assembles one day of heart rates over several frames: the header frame sizes the array, and each
 * later frame appends its bytes at the running offset until the array is full. Frame numbers are
 * not checked, so frames are placed in the order they arrive.
 */
package com.lanriren.api.rsp;

/**
 * A day's timed heart rates, one a 5-minute slot. First frame: [0] [the requested time, 4 bytes]
 * [number of rates, 2 bytes]; then frames [number, from 1] [13 rates]. A day without rates is the
 * first frame alone with 0 rates: the end flag.
 */
public class ReadHeartRateRsp extends BaseRspCmd {
    private long mUtcTime;
    private byte[] mHeartRateArray;
    private int received;

    @Override
    public boolean acceptData(byte[] data) {
        if (data[0] == 0) {
            mUtcTime = readLe(data, 1, 4) & 0xFFFFFFFFL;
            int count = readLe(data, 5, 2);
            if (count == 0) {
                return false;
            }
            mHeartRateArray = new byte[count];
            return true;
        }
        // Caps the copy at what is left: with 20 rates, the first data frame copies 13 and the
        // second only 7, leaving its trailing bytes unused.
        int length = Math.min(data.length - 1, mHeartRateArray.length - received);
        System.arraycopy(data, 1, mHeartRateArray, received, length);
        received += length;
        return received < mHeartRateArray.length;
    }

    public long getmUtcTime() {
        return mUtcTime;
    }

    /**
     * Null for the end flag.
     */
    public byte[] getmHeartRateArray() {
        return mHeartRateArray;
    }

    public boolean isEndFlag() {
        return mHeartRateArray == null;
    }
}
