/*
 * Decides whether a firmware update is due for the band. It reads the installed ROM version and
 * the latest version from AppConfig, the latest being looked up by the current hardware version,
 * and compares their numeric suffixes. isNoticeNeedShow adds the BLE connection state and two
 * stored click flags on top of that comparison.
 */
package com.galdaro.xband.dfu;

import android.text.TextUtils;

import com.iwown.awlog.AwLog;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.common.AppConfig;

public class DeviceInfoHelper {
    /**
     * Returns true only when the number after the last underscore of Dversion exceeds that of
     * version; for example "V1_23" against "V1_25" gives 23 < 25, so true. Empty input, equal
     * numbers or a non-numeric suffix give false.
     */
    public static boolean compareVersion(String version, String Dversion) {

        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(Dversion))
            return false;
        String Curversion = version.trim();
        String CurDversion = Dversion.trim();
        String version2s[] = Curversion.split("_");
        String version3s[] = CurDversion.split("_");
        try {
            // compare the numbers after the last '_'
            int a = Integer.parseInt(version2s[version2s.length - 1]);
            int b = Integer.parseInt(version3s[version3s.length - 1]);
            if (b > a)
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        }

    }

    public static String getCurrentVersion() {
        return AppConfig.getCurrentRomVersion();
    }

    public static String getLatestVersion() {
        return AppConfig.getLastVersion(AppConfig.getCurrentHVersion());
    }

    public static boolean isNeedUpdated() {
        AwLog.i("UpdateCheck", getCurrentVersion());
        AwLog.i("UpdateCheck", getLatestVersion());
        return compareVersion(getCurrentVersion(), getLatestVersion());
    }

    public static boolean isNoticeNeedShow() {
        boolean isConnected = BleOperateManager.getInstance(MyApplication.getInstance()).isConnected();
        if (!isConnected) {
            return false;
        }
        // Only reached while connected; the notice shows when an update is due and neither stored
        // clicked flag is set.
        return isNeedUpdated() && !AppConfig.getLatestDescClicked() && !AppConfig.getUpgradeButtonClicked();
    }
}
