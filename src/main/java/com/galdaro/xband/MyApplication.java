/*
 * Prepares the process at launch and ends by configuring the band connection and keeping services
 * running. It publishes itself as the singleton, then brings up logging, stored config, databases,
 * downloads and image loading. Next it gives the BLE manager the saved device and reconnects when
 * an address is stored. After that it registers one runtime receiver for system and Bluetooth
 * broadcasts, starts three services in the foreground and schedules a periodic job. The static
 * helpers re-bind the notification listener and look up whether it runs, and getPackageInfo reads
 * this app's own package entry.
 */
package com.galdaro.xband;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.base.DataBaseHelper;
import com.galdaro.xband.log.LogJsonParseImpl;
import com.galdaro.xband.receiver.BluetoothReceiver;
import com.galdaro.xband.service.BandMainService;
import com.galdaro.xband.service.BleConnectService;
import com.galdaro.xband.service.MyConnModel;
import com.galdaro.xband.service.MyJobService;
import com.galdaro.xband.service.NotifyService;
import com.galdaro.xband.service.PushMessageService;
import com.galdaro.xband.utils.CrashHandler;
import com.iwown.awlog.AwLog;
import com.lanriren.api.OdmHandle;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.DeviceManager;
import com.lanriren.floatwindow.FloatWindowManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orm.SugarContext;

public class MyApplication extends Application {

    /**
     * Set at the start of onCreate, so getInstance returns null before the application object is
     * created.
     */
    private static MyApplication sInstance;

    /**
     * Built once in onCreate: the default person image stands in while loading, for an empty
     * address and on failure, and results are cached both in memory and on disk.
     */
    public DisplayImageOptions mImageOptions;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // First: enum constants and field initialisers elsewhere read getInstance() while loading.
        sInstance = this;
        CrashHandler.getInstance();
        AwLog.setJson(new LogJsonParseImpl());
        // Logs go to a "logan" folder under the app's private files directory.
        Logan.init(new LoganConfig.Builder().setPath(getFilesDir() + "/logan").build());
        // Must come before the DeviceManager calls below, which read the saved device name and
        // address from AppConfig.
        AppConfig.initConfig(this);
        DataBaseHelper.initDatabase(this);
        SugarContext.init(this);
        FileDownloader.setup(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_default_person)
                .showImageForEmptyUri(R.mipmap.ic_default_person)
                .showImageOnFail(R.mipmap.ic_default_person)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        FloatWindowManager.getInstance().init(this);

        BleOperateManager bleManager = BleOperateManager.getInstance(this);
        DeviceManager.getInstance().setDeviceName(AppConfig.getDeviceName());
        DeviceManager.getInstance().setDeviceAddress(AppConfig.getDeviceMacAddress());
        // The connection model is set before connectWithScan below, so the first connect attempt
        // already uses it.
        bleManager.setConnModel(new MyConnModel(null, null, false));
        OdmHandle.getInstance(this);
        // TextUtils.isEmpty is true for null as well as "", so a fresh install with no saved band
        // skips the reconnect.
        if (!TextUtils.isEmpty(AppConfig.getDeviceMacAddress())) {
            bleManager.connectWithScan(AppConfig.getDeviceMacAddress());
        }
        registerBluetoothReceiver();

        startForegroundCompat(BleConnectService.class);
        startForegroundCompat(BandMainService.class);
        startForegroundCompat(PushMessageService.class);
        // Id 1 identifies the job, so each launch replaces the earlier schedule instead of adding
        // another. 15 × 60 × 1000 = 900000 ms is a 15-minute period, the shortest period
        // JobScheduler accepts. With setPersisted(false) the job does not survive a reboot.
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(1, new ComponentName(this, MyJobService.class))
                .setPeriodic(15 * 60 * 1000L).setPersisted(false).build());
    }

    /**
     * Several of these broadcasts (time tick, screen on/off, connectivity) only reach receivers
     * registered at run time.
     */
    private void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction(Intent.ACTION_CAMERA_BUTTON);
        filter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // The three-argument registerReceiver and its RECEIVER_EXPORTED flag exist only from API
        // 33, so older systems use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(new BluetoothReceiver(), filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(new BluetoothReceiver(), filter);
        }
    }

    /**
     * On API 26 and above the service is started as a foreground service, which must then call
     * startForeground within a short time. Older systems get a plain startService.
     */
    private void startForegroundCompat(Class<?> service) {
        final Intent intent = new Intent(this, service);
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                startForegroundService(intent);
            } catch (IllegalStateException e) {
                // Android 12+ refuses foreground service starts while the app is in the background,
                // so the service is started when the first screen comes up.
                registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Unregistering first makes the callback fire only once. Each service that
                        // failed registers its own callback, so all of them start on the same
                        // first resume.
                        unregisterActivityLifecycleCallbacks(this);
                        startForegroundService(intent);
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
            }
        } else {
            startService(intent);
        }
    }

    /**
     * Makes the system bind the notification listener again (it may have dropped it, e.g. after the
     * app was killed) by toggling its component.
     */
    public static void trySetupNotifyService(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName component = new ComponentName(context, NotifyService.class);
        // Disable comes first and enable last, so the component ends up enabled. DONT_KILL_APP
        // keeps the running process alive through both changes.
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * True when a running service's class name equals NotifyService's full class name. Since
     * Android 8 getRunningServices reports only the caller's own services, which still covers
     * NotifyService because it belongs to this app.
     */
    public static boolean isNotificationServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (NotifyService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Flags 0 ask for the basic package fields only. Asking for the app's own package should
     * always succeed, so the checked exception is rethrown unchecked rather than handled.
     */
    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
