/*
 * Holds one set of readings as public fields: a boxed id that may be null, a start time, pressure,
 * rate, oxygen, fatigue, BMI, four variability figures, a type code and a sync flag. The full
 * constructor fills every scalar field. The two lists start empty and no method here fills them,
 * so code writes them through the public fields. updateEcgType derives mType from eight range
 * checks on the current field values, so call it after the readings are set.
 */
package com.galdaro.xband.db.bean;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FakeEcg implements Serializable {

    /**
     * Fixed stream version id; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = -6034845505670784010L;
    /**
     * Log tag used by updateEcgType.
     */
    private static final String TAG = "Jxr35";

    /**
     * Boxed, so unlike the other numeric fields it can be null.
     */
    public Long mId;

    //start measure timestamp
    public long mStartTime;

    public int mSbp;

    public int mDbp;

    public int mRateAvg;

    public int mRateMin;

    public int mRateMax;

    public int mOxygen;

    public int mFatigue;

    public double mBmi;

    public int mSdnn;

    public int mRmssd;

    public int mSdann;

    public int mPnn50;

    public int mType;

    /**
     * Kept as a String apart from mRateArray; no method here converts between the two.
     */
    public String mRates;

    public boolean mIsSync;

    /**
     * Initialized at declaration, so both lists are non-null after either constructor.
     */
    public List<Integer> mRateArray = new ArrayList<>();
    public List<Integer> mEcgArray = new ArrayList<>();

    public FakeEcg() {
    }

    /**
     * Copies each argument into its field in the same order; mRateArray and mEcgArray stay empty,
     * and mType is taken as given rather than derived.
     */
    public FakeEcg(Long id, long startTime, int sbp, int dbp, int rateAvg,
                   int rateMin, int rateMax, int oxygen, int fatigue, double bmi,
                   int sdnn, int rmssd, int sdann, int pnn50, int type, String rates, boolean isSync) {
        this.mId = id;
        this.mStartTime = startTime;
        this.mSbp = sbp;
        this.mDbp = dbp;
        this.mRateAvg = rateAvg;
        this.mRateMin = rateMin;
        this.mRateMax = rateMax;
        this.mOxygen = oxygen;
        this.mFatigue = fatigue;
        this.mBmi = bmi;
        this.mSdnn = sdnn;
        this.mRmssd = rmssd;
        this.mSdann = sdann;
        this.mPnn50 = pnn50;
        this.mType = type;
        this.mRates = rates;
        this.mIsSync = isSync;
    }

    /**
     * Counts how many of eight readings fall outside their range, with both ends counted as
     * inside. It sets mType to 1 when fewer than four are out, else 0. Example: mSbp 150, mSdnn 90
     * and mPnn50 3 out of range with the rest inside gives count 3 and mType 1; one more
     * out-of-range reading makes count 4 and mType 0.
     */
    public void updateEcgType() {
        int count = 0;
        // Pressure adds at most 1 even if both values are out, e.g. mSbp 150 with mDbp 95 still
        // adds just 1.
        if (mSbp < 90 || mDbp < 60 || mSbp > 140 || mDbp > 90) {
            count++;
        }
        if (mRateAvg < 60 || mRateAvg > 100) {
            count++;
        }
        // Only a lower bound here: any mFatigue of 80 or above passes.
        if (mFatigue < 80) {
            count++;
        }
        if (mBmi < 18.5 || mBmi > 23.9f) {
            count++;
        }
        if (mSdnn < 100 || mSdnn > 180) {
            count++;
        }
        if (mRmssd < 25 || mRmssd > 55) {
            count++;
        }
        if (mSdann < 100 || mSdann > 160) {
            count++;
        }
        if (mPnn50 < 5 || mPnn50 > 30) {
            count++;
        }
        // Overwrites any mType set by the constructor or setMType.
        mType = (count < 4) ? 1 : 0;
        Log.i(TAG, "updateEcgType.. mType: " + mType + ", count: " + count);
    }

    public Long getMId() {
        return mId;
    }

    public void setMId(Long mId) {
        this.mId = mId;
    }

    public long getMStartTime() {
        return mStartTime;
    }

    public void setMStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public int getMSbp() {
        return mSbp;
    }

    public void setMSbp(int mSbp) {
        this.mSbp = mSbp;
    }

    public int getMDbp() {
        return mDbp;
    }

    public void setMDbp(int mDbp) {
        this.mDbp = mDbp;
    }

    public int getMRateAvg() {
        return mRateAvg;
    }

    public void setMRateAvg(int mRateAvg) {
        this.mRateAvg = mRateAvg;
    }

    public int getMRateMin() {
        return mRateMin;
    }

    public void setMRateMin(int mRateMin) {
        this.mRateMin = mRateMin;
    }

    public int getMRateMax() {
        return mRateMax;
    }

    public void setMRateMax(int mRateMax) {
        this.mRateMax = mRateMax;
    }

    public int getMOxygen() {
        return mOxygen;
    }

    public void setMOxygen(int mOxygen) {
        this.mOxygen = mOxygen;
    }

    public int getMFatigue() {
        return mFatigue;
    }

    public void setMFatigue(int mFatigue) {
        this.mFatigue = mFatigue;
    }

    public double getMBmi() {
        return mBmi;
    }

    public void setMBmi(double mBmi) {
        this.mBmi = mBmi;
    }

    public int getMSdnn() {
        return mSdnn;
    }

    public void setMSdnn(int mSdnn) {
        this.mSdnn = mSdnn;
    }

    public int getMRmssd() {
        return mRmssd;
    }

    public void setMRmssd(int mRmssd) {
        this.mRmssd = mRmssd;
    }

    public int getMSdann() {
        return mSdann;
    }

    public void setMSdann(int mSdann) {
        this.mSdann = mSdann;
    }

    public int getMPnn50() {
        return mPnn50;
    }

    public void setMPnn50(int mPnn50) {
        this.mPnn50 = mPnn50;
    }

    public int getMType() {
        return mType;
    }

    public void setMType(int mType) {
        this.mType = mType;
    }

    public String getMRates() {
        return mRates;
    }

    public void setMRates(String mRates) {
        this.mRates = mRates;
    }

    public boolean getMIsSync() {
        return mIsSync;
    }

    public void setMIsSync(boolean mIsSync) {
        this.mIsSync = mIsSync;
    }

    /**
     * Unlike the constructor, this also covers the two lists.
     */
    @Override
    public String toString() {
        return "FakeEcg{" +
                "mId=" + mId +
                ", mStartTime=" + mStartTime +
                ", mSbp=" + mSbp +
                ", mDbp=" + mDbp +
                ", mRateAvg=" + mRateAvg +
                ", mRateMin=" + mRateMin +
                ", mRateMax=" + mRateMax +
                ", mOxygen=" + mOxygen +
                ", mFatigue=" + mFatigue +
                ", mBmi=" + mBmi +
                ", mSdnn=" + mSdnn +
                ", mRmssd=" + mRmssd +
                ", mSdann=" + mSdann +
                ", mPnn50=" + mPnn50 +
                ", mType=" + mType +
                ", mRates='" + mRates + '\'' +
                ", mIsSync=" + mIsSync +
                ", mRateArray=" + mRateArray +
                ", mEcgArray=" + mEcgArray +
                '}';
    }
}
