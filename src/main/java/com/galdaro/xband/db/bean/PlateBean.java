/*
 * Serializable record that Gson can fill from JSON, with @SerializedName tying each server key to
 * a field, next to a local mId that has no annotation. Both ids are boxed, so either may be null,
 * and the accessors add nothing beyond the public fields.
 */
package com.galdaro.xband.db.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlateBean implements Serializable {

    /**
     * Fixed stream version id; changing it stops instances serialized under the old value from
     * being read back.
     */
    private static final long serialVersionUID = 5200669099846160657L;

    //local id
    public Long mId;
    //server id
    @SerializedName("id")
    public Long mServerId;

    /**
     * Boxed, so parsing a JSON object without a price key leaves this null rather than 0.
     */
    @SerializedName("price")
    public Long mPlatePrice;

    @SerializedName("name")
    public String mPlateName;

    @SerializedName("desc")
    public String mPlateDesc;

    /**
     * The annotation is needed because this key contains a hyphen, which a Java field name cannot.
     */
    @SerializedName("hardware-version")
    public String mHardware;

    @SerializedName("image")
    public String mPlateImage;

    @SerializedName("bin")
    public String mPlateFile;

    /**
     * Takes the local and server ids separately. Neighbouring parameters share a type, so swapped
     * arguments would still compile.
     */
    public PlateBean(Long mId, Long mServerId, Long mPlatePrice, String mPlateName, String mPlateDesc, String mHardware, String mPlateImage, String mPlateFile) {
        this.mId = mId;
        this.mServerId = mServerId;
        this.mPlatePrice = mPlatePrice;
        this.mPlateName = mPlateName;
        this.mPlateDesc = mPlateDesc;
        this.mHardware = mHardware;
        this.mPlateImage = mPlateImage;
        this.mPlateFile = mPlateFile;
    }

    public PlateBean() {
    }

    public Long getMId() {
        return mId;
    }

    public void setMId(Long mId) {
        this.mId = mId;
    }

    public Long getMServerId() {
        return mServerId;
    }

    public void setMServerId(Long mServerId) {
        this.mServerId = mServerId;
    }

    public Long getMPlatePrice() {
        return mPlatePrice;
    }

    public void setMPlatePrice(Long mPlatePrice) {
        this.mPlatePrice = mPlatePrice;
    }

    public String getMPlateName() {
        return mPlateName;
    }

    public void setMPlateName(String mPlateName) {
        this.mPlateName = mPlateName;
    }

    public String getMPlateDesc() {
        return mPlateDesc;
    }

    public void setMPlateDesc(String mPlateDesc) {
        this.mPlateDesc = mPlateDesc;
    }

    public String getMHardware() {
        return mHardware;
    }

    public void setMHardware(String mHardware) {
        this.mHardware = mHardware;
    }

    public String getMPlateImage() {
        return mPlateImage;
    }

    public void setMPlateImage(String mPlateImage) {
        this.mPlateImage = mPlateImage;
    }

    public String getMPlateFile() {
        return mPlateFile;
    }

    public void setMPlateFile(String mPlateFile) {
        this.mPlateFile = mPlateFile;
    }

    /**
     * Prints only the two ids and the name, each in quotes, so a null id appears as 'null'.
     */
    @Override
    public String toString() {
        return "PlateBean{" +
                "mId='" + mId + '\'' +
                ", mServerId='" + mServerId + '\'' +
                ", mPlateName='" + mPlateName + '\'' +
                '}';
    }
}
