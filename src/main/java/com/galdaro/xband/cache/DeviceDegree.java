/*
 * Holds two switches: whether measuring is on and whether Celsius is used. The no-argument
 * constructor leaves both true.
 */
package com.galdaro.xband.cache;

public class DeviceDegree {

    public boolean mEnable = true;// 是否开启测量的功能开关
    public boolean mIsCelsius = true;

    public DeviceDegree(){

    }

    public DeviceDegree(boolean enable,boolean isCelsius) {

        mEnable = enable;
        mIsCelsius = isCelsius;
    }

    @Override
    public String toString() {
        return "DeviceDegree{" +
                "mEnable=" + mEnable +
                ", mIsCelsius=" + mIsCelsius +
                '}';
    }
}
