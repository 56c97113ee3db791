// Stand-in for the Baidu location SDK's BDLocation (replaces com.baidu.location.BDLocation):
// one fix as reported by LocationClient, taken from Android's LocationManager.
package com.baidu.location;

public class BDLocation {

    /**
     * This LocationClient only ever reports TypeGpsLocation or TypeNetWorkLocation. The Baidu SDK
     * also reports failures as BDLocations carrying the error types.
     */
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final String mCoorType;
    private final String mCity;

    BDLocation(int locType, double latitude, double longitude, float radius, String coorType, String city) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mCoorType = coorType;
        mCity = city;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return mRadius;
    }

    public String getCoorType() {
        return mCoorType;
    }

    /** Null when no address was asked for or none was found. */
    public String getCity() {
        return mCity;
    }
}
