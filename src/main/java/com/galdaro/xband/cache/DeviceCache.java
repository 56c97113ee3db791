/*
 * Process-wide store of device settings and readings, kept as objects under int keys in one
 * SparseArray. The constants are the keys, 0 to 31, each used once. sAlarmArray and sWaterArray
 * group the consecutive alarm keys (6–8) and water keys (10–17) so callers can loop over them.
 * Values are stored as Object, so each reader must cast to the type that was put under that key.
 */
package com.galdaro.xband.cache;

import android.util.SparseArray;

public class DeviceCache {

    public static final int sDisturb = 0;
    public static final int sPressure = 1;
    public static final int sVersion = 2;
    public static final int sPower = 3;
    public static final int sFlip = 4;
    public static final int sTimeformat = 5;
    public static final int sAlarm1 = 6;
    public static final int sAlarm2 = 7;
    public static final int sAlarm3 = 8;
    /**
     * Same order as the alarm keys, so position i in the array matches alarm i+1.
     */
    public static final int[] sAlarmArray = {sAlarm1, sAlarm2, sAlarm3};
    public static final int sSedentary = 9;
    public static final int sWater1 = 10;
    public static final int sWater2 = 11;
    public static final int sWater3 = 12;
    public static final int sWater4 = 13;
    public static final int sWater5 = 14;
    public static final int sWater6 = 15;
    public static final int sWater7 = 16;
    public static final int sWater8 = 17;
    public static final int[] sWaterArray = {sWater1, sWater2, sWater3, sWater4, sWater5, sWater6, sWater7, sWater8};
    public static final int sMessage = 18;
    public static final int sOrientation = 19;
    public static final int sDisplay = 20;
    public static final int sStyle = 21;
    public static final int sHeartRateEnable = 22;
    public static final int sPersonalizationClock = 23;
    public static final int sPersonalizationPowerOn = 24;
    public static final int sPersonalizationPowerOff = 25;
    public static final int sDegree = 26;
    public static final int sBrightness = 27;
    public static final int sMusicCommand = 28;
    public static final int sDisplayTime = 29;
    public static final int sTimeView = 30;
    public static final int sAgps = 31;

    private static DeviceCache mInstanse;
    /**
     * Builds the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static DeviceCache getInstanse(){
        if( null == mInstanse ){
            mInstanse = new DeviceCache();
        }
        return mInstanse;
    }

    private SparseArray<Object> mDeviceInfoMap;
    private DeviceCache(){
        mDeviceInfoMap = new SparseArray<>();
    }

    /**
     * A second put under the same key replaces the earlier value.
     */
    public void put(int name, Object info){
        mDeviceInfoMap.put(name, info);
    }

    /**
     * Returns null when nothing has been stored under the key, or after clear.
     */
    public Object get(int name){
        return mDeviceInfoMap.get(name);
    }

    /**
     * Removes every entry, so each later get returns null until the values are put again.
     */
    public void clear(){
        mDeviceInfoMap.clear();
    }
}
