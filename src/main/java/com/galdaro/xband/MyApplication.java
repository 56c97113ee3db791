package com.galdaro.xband;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MyApplication extends Application {

    private static MyApplication sInstance;

    public DisplayImageOptions mImageOptions;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // First: enum constants and field initialisers elsewhere read getInstance() while loading.
        sInstance = this;
    }

    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
