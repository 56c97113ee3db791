/*
 * Acts as a trampoline: each start opens UpdateAppActivity with the stored download address under
 * the "downUrl" extra, then stops itself at once.
 */
package com.galdaro.xband.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.ui.activity.UpdateAppActivity;

/**
 * Started when the user asks for the app update (UpdateAppHelper's dialog, AboutActivity's update
 * row). It hands the download address the server gave to UpdateAppActivity, which downloads,
 * checks and installs the package.
 */
public class UpdateAppService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent update = new Intent(this, UpdateAppActivity.class);
        update.putExtra("downUrl", AppConfig.getAppDownloadUrl());
        // The flag is needed because an activity is being started from a service rather than from
        // another activity.
        update.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(update);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
