/*
 * Holds one sampled track point of a sport session: position, heart rate and speed, plus accuracy
 * and a split time, keyed by its own id and the id of the session it belongs to. The constructors
 * differ only in which fields they fill, and any field a constructor skips keeps its Java default,
 * so mId and mSportPlusId stay null and mAccuracy and mSplitTime stay zero. The public fields and
 * the getM/setM accessors read and write the same storage.
 */
package com.galdaro.xband.db.bean;

import java.io.Serializable;

public class SportLocation implements Serializable {

    private static final long serialVersionUID = 2987391770734524991L;

    public Long mId;
    public Long mSportPlusId;
    public double mLongitude;
    public double mLatitude;
    public int mRateReal;
    public double mSpeedReal;
    //扩展数据
    public double mAccuracy;
    public long mSplitTime;

    public SportLocation(Long id, Long sportPlusId, double longitude, double latitude, int rateReal, double speedReal) {
        mId = id;
        mSportPlusId = sportPlusId;
        mLongitude = longitude;
        mLatitude = latitude;
        mRateReal = rateReal;
        mSpeedReal = speedReal;
    }

    public SportLocation() {
    }

    /**
     * SportPlusCache uses this for the points of a SportPlusEntity, after dividing each speed by
     * 100. Both ids stay null, so the point belongs to no session until mSportPlusId is set.
     */
    public SportLocation(double longitude, double latitude, int rateReal, double speedReal) {
        mLongitude = longitude;
        mLatitude = latitude;
        mRateReal = rateReal;
        mSpeedReal = speedReal;
    }

    /**
     * Uses the run's display id as the session id, and mId stays null. mRateReal is always 60,
     * whatever the run recorded, because RunLocation supplies no heart rate here.
     */
    public SportLocation(RunLocation runLocation) {
        mSportPlusId = runLocation.getDisplayId();
        //坐标直接存入 这里不进行转化
        mLongitude = runLocation.getLongitude();
        mLatitude = runLocation.getLatitude();
        //模拟一个心率数据
        mRateReal = 60;
        mSpeedReal = runLocation.getSpeed();
        //扩展数据
        mAccuracy = runLocation.getAccuracy();
        mSplitTime = runLocation.getSplitTime();
    }

    /**
     * Fills every field, including the extended ones, exactly as given.
     */
    public SportLocation(Long id, Long sportPlusid, double longitude, double latitude, int rateReal, double speedReal, double accuracy, long splitTime) {
        mId = id;
        mSportPlusId = sportPlusid;
        mLongitude = longitude;
        mLatitude = latitude;
        mRateReal = rateReal;
        mSpeedReal = speedReal;
        //扩展数据
        mAccuracy = accuracy;
        mSplitTime = splitTime;
    }

    @Override
    public String toString() {
        // Lists only position, heart rate and speed. Ids, accuracy and split time are left out, so
        // two points from different sessions can print the same.
        return "SportLocation{" +
                "mLongitude=" + mLongitude +
                ", mLatitude=" + mLatitude +
                ", mRateReal=" + mRateReal +
                ", mSpeedReal=" + mSpeedReal +
                '}';
    }

    public Long getMId() {
        return this.mId;
    }

    public void setMId(Long id) {
        this.mId = id;
    }

    public Long getMSportPlusId() {
        return this.mSportPlusId;
    }

    public void setMSportPlusId(Long sportPlusId) {
        this.mSportPlusId = sportPlusId;
    }

    public double getMLongitude() {
        return this.mLongitude;
    }

    public void setMLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public double getMLatitude() {
        return this.mLatitude;
    }

    public void setMLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public int getMRateReal() {
        return this.mRateReal;
    }

    public void setMRateReal(int rateReal) {
        this.mRateReal = rateReal;
    }

    public double getMSpeedReal() {
        return this.mSpeedReal;
    }

    public void setMSpeedReal(double speedReal) {
        this.mSpeedReal = speedReal;
    }

    //扩展数据
    public double getMAccuracy() {
        return this.mAccuracy;
    }

    public void setMAccuracy(double accuracy) {
        this.mAccuracy = accuracy;
    }

    public long getMSplitTime() {
        return this.mSplitTime;
    }

    public void setMSplitTime(long splitTime) {
        this.mSplitTime = splitTime;
    }
}
