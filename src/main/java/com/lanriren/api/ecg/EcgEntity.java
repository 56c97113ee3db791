/*
 * Holds one ECG record: parseSummary creates it and fills only the start time, and parseDetails
 * later fills the blood pressure, CRC and the three sample lists of the same instance.
 */
package com.lanriren.api.ecg;

import java.util.ArrayList;
import java.util.List;

public class EcgEntity {

    public int mStartTime;    //tag:0
    public int mRate;
    public int mSbp;          //tag:3
    public int mDbp;          //tag:3
    public int mCrc;          //tag:4
    public List<Integer> mRateArray;    //tag:5
    public List<Integer> mECGArray;     //tag:1
    public List<Integer> mPPGArray;     //tag:2

    /**
     * The lists start empty and non-null so that parseDetails can append samples without null
     * checks.
     */
    public EcgEntity() {
        mRateArray = new ArrayList<>();
        mECGArray = new ArrayList<>();
        mPPGArray = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "EcgEntity{" +
            "mStartTime=" + mStartTime +
            ", mRate=" + mRate +
            ", mSbp=" + mSbp +
            ", mDbp=" + mDbp +
            ", mCrc=" + mCrc +
            ", mRateArray=" + mRateArray +
            ", mECGArray=" + mECGArray +
            ", mPPGArray=" + mPPGArray +
            '}';
    }
}
