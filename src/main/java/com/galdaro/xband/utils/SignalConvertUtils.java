/*
 * Maps an RSSI value, or the number of GPS satellites used in the current fix, onto SignalView's
 * four SignalType levels.
 */
package com.galdaro.xband.utils;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import com.galdaro.xband.ui.view.run.SignalView;

import java.util.Iterator;

public class SignalConvertUtils {

    // 根据信号强度，分为3个等级
    public static SignalView.SignalType getRssiSignalType(int rssi) {
        // Boundaries are exclusive: -50 is STRONG, -55 and -60 are NORMAL, -90 is WEEK, and -100
        // or lower is NONE.
        if (rssi > -55) {
            return SignalView.SignalType.STRONG;
        } else if (rssi > -80) {
            return SignalView.SignalType.NORMAL;
        } else if (rssi > -100) {
            return SignalView.SignalType.WEEK;
        } else {
            return SignalView.SignalType.NONE;
        }
    }

    // 根据GPS的有效卫星数，分为3个等级
    public static SignalView.SignalType getGspSignalType(GpsStatus status) {

        if (status == null) {
            return SignalView.SignalType.NONE;
        }
        // 获取卫星颗数的默认最大值
        int maxSatellites = status.getMaxSatellites();
        // 创建一个迭代器保存所有卫星
        Iterator<GpsSatellite> it = status.getSatellites().iterator();
        int count = 0;
        // 当前可用于定位的卫星颗数
        int usedCount = 0;

        // Count is checked before it is incremented, so at most maxSatellites + 1 satellites are
        // read.
        while (it.hasNext() && count <= maxSatellites) {
            GpsSatellite s = it.next();
            count++;
            // 是否具备一个有效的GSP固定可用
            if (s.usedInFix()) {
                usedCount++;
            }
        }

        SignalView.SignalType signalType = SignalView.SignalType.NONE;

        // For example, 0 used satellites give NONE, 2 give WEEK, 5 give NORMAL and 11 give STRONG.
        if (usedCount > 0 && usedCount <= 3) {
            signalType = SignalView.SignalType.WEEK;
        }else if (usedCount > 3 && usedCount <= 10) {
            signalType = SignalView.SignalType.NORMAL;
        }else if (usedCount > 10){
            signalType = SignalView.SignalType.STRONG;
        }

        return signalType;
    }

}
