/*
 * Plain holder filled by SportPlusHandle: the summary answer sets start time, type, duration,
 * distance and calories, and the details answer overwrites those and sets the rest, including the
 * track points.
 */
package com.lanriren.api.sport;

import java.util.ArrayList;
import java.util.List;

/**
 * One sport session recorded by the band. Start time in seconds, duration in seconds, distance
 * in metres; speeds, elevation, uphill and downhill are hundredths.
 */
public class SportPlusEntity {
    public int mSportType;
    public int mStartTime;
    public int mDuration;
    public int mDistance;
    public int mCalories;
    public int mSpeedAvg;
    public int mSpeedMax;
    public int mRateAvg;
    public int mRateMin;
    public int mRateMax;
    public int mElevation;
    public int mUphill;
    public int mDownhill;
    public int mStepRate;
    public int mSportCount;
    /**
     * Starts empty, so a session whose details were never read prints zero locations; parseDetails
     * replaces the list.
     */
    public List<SportLocation> mLocations = new ArrayList<>();

    @Override
    public String toString() {
        return "SportPlusEntity{mSportType=" + mSportType + ", mStartTime=" + mStartTime
                + ", mDuration=" + mDuration + ", mDistance=" + mDistance + ", mCalories=" + mCalories
                + ", mRateAvg=" + mRateAvg + ", mLocations=" + mLocations.size() + '}';
    }
}
