/*
 * Waits for the delay given in its start intent, defaulting to 3000 ms, then launches the named
 * package's launch intent and stops itself.
 */
package com.lanriren.system;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class SystemToolsService extends Service {

    private Handler mHandler;
    private String mPackageName;

    public SystemToolsService() {
        // The Handler is bound to the thread that constructs the service, so the delayed launch
        // runs on that thread's looper.
        mHandler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Supports only being started; any attempt to bind throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the intent is null, the first read throws, the exception is caught and printed, and
        // no launch is scheduled.
        try {
            long delay = intent.getLongExtra(SystemTools.DELAY, 3000);
            mPackageName = intent.getStringExtra(SystemTools.PACKAGE_NAME);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(getPackageManager().getLaunchIntentForPackage(mPackageName));
                    stopSelf();
                }
            }, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the default start mode from the Service base class.
        return super.onStartCommand(intent, flags, startId);
    }
}
