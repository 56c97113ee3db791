/*
 * Records one workout run as a foreground service. startRunningService passes a command and a
 * sport type; onStartCommand reloads the latest run and its track from the database and either
 * starts a new run or applies the command as the run's state. Three loops then share mRunDisplay:
 * a main-looper tick adds a second of duration while RUNNING, and the location listener appends
 * track points and recomputes distance. A background handler saves a deep copy each second, posts
 * a RunEvent, checks the distance or time goal and stores the previous fix. Once a saved copy is
 * STOP, the loops and the service stop.
 */
package com.galdaro.xband.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Process;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.RunningSetting;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.bean.RunLocation;
import com.galdaro.xband.db.dal.RunDisplayDAL;
import com.galdaro.xband.db.dal.RunLocationDAL;
import com.galdaro.xband.event.RunEvent;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.RunningActivity;
import com.galdaro.xband.utils.LocationUtils;
import com.galdaro.xband.utils.MetricChangeUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 跑步数据处理服务
 */
public class RunningService extends Service {

    private static final String TAG = "Jxr35";

    /**
     * 保存数据的消息
     */
    private static final int SAVE_REQUEST = 0x208;
    /**
     * Together with the 1000 ms minimum time in registerLocation, updates come at most once per
     * second and only after about 5 m of movement.
     */
    private static final int GPS_MIN_DISTANCE = 5; // 间隔5米定位一次

    /**
     * 运动类型KEY
     */
    private static final String SPORT_TYPE = "sport_type";

    /**
     * 运动指令KEY
     */
    private static final String COMMAND_CODE = "sport_command";

    /**
     * 主线程Post
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Bound to the background HandlerThread made in onCreate; its SAVE_REQUEST loop does the
     * database writes off the main thread.
     */
    private ServiceHandler mServiceHandler;

    /**
     * 当前运动数据
     */
    private RunDisplay mRunDisplay = null;

    /**
     * 运动数据数据库操作类
     */
    private final RunDisplayDAL mRunDisplayDAL = new RunDisplayDAL();

    /**
     * 位置数据数据库操作
     */
    private final RunLocationDAL mRunLocationDAL = new RunLocationDAL();

    /**
     * 位置管理类
     */
    private LocationManager mLocationManager;
    /**
     * 上一个坐标，计算位移时用到...
     */
    private Location mPreLocation = null;

    /***************************************************************/
    /* Command..
    /***************************************************************/

    /**
     * 开启一个运动
     *
     * @param command
     */
    public static void startRunningService(final Context context, final int type, final int command) {
        Log.i(TAG, "startRunningService.. type: " + type + ", code: " + command);
        // Command and type travel as intent extras and are read back in onStartCommand, where a
        // missing command counts as START.
        Intent intent = new Intent(context, RunningService.class);
        intent.putExtra(COMMAND_CODE, command);
        intent.putExtra(SPORT_TYPE, type);
        // A service started with startForegroundService must call startForeground soon after,
        // which onStartCommand does on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 定位监听
     */
    private final LocationListener mLocationListener = new MyLocationListener();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "RunningService.onCreate()");

        HandlerThread thread = new HandlerThread("QwatchRunningService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceHandler = new ServiceHandler(thread.getLooper());
        // The save loop begins one second after creation; each SAVE_REQUEST queues the next, so it
        // repeats every second until exitRunning removes it.
        mServiceHandler.sendEmptyMessageDelayed(SAVE_REQUEST, 1000);

        // The duration tick runs on the main looper, separately from the save loop.
        mHandler.postDelayed(mUpdateTimeRunnable, 1000);
        registerLocation(); // 注册定位监听器

        updateNotification();

        // The field is still null here, so the last fix stored by savePreLocation is reloaded,
        // letting updateLocation treat a run that was RUNNING before a restart as having a
        // previous fix.
        if (mPreLocation == null) {
            restoreLocation();
        }
    }

    private void updateNotification() {
        if (mRunDisplay != null) {
            long duration = mRunDisplay.getDuration();
            if (duration % 10 == 0) {
            }
        }
    }

