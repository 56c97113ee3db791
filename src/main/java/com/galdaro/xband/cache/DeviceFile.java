/*
 * Describes a downloadable device file. Gson fills the fields from the JSON keys given in each
 * @SerializedName, and the Parcelable methods let an instance travel between Android components.
 * Writing and reading go through the same eight fields in one fixed order.
 */
package com.galdaro.xband.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeviceFile implements Parcelable {

    @SerializedName("raw-key")
    public String mRawKey;
    @SerializedName("file-name")
    public String mFileName;
    @SerializedName("desc")
    public String mDesc;
    @SerializedName("size")
    public int mSize;
    @SerializedName("hardware-version")
    public String mHardware;
    @SerializedName("firmware-version")
    public String mFirmware;
    @SerializedName("time")
    public long mTime;
    @SerializedName("download-url")
    public String mUrl;

    @Override
    public String toString() {
        return "DeviceFile{" +
                "mFileName='" + mFileName + '\'' +
                ", mUrl='" + mUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mRawKey);
        dest.writeString(this.mFileName);
        dest.writeString(this.mDesc);
        dest.writeInt(this.mSize);
        dest.writeString(this.mHardware);
        dest.writeString(this.mFirmware);
        dest.writeLong(this.mTime);
        dest.writeString(this.mUrl);
    }

    public DeviceFile() {
    }

    /**
     * Reads back in the order writeToParcel used. Adding a field means adding it at the same
     * position in both methods.
     */
    protected DeviceFile(Parcel in) {
        this.mRawKey = in.readString();
        this.mFileName = in.readString();
        this.mDesc = in.readString();
        this.mSize = in.readInt();
        this.mHardware = in.readString();
        this.mFirmware = in.readString();
        this.mTime = in.readLong();
        this.mUrl = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel. It delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<DeviceFile> CREATOR = new Parcelable.Creator<DeviceFile>() {
        @Override
        public DeviceFile createFromParcel(Parcel source) {
            return new DeviceFile(source);
        }

        @Override
        public DeviceFile[] newArray(int size) {
            return new DeviceFile[size];
        }
    };
}
