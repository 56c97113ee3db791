/*
 * A Service whose only job is to run in the foreground. On Android O and later onCreate promotes
 * it under the shared band notification id, using a bare Notification when none can be built, so
 * the deadline is met either way. START_STICKY asks the system to recreate it after it is killed,
 * and onBind returns null, so it can only be started, never bound.
 */
package com.galdaro.xband.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.galdaro.xband.utils.NotificationUtils;

/**
 * Keep-alive service the main screen starts with startForegroundService: it keeps the app's process
 * in the foreground (and so the band link alive) under the shared band notification, which must be
 * shown within 5 s on Android O and later.
 */
public class KeepAliveService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification band = new NotificationUtils(this).initBandNotification();
            if (band != null) {
                startForeground(NotificationUtils.QCNotification, band);
            } else {
                // The id stays the same either way, so this service always shares the band
                // notification's slot.
                startForeground(NotificationUtils.QCNotification, new Notification());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
