/*
 * Plain holder for one list entry: name, package and icon are public fields set directly, while
 * the push switch goes through isCheck and setCheck.
 */
package com.galdaro.xband.bean;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * A launchable app listed on the push-reminder screen, with its push switch.
 */
public class AppInfo {
    public String appName;
    public String packageName;
    public Drawable appIcon;
    private ResolveInfo resolveInfo;
    /**
     * Starts false, so a new entry has push off until setCheck changes it.
     */
    private boolean check;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
