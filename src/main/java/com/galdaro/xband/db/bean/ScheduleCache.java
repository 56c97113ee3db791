/*
 * Serializable schedule entry that Gson can build from JSON, with hyphenated server keys mapped
 * onto fields by @SerializedName. The local id, detail value, sync flag, subtitle and next time
 * carry no annotation. Each constructor fills a different subset of fields. mSubTitle and
 * mNextTime have no accessors, so code reaches them through the public fields.
 */
package com.galdaro.xband.db.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ScheduleCache implements Serializable {

    /**
     * Fixed stream version id; changing it stops instances serialized under the old value from
     * being read back.
     */
    private static final long serialVersionUID = -2304833469405477564L;

    /**
     * Local id, boxed so it may be null, and kept apart from mServerId.
     */
    public Long mId;

    /**
     * The server id is a String here, while the local mId is a Long.
     */
    @SerializedName("id")
    public String mServerId;

    @SerializedName("activity")
    public String mTitle;

    @SerializedName("create-time")
    public long mCreateTime;

    /**
     * JSON notice-time lands in mStartTime, so the field name and the key differ.
     */
    @SerializedName("notice-time")
    public long mStartTime;

    @SerializedName("end-time")
    public long mEndTime;

    @SerializedName("repeat-type")
    public int mRepeatType;

    @SerializedName("type-detail")
    public int mDetail;

    /**
     * Has no annotation, so under Gson's default naming it maps to a key spelled like the field.
     */
    public String mDetailValue;

    public boolean mIsSync;

    /**
     * Among the constructors, only the deprecated one sets this, and no getter or setter exists.
     */
    public String mSubTitle;

    /**
     * No constructor or accessor sets this; it changes only through the public field.
     */
    public long mNextTime;

    /**
     * Sets only title and subtitle; every other field keeps its default.
     */
    @Deprecated
    public ScheduleCache(String title, String subTitle) {
        this.mTitle = title;
        this.mSubTitle = subTitle;
    }

    public ScheduleCache() {
    }

    /**
     * The long argument is boxed into mId; all other fields keep their defaults.
     */
    public ScheduleCache(long id) {
        this.mId = id;
    }

    /**
     * Fills every field except mSubTitle and mNextTime, which stay null and 0.
     */
    public ScheduleCache(Long mId, String mServerId, String mTitle, long mCreateTime, long mStartTime,
                         long mEndTime, int mRepeatType, int mDetail, String mDetailValue, boolean mIsSync) {
        this.mId = mId;
        this.mServerId = mServerId;
        this.mTitle = mTitle;
        this.mCreateTime = mCreateTime;
        this.mStartTime = mStartTime;
        this.mEndTime = mEndTime;
        this.mRepeatType = mRepeatType;
        this.mDetail = mDetail;
        this.mDetailValue = mDetailValue;
        this.mIsSync = mIsSync;
    }

    /**
     * Unlike the full constructor, this also covers mSubTitle and mNextTime.
     */
    @Override
    public String toString() {
        return "ScheduleCache{" +
                "mId=" + mId +
                ", mServerId='" + mServerId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", mRepeatType=" + mRepeatType +
                ", mDetail=" + mDetail +
                ", mDetailValue='" + mDetailValue + '\'' +
                ", mIsSync=" + mIsSync +
                ", mSubTitle='" + mSubTitle + '\'' +
                ", mNextTime=" + mNextTime +
                '}';
    }

    public Long getMId() {
        return mId;
    }

    public void setMId(Long mId) {
        this.mId = mId;
    }

    public String getMServerId() {
        return mServerId;
    }

    public void setMServerId(String mServerId) {
        this.mServerId = mServerId;
    }

    public String getMTitle() {
        return mTitle;
    }

    public void setMTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public long getMCreateTime() {
        return mCreateTime;
    }

    public void setMCreateTime(long mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public long getMStartTime() {
        return mStartTime;
    }

    public void setMStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getMEndTime() {
        return mEndTime;
    }

    public void setMEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public int getMRepeatType() {
        return mRepeatType;
    }

    public void setMRepeatType(int mRepeatType) {
        this.mRepeatType = mRepeatType;
    }

    public int getMDetail() {
        return mDetail;
    }

    public void setMDetail(int mDetail) {
        this.mDetail = mDetail;
    }

    public String getMDetailValue() {
        return mDetailValue;
    }

    public void setMDetailValue(String mDetailValue) {
        this.mDetailValue = mDetailValue;
    }

    public boolean getMIsSync() {
        return mIsSync;
    }

    public void setMIsSync(boolean mIsSync) {
        this.mIsSync = mIsSync;
    }

}
