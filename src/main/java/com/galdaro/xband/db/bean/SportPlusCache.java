/*
 * Gathers one sport session for display and storage. It is built from a SportPlusEntity, a
 * BandSport or a RunDisplay, or from raw column values. Each source constructor fills a different
 * subset of fields and applies its own scaling. Where the source has heart rates, it also derives
 * two views of them: mRateValue as text and mRateArrays as floats. Track points live in
 * mSportLocations with their coordinates as recorded, and getPointList converts them for the map
 * only when asked. Sessions sort newest first and count as equal when their start times match.
 */
package com.galdaro.xband.db.bean;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lanriren.api.sport.SportPlusEntity;
import com.galdaro.xband.cache.BandSport;
import com.galdaro.xband.common.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SportPlusCache implements Comparable<SportPlusCache>, Serializable {
    /**
     * log标签
     */
    public static final String TAG = "Jxr35";

    private static final long serialVersionUID = 7632887253998094780L;

    public Long mId;
    public int mSportType;//运动类型
    public long mStartTime;//运动开始时间
    public long mDuration;//运动持续时间
    public double mDistance;//距离 m
    public double mCalories;//卡路里
    public double mSpeedAvg;//平均速度
    public double mSpeedMax;//最快速度
    public int mRateAvg;//平均心率
    public int mRateMin;//最低心率
    public int mRateMax;//最高心率
    public double mElevation;//海拔
    public double mUphill;//上坡
    public double mDownhill;//下坡
    public int mStepRate;//步频
    public int mSportCount;//运动次数
    public String mDeviceId;//运动设备的ID
    public String mDeviceType;//运动设备的类型
    public boolean mIsSync;//是否同步到服务器

    public boolean mHasGPS;
    /**
     * Starts empty. Only the SportPlusEntity and RunDisplay constructors add points, so sessions
     * built any other way have no track.
     */
    public List<SportLocation> mSportLocations = new ArrayList<>();

    //步数
    public int mStepCount;

    //心率值 逗号分隔
    public String mRateValue;

    //折线图
    public int mLogo;
    public String mDate;
    /**
     * Float copy of the heart rates, for the line chart. The RunDisplay and raw-value constructors
     * leave it empty.
     */
    public List<Float> mRateArrays = new ArrayList<>();

    public String mTitle;
    public boolean mTitleShow;

    //扩张模式
    public static final int EXPAND_NONE = 0;
    public static final int EXPAND_MAIN = 1;
    public static final int EXPAND_ALL = 2;
    /**
     * Holds one of the EXPAND_ constants. It starts at EXPAND_NONE and nothing in this class
     * changes it.
     */
    public int mExpandType = EXPAND_NONE;

    public SportPlusCache() {
    }

    @Override
    public String toString() {
        // If building the text fails, the exception message is returned instead, so toString never
        // throws to its caller.
        try {
            return "SportPlusCache{" +
                    "mId=" + mId +
                    ", mSportType=" + mSportType +
                    ", mStartTime=" + mStartTime +
                    ", mDuration=" + mDuration +
                    ", mDistance=" + mDistance +
                    ", mCalories=" + mCalories +
                    ", mSpeedAvg=" + mSpeedAvg +
                    ", mSpeedMax=" + mSpeedMax +
                    ", mRateAvg=" + mRateAvg +
                    ", mRateMin=" + mRateMin +
                    ", mRateMax=" + mRateMax +
                    ", mElevation=" + mElevation +
                    ", mUphill=" + mUphill +
                    ", mDownhill=" + mDownhill +
                    ", mStepRate=" + mStepRate +
                    ", mSportCount=" + mSportCount +
                    ", mDeviceId='" + mDeviceId + '\'' +
                    ", mDeviceType='" + mDeviceType + '\'' +
                    ", mIsSync=" + mIsSync +
                    ", mHasGPS=" + mHasGPS +
                    ", mSportLocations=" + mSportLocations +
                    ", mStepCount=" + mStepCount +
                    ", mRateValue='" + mRateValue + '\'' +
                    ", mLogo=" + mLogo +
                    ", mDate='" + mDate + '\'' +
                    ", mRateArrays=" + mRateArrays +
                    ", mTitle='" + mTitle + '\'' +
                    ", mTitleShow=" + mTitleShow +
                    ", mExpandType=" + mExpandType +
                    '}';
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * 从SportPlusEntity转换过来
     *
     * @param entitySportPlusEntity
     */
    public SportPlusCache(SportPlusEntity entitySportPlusEntity) {

        mSportType = entitySportPlusEntity.mSportType;
        // Start time is multiplied by 1000 here, while every other constructor copies it
        // unchanged. compareTo divides by 1000 again, so 1500 becomes 1500000 and compares as
        // 1500.
        mStartTime = entitySportPlusEntity.mStartTime * 1000L;
        mDuration = entitySportPlusEntity.mDuration;
        mDistance = entitySportPlusEntity.mDistance;
        mCalories = entitySportPlusEntity.mCalories;
        //配合UI单位
        mSpeedAvg = entitySportPlusEntity.mSpeedAvg / 100.00;
        mSpeedMax = entitySportPlusEntity.mSpeedMax / 100.00;
        mRateAvg = entitySportPlusEntity.mRateAvg;
        mRateMin = entitySportPlusEntity.mRateMin;
        mRateMax = entitySportPlusEntity.mRateMax;
        mElevation = entitySportPlusEntity.mElevation / 100.00;
        mUphill = entitySportPlusEntity.mUphill / 100.00;
        mDownhill = entitySportPlusEntity.mDownhill / 100.00;
        mStepRate = entitySportPlusEntity.mStepRate;
        mSportCount = entitySportPlusEntity.mSportCount;
        // Only sport types 1, 2, 3, 12, 13 and 14 are marked as having a track. Types 12 to 14 are
        // also the codes changeRunDisplayType produces.
        mHasGPS = mSportType == 1 || mSportType == 2 || mSportType == 3
                || mSportType == 12 || mSportType == 13 || mSportType == 14;
        // A session built from an entity always starts unsynced, whatever the entity holds.
        mIsSync = false;
        // Each point keeps its raw coordinates and heart rate and gets no ids. A null location
        // list leaves mSportLocations empty.
        if (entitySportPlusEntity.mLocations != null) {
            for (com.lanriren.api.sport.SportLocation sportLocation : entitySportPlusEntity.mLocations) {
                mSportLocations.add(new SportLocation(sportLocation.mLongitude, sportLocation.mLatitude, sportLocation.mRateReal,
                        sportLocation.mSpeedReal / 100.00));
            }
        }
        //经过转化过后 需要将 mSportLocations 里面的数据转出来存入到 mRateValue 中
        if (null != mSportLocations && mSportLocations.size() > 0) {
            mRateArrays.clear();

            StringBuilder sb = new StringBuilder();
            for (SportLocation sportLocation : mSportLocations) {
                mRateArrays.add((float) sportLocation.mRateReal);
                sb.append(sportLocation.mRateReal).append(",");
            }

            if (sb.length() > 0) {
                // Drops the comma the loop leaves after the last rate.
                mRateValue = sb.substring(0, sb.length() - 1);
            }
        }
    }

    /**
     * 从BandSport转换过来
     *
     * @param bandSport
     */
    public SportPlusCache(BandSport bandSport) {
        // Copies the stored summary. Speeds, heart-rate statistics, elevation, uphill, downhill
        // and step rate are not copied and stay zero.
        mId = bandSport.getId();
        mStartTime = bandSport.getStartTime();
        mDuration = bandSport.getDuration();
        mCalories = bandSport.getCalories();
        mDistance = bandSport.getDistance();
        mSportType = bandSport.getSportType();
        mStepCount = bandSport.getStepCount();
        mDeviceId = bandSport.getDeviceId();
        mDeviceType = bandSport.getDeviceType();
        mIsSync = bandSport.getIsSync();
        mRateValue = bandSport.getRateValue();

        //折线图
        mRateArrays.clear();
        // Parses mRateValue back into floats. Empty pieces are skipped, and a piece that
        // Float.valueOf rejects is printed and skipped, so "80,,x,90" yields [80.0, 90.0]. A null
        // mRateValue leaves the list empty.
        if (null != mRateValue) {
            String[] ss = mRateValue.split(",");
            for (String s : ss) {
                try {
                    if (!TextUtils.isEmpty(s)) {
                        mRateArrays.add(Float.valueOf(s));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //暂不判断是否有 gps
        mHasGPS = false;
    }

    /**
     * 从RunDisplay转换过来
     *
     * @param runDisplay
     */
    public SportPlusCache(RunDisplay runDisplay) {
        mId = runDisplay.getId();
        mStartTime = runDisplay.getStartTime();
        mDuration = runDisplay.getDuration();
        mDistance = runDisplay.getDistance();
        // Estimates calories from distance and the weight in AppConfig. A distance of 5000 with
        // weight 60 gives 5000 × 60 × 1.036 = 310800, which divided by 1000 is about 310.8. A
        // weight string that Float.parseFloat cannot read throws here and stops construction.
        mCalories = convert(mDistance, Float.parseFloat(AppConfig.getWeight())) / 1000d;
        // Run types 1, 2 and 3 become sport types 14, 12 and 13, and any other run type becomes 0.
        mSportType = changeRunDisplayType(runDisplay.getType());
        mDeviceId = "";
        // Every run gets an empty device id and an empty heart-rate string, and mHasGPS is true
        // whatever its mapped type.
        mDeviceType = "phone";
        mIsSync = runDisplay.getIsSync();
        mHasGPS = true;
        mRateValue = "";
        mRateArrays.clear();
        List<RunLocation> runLocationList = runDisplay.getLocationList();
        // Each RunLocation becomes a SportLocation with unconverted coordinates. A null list
        // leaves the session without points.
        if (runLocationList != null) {
            for (RunLocation runLocation : runLocationList) {
                mSportLocations.add(new SportLocation(runLocation));
            }
        }
    }

    /**
     * Takes every value as given, with no scaling. mSportLocations and mRateArrays stay empty,
     * mHasGPS stays false, and mRateArrays is not derived from rateValue.
     */
    public SportPlusCache(Long id, int sportType, long startTime, long duration, double distance,
                          double calories, double speedAvg, double speedMax, int rateAvg,
                          int rateMin, int rateMax, double elevation, double uphill, double downhill,
                          int stepRate, int sportCount, String rateValue, boolean isSync,
                          String deviceId, String deviceType) {
        this.mId = id;
        this.mSportType = sportType;
        this.mStartTime = startTime;
        this.mDuration = duration;//运动持续时间
        this.mDistance = distance;
        this.mCalories = calories;
        this.mSpeedAvg = speedAvg;
        this.mSpeedMax = speedMax;
        this.mRateAvg = rateAvg;
        this.mRateMin = rateMin;
        this.mRateMax = rateMax;
        this.mElevation = elevation;
        this.mUphill = uphill;
        this.mDownhill = downhill;
        this.mStepRate = stepRate;
        this.mSportCount = sportCount;
        this.mRateValue = rateValue;
        this.mIsSync = isSync;
        this.mDeviceId = deviceId;
        this.mDeviceType = deviceType;
    }

    //for BaiduMap
    public List<LatLng> getPointList() {
        // Builds a new list on each call, in the order of mSportLocations, and leaves the stored
        // points unchanged.
        List<LatLng> pointList = new ArrayList<>();
        if (mSportLocations != null) {
            for (SportLocation location : mSportLocations) {
                // LatLng takes latitude first, the reverse of the order in which SportLocation's
                // constructors take them.
                LatLng latLng = new LatLng(location.mLatitude, location.mLongitude);
                //将GPS设备采集的原始GPS坐标转换成百度坐标
                CoordinateConverter converter = new CoordinateConverter();
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(latLng);
                LatLng desLatLng = converter.convert();
                pointList.add(desLatLng);
            }
        }
        return pointList;
    }

    @Override
    public int compareTo(SportPlusCache other) {
        // Orders newest first by comparing start times in whole seconds. With this at 2000 and
        // other at 5000, the result is 5 - 2 = 3, so this sorts after other. Times within the same
        // second compare as 0.
        return (int) (other.mStartTime / 1000) - (int) (mStartTime / 1000);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SportPlusCache that = (SportPlusCache) o;
        // Identity rests on mStartTime alone, so two sessions with the same start time are equal
        // whatever their other fields hold.
        return mStartTime == that.mStartTime;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit start time into an int by XOR-ing its high and low halves. Using only
        // mStartTime keeps it in line with equals.
        return (int) (mStartTime ^ (mStartTime >>> 32));
    }

    public Long getMId() {
        return this.mId;
    }

    public void setMId(Long mId) {
        this.mId = mId;
    }

    public int getMSportType() {
        return this.mSportType;
    }

    public void setMSportType(int mSportType) {
        this.mSportType = mSportType;
    }

    public long getMStartTime() {
        return this.mStartTime;
    }

    public void setMStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getMDuration() {
        return this.mDuration;
    }

    public void setMDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public double getMDistance() {
        return this.mDistance;
    }

    public void setMDistance(double mDistance) {
        this.mDistance = mDistance;
    }

    public double getMCalories() {
        return this.mCalories;
    }

    public void setMCalories(double mCalories) {
        this.mCalories = mCalories;
    }

    public double getMSpeedAvg() {
        return this.mSpeedAvg;
    }

    public void setMSpeedAvg(double mSpeedAvg) {
        this.mSpeedAvg = mSpeedAvg;
    }

    public double getMSpeedMax() {
        return this.mSpeedMax;
    }

    public void setMSpeedMax(double mSpeedMax) {
        this.mSpeedMax = mSpeedMax;
    }

    public int getMRateAvg() {
        return this.mRateAvg;
    }

    public void setMRateAvg(int mRateAvg) {
        this.mRateAvg = mRateAvg;
    }

    public int getMRateMin() {
        return this.mRateMin;
    }

    public void setMRateMin(int mRateMin) {
        this.mRateMin = mRateMin;
    }

    public int getMRateMax() {
        return this.mRateMax;
    }

    public void setMRateMax(int mRateMax) {
        this.mRateMax = mRateMax;
    }

    public double getMElevation() {
        return this.mElevation;
    }

    public void setMElevation(double mElevation) {
        this.mElevation = mElevation;
    }

    public double getMUphill() {
        return this.mUphill;
    }

    public void setMUphill(double mUphill) {
        this.mUphill = mUphill;
    }

    public double getMDownhill() {
        return this.mDownhill;
    }

    public void setMDownhill(double mDownhill) {
        this.mDownhill = mDownhill;
    }

    public int getMStepRate() {
        return this.mStepRate;
    }

    public void setMStepRate(int mStepRate) {
        this.mStepRate = mStepRate;
    }

    public int getMSportCount() {
        return this.mSportCount;
    }

    public void setMSportCount(int mSportCount) {
        this.mSportCount = mSportCount;
    }

    public String getMDeviceId() {
        return this.mDeviceId;
    }

    public void setMDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getMDeviceType() {
        return this.mDeviceType;
    }

    public void setMDeviceType(String mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public boolean getMIsSync() {
        return this.mIsSync;
    }

    public void setMIsSync(boolean mIsSync) {
        this.mIsSync = mIsSync;
    }

    public boolean getMHasGPS() {
        return this.mHasGPS;
    }

    public void setMHasGPS(boolean mHasGPS) {
        this.mHasGPS = mHasGPS;
    }

    public String getMRateValue() {
        return this.mRateValue;
    }

    public void setMRateValue(String mRateValue) {
        this.mRateValue = mRateValue;
    }

    private int changeRunDisplayType(int type) {
        switch (type) {
            case 1:
                return 14;
            case 2:
                return 12;
            case 3:
                return 13;
        }
        return 0;
    }

    //根据距离和体重估算卡路里
    private double convert(double distance, float weight) {
        // Returns distance × weight × 1.036 with no further scaling. The RunDisplay constructor
        // divides the result by 1000.
        double calories;
        calories = (distance * weight * 1.036f);
        return calories;
    }
}