    private Notification getNotification() {
        // Any exception, such as a missing current run, is logged and null is returned.
        try {
            long duration = mRunDisplay.getDuration();
            // Duration in seconds is shown as HH:MM:SS: 3725 s gives 1 h, 2 min and 5 s, so
            // "01:02:05".
            int hour = (int) (duration / 60 / 60);
            int min = (int) (duration / 60 % 60);
            int second = (int) (duration % 60);
            String time = String.format("%02d:%02d:%02d", hour, min, second);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "run_id";
                String name = "run_name";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // The run_id channel is created on each call; creating a channel whose id already
                // exists does not add a second one. achieveGoal posts on this same channel.
                NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, id)
                        .setSmallIcon(R.drawable.ic_app_small_logo)
                        .setContentTitle(getString(R.string.x_name))
                        .setContentText(time)
                        .setAutoCancel(false)
                        .setOngoing(true);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                // Tapping opens RunningActivity for this run's type through a TaskStackBuilder
                // back stack; request code 0 with FLAG_UPDATE_CURRENT updates the same
                // PendingIntent each time.
                stackBuilder.addNextIntent(RunningActivity.getRunningActivityIntent(this, mRunDisplay.getType(), true));
                PendingIntent intent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(intent);
                Notification notification = builder.build();
                return notification;
            } else {
                // Before O the builder needs no channel; content and tap target match the branch
                // above.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_app_small_logo)
                        .setContentTitle(getString(R.string.x_name))
                        .setContentText(time)
                        .setAutoCancel(false)
                        .setOngoing(true);
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                stackBuilder.addNextIntent(RunningActivity.getRunningActivityIntent(this, mRunDisplay.getType(), true));
                PendingIntent intent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(intent);
                Notification notification = builder.build();
                return notification;
            }
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 注册定位监听
     */
    private void registerLocation() {
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Without fine or coarse permission no listener is registered, so the run keeps counting
        // time but records no track.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        try {
            // If the chosen provider is null or fails, requestLocationUpdates throws and the catch
            // retries with the network provider at the same rates.
            mLocationManager.requestLocationUpdates(
                    getProvider(), 1000, GPS_MIN_DISTANCE, mLocationListener);
        } catch (Exception e) {
            e.printStackTrace();

            // 使用网络定位
            mLocationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 1000, GPS_MIN_DISTANCE, mLocationListener);
        }
    }

    private void unregisterLocation() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    private String getProvider() {
        String result;

        Criteria criteria = new Criteria();
        // getBestProvider with enabledOnly true picks among enabled providers, favouring fine
        // accuracy, speed and low power at no cost.
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(true);

        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
        result = mLocationManager.getBestProvider(criteria, true);

        return result;
    }

    /**
     * Command控制
     * @param intent
     * @param flags
     * @param startId
     * @return
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand.. intent: " + intent);
        // A null intent is what the system passes when it restarts a sticky service after killing
        // it; here that ends the service instead of resuming.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        int command = intent.getIntExtra(COMMAND_CODE, RunDisplay.START);
        int type = intent.getIntExtra(SPORT_TYPE, 0);
        Log.i(TAG, "RunningService command: " + command + ", type: " + type);

        // Each command replaces the in-memory run with the latest stored one, which save2DB
        // rewrites every second.
        mRunDisplay = mRunDisplayDAL.queryLatest();
        // The stored run comes without its track, and the distance is worked out from the whole
        // track, so the track is loaded with it.
        if (mRunDisplay != null) {
            mRunDisplay.setLocationList(mRunLocationDAL.queryList(mRunDisplay.getId()));
        }
        // A new run begins when none is stored, or when the stored one is STOP and the command is
        // START; a stopped run with any other command falls through both branches unchanged.
        if(mRunDisplay == null || (mRunDisplay.getState() == RunDisplay.STOP && command == RunDisplay.START)) { // 1. 开始跑步...
            Log.i(TAG, "RunningService 开始跑步");
            mRunDisplay = new RunDisplay();
            mRunDisplay.setState(RunDisplay.RUNNING);
            mRunDisplay.setType(type);
            mRunDisplay.setDistance(0);
            mRunDisplay.setDuration(0);
            mRunDisplay.setStartTime(System.currentTimeMillis());
            mRunDisplayDAL.insertOrUpdate(mRunDisplay);
            updateState(RunDisplay.RUNNING);
            // Clears the goal-reached flag so save2DB can alert once for this new run.
            AppConfig.setRunReminder(false);
        } else if (mRunDisplay != null && mRunDisplay.getState() != RunDisplay.STOP){
            // For an unfinished run, START keeps its current state (a paused run stays PAUSE),
            // while any other command becomes the state: PAUSE pauses, and STOP makes the next
            // save end the service.
            updateState(command == RunDisplay.START ? mRunDisplay.getState() : command);
        }
        // Every start (startForegroundService from O on) must put the service in the foreground.
        startForeground(1, getNotification());

        // START_STICKY asks the system to restart the service after it is killed; that restart
        // arrives with a null intent, handled above.
        return START_STICKY;
    }

    private void restoreLocation() {
        String location = AppConfig.getPreLocation();
        if(!TextUtils.isEmpty(location)) {
            // Reverses savePreLocation: Base64 text back to bytes, the bytes into a Parcel, then
            // the Location read out.
            byte[] decode = Base64.decode(location, Base64.DEFAULT);
            Parcel parcelDecode = Parcel.obtain();
            parcelDecode.unmarshall(decode, 0, decode.length);
            // After unmarshall the position sits at the end of the data, so it is rewound before
            // reading.
            parcelDecode.setDataPosition(0);
            mPreLocation = parcelDecode.readParcelable(Location.class.getClassLoader());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 服务销毁...
        exitRunning();
    }

    private void exitRunning() {
        // Called from onDestroy on the main thread and from save2DB on the save thread once a run
        // is STOP.
        unregisterLocation();
        stopForeground(true); // 通知栏的通知
        mHandler.removeCallbacks(mUpdateTimeRunnable);
        // handleMessage queues the next SAVE_REQUEST before calling save2DB, so this removal is
        // what stops the loop after a STOP save.
        mServiceHandler.removeMessages(SAVE_REQUEST);
        stopSelf();
    }

    private void updateTime() {
        if (mRunDisplay == null) {
            return;
        }
        // Called once per second, so duration grows by one second per tick and paused or stopped
        // time is not counted.
        if (mRunDisplay.getState() == RunDisplay.RUNNING) {
            mRunDisplay.setDuration(mRunDisplay.getDuration() + 1); // 累加时间
        }
    }

    /**
     * 存储数据到数据库中
     */
    private void save2DB() {
        if (mRunDisplay == null) {
            return;
        }

        // The deep copy is a snapshot, so the writes and the RunEvent do not see changes the main
        // thread makes in the meantime.
        RunDisplay display = RunDisplay.cloneDeep(mRunDisplay);
        mRunDisplayDAL.insertOrUpdate(display);
        if (display.getLocationList() != null) {
            // The whole track is written on every save, not only new points.
            mRunLocationDAL.insertOrUpdateAll(display.getLocationList());
        }
        EventBus.getDefault().post(new RunEvent(display.getId(), display.getState()));

        // After a STOP save, the goal checks below still run once on the stopped run.
        if (display.getState() == RunDisplay.STOP) {
            exitRunning();
            mPreLocation = null; // savePreLocation runs after this and must store the cleared value
            clearPreLocation();
        }

        // Goal kind per sport type: 1 checks distance, 2 checks time, and any other value checks
        // nothing.
        int targetState = AppConfig.getTargetState(RunningSetting.getTypeLabel(display.getType()));
        switch (targetState) {
            case 1: { // 距离目标达成推送
                double distance = LocationUtils.getDistance(display); // 单位：m
                double distanceTarget = AppConfig.getDistanceTarget(RunningSetting.getTypeLabel(display.getType()));
                int systemUnit = AppConfig.getSystemUnit();
                // With systemUnit 1 the target goes through MetricChangeUtil.mile2Km before being
                // compared with the track distance in kilometres.
                if (systemUnit == 1) {
                    distanceTarget = MetricChangeUtil.mile2Km(distanceTarget);
                }
                // The track distance is in metres, so 5230 m counts as 5.23 and meets a 5.0
                // target. Together with setRunReminder(true) below, this alerts at most once until
                // onStartCommand starts a new run and clears the flag.
                if (distanceTarget <= distance / 1000 && !AppConfig.getRunReminder()) {
                    achieveGoal(getString(R.string.xman_band_114));
                    AppConfig.setRunReminder(true);
                }
                break;
            }
            case 2: { // 时间目标达成推送
                long duration = display.getDuration(); // 单位：s
                long timeTarget = AppConfig.getTimeTarget(RunningSetting.getTypeLabel(display.getType()));
                // The time target is in minutes: a target of 30 is met once duration reaches 1800
                // s.
                if (timeTarget * 60 <= duration && !AppConfig.getRunReminder()) {
                    achieveGoal(getString(R.string.xman_band_113));
                    AppConfig.setRunReminder(true);
                }
                break;
            }
        }
    }

    /**
     * 达成目标
     */
    private void achieveGoal(String content) {
        Log.i(TAG, "achieveGoal.. content: " + content);
        // Posts on the run_id channel that getNotification creates, under the fixed id 3, so a
        // later alert replaces an earlier one; it cancels itself when tapped and vibrates for four
        // seconds.
        Intent resultIntent = new Intent(this, MainActivity.class); // 点击后跳转MainActivity
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, "run_id")
                .setSmallIcon(R.drawable.ic_app_small_logo) // 小图标
                .setContentTitle(getString(R.string.x_name)).setContentText(content)  // 显示内容
                .setContentIntent(resultPendingIntent)
                .build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(3, notification); // id指定为3
        Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(4000);  // 震动4秒
    }

    /**
     * 清空位置数据
     */
    private void clearPreLocation() {
        AppConfig.setPreLocation(""); // 清空
    }

    /**
     * 存储上一个定位
     */
    private void savePreLocation() {
        String encode = "";
        // Marshals the Location through a Parcel and stores it as Base64; with no previous fix an
        // empty value is stored, the same as clearPreLocation.
        if (mPreLocation != null) {
            Parcel parcelEncode = Parcel.obtain();
            parcelEncode.writeParcelable(mPreLocation, 0);
            byte[] bytes = parcelEncode.marshall();
            encode = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        AppConfig.setPreLocation(encode);
    }

    /***************************************************************/
    /* Model control..
    /**
     * 更新跑步状态
     *
     * @param state
     */
    private void updateState(final int state) {
        if (mRunDisplay == null) {
            return;
        }

        // Only the state changes; updateTime, updateLocation and save2DB read it on their next
        // run.
        mRunDisplay.setState(state);
    }

    /**
     * 更新当前定位，并更新显示信息
     *
     * @param newLocation
     */
    private void updateLocation(final Location newLocation) {
        if (mRunDisplay == null) {
            return;
        }

        // Every accepted fix becomes a RunLocation tied to the current run id.
        RunLocation chartItem = new RunLocation();
        chartItem.setDisplayId(mRunDisplay.getId());
        chartItem.setLatitude(newLocation.getLatitude());
        chartItem.setLongitude(newLocation.getLongitude());
        chartItem.setSplitTime(System.currentTimeMillis());
        chartItem.setAccuracy(newLocation.getAccuracy());
        // Speed codes: -999 marks a pause and only its first point is stored, breaking the track;
        // -888 marks a point with accuracy over 32 m, stored but not joined by a line.
        if (mRunDisplay.getState() == RunDisplay.PAUSE) {
            // While paused, mPreLocation is still set only for the first fix after running, so one
            // -999 point is stored, and the null set below skips the rest.
            chartItem.setSpeed(-999); // 运动暂停，速度定义为-999m/s
            if (mPreLocation != null) { // the first point since running
                mRunDisplay.addLocation(chartItem);
            }
        } else if (newLocation.hasAccuracy() && newLocation.getAccuracy() > 32) {
            chartItem.setSpeed(-888); // 定义成-888，表示精度不高的值，点不连线，直接进行计算
        } else {
            chartItem.setSpeed(newLocation.getSpeed()); // 原始速度
        }

        // 切换到暂停的时候，mPreLocation丢弃掉
        if (mRunDisplay.getState() != RunDisplay.RUNNING) {
            // Any state other than RUNNING forgets the previous fix; while RUNNING, each fix
            // becomes the new mPreLocation.
            mPreLocation = null;
        } else {
            if (mPreLocation == null) { // null的时候
                if (chartItem.getSpeed() != -999) { // -999
                    mPreLocation = newLocation;
                }
            } else {
                if (chartItem.getSpeed() != -999) { // 非-999的时候
                    mPreLocation = newLocation;
                } else {
                    mPreLocation = null; // 不停的置空
                }
            }
        }

        // APP自身控制过滤噪点，只存储有意义的点
        if (chartItem.getSpeed() != -999) {
            // The paused point was already added above, so -999 points are left out here to avoid
            // a duplicate.
            mRunDisplay.addLocation(chartItem);
        }
        // Distance is recomputed from the whole track on every fix.
        mRunDisplay.setDistance(LocationUtils.getDistance(mRunDisplay));
    }

    /**
     * 定位监听
     */
    private class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // Fixes worse than 40 m are ignored entirely and never reach the track.
            if (location.getAccuracy() > 40) { // 过滤手机端的噪点
                return;
            }
            updateLocation(location);
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
        @Override
        public void onProviderEnabled(String provider) {
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /**
     * sqlite save handler
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg.what == SAVE_REQUEST) {
                // Queued before saving, so the next save stays pending while this one runs;
                // savePreLocation comes after save2DB so it stores the fix as save2DB left it.
                mServiceHandler.sendEmptyMessageDelayed(SAVE_REQUEST, 1000); // 1000ms一次
                save2DB();
                savePreLocation();
                updateNotification();
            }
        }
    }

    /**
     * 每秒时间更新线程
     */
    private final Runnable mUpdateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduled first, so the tick keeps a one-second cadence regardless of updateTime.
            mHandler.postDelayed(mUpdateTimeRunnable, 1000);
            updateTime();
        }
    };

}
