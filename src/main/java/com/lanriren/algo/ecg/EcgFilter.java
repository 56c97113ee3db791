/*
 * Immutable pair of int settings, fixed at construction.
 */
package com.lanriren.algo.ecg;

/**
 * ECG filter settings of the measuring screen, which builds it with (0, 2000) and does not
 * use it further; it only keeps the two values.
 */
public class EcgFilter {

    private final int mLow;
    private final int mHigh;

    public EcgFilter(int low, int high) {
        mLow = low;
        mHigh = high;
    }
}
