/*
 * Mutable holder for one sampled point: float longitude and latitude plus integer real-time rate
 * and speed, all public fields with no validation.
 */
package com.lanriren.api.sport;

public class SportLocation {

    public float mLongitude;
    public float mLatitude;
    public int mRateReal;
    public int mSpeedReal;

    @Override
    public String toString() {
        return "SportLocation{" +
                "mLongitude=" + mLongitude +
                ", mLatitude=" + mLatitude +
                ", mRateReal=" + mRateReal +
                ", mSpeedReal=" + mSpeedReal +
                '}';
    }
}
