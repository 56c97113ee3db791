/*
 * Runs a sticky Android service that listens for BLE connection changes from the band and turns
 * each one into EventBus events and resets of cached state. On a disconnect it schedules a delayed
 * runnable on a main-thread handler. If no reconnect cancels that runnable first, it fires the
 * anti-lost prompt once (ringtone, notification or vibration, per settings) and sets mLostFlag, so
 * the prompt does not repeat until the next connect clears the flag. On creation the service goes
 * to the foreground on Android 8.0 and later and registers with EventBus and the connection
 * manager; onDestroy undoes both registrations. It also queries the latest run record off the main
 * thread and restarts RunningService if that run was not stopped.
 */
package com.galdaro.xband.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;

import com.iwown.awlog.AwLog;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.SimpleConnectionChangeListener;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.dal.RunDisplayDAL;
import com.galdaro.xband.event.ConnectStateChangedEvent;
import com.galdaro.xband.event.ConnectStateEvent;
import com.galdaro.xband.event.DeviceHeartRatePlusEvent;
import com.galdaro.xband.event.DevicePressureLevel;
import com.galdaro.xband.event.StartConnectRightNow;
import com.galdaro.xband.event.StopConnectEvent;
import com.galdaro.xband.event.UpdatePlateEvent;
import com.galdaro.xband.event.UpdateTemperatureEvent;
import com.galdaro.xband.thread.ThreadManager;
import com.galdaro.xband.ui.activity.IntelligentActivity;
import com.galdaro.xband.utils.NotificationUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BleConnectService extends Service {
    private static final String TAG = "BandLog";

    /**
     * Set once the lost-link prompt has fired. Only onConnected resets it, so several disconnects
     * with no connect in between prompt at most once.
     */
    private boolean mLostFlag = false;
    /**
     * Bound to the main looper in the constructor, so the delayed prompt always runs on the UI
     * thread, whatever thread delivers the connection callbacks.
     */
    private Handler mHandler;
    private Runnable mStartRunnable;

    private final SimpleConnectionChangeListener mConnectListener = new SimpleConnectionChangeListener() {
        @Override
        public void onConnected() {
            // Cancelling the pending prompt here is what keeps a drop that reconnects within the
            // delay from alerting the user.
            mHandler.removeCallbacks(mStartRunnable);
            mLostFlag = false;
            EventBus.getDefault().post(new ConnectStateChangedEvent(true));
            EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.CONNECTED));
        }

        @Override
        public void onDisconnected() {
            AwLog.e(TAG,"----onDisconnected----");
            // The lost-link prompt goes off once the link has stayed down for the anti-lost delay
            // (seconds); onConnected cancels it.
            mHandler.removeCallbacks(mStartRunnable);
            // For example, a setting of 30 schedules the prompt 30000 ms later; the long literal
            // keeps the multiplication in long arithmetic.
            mHandler.postDelayed(mStartRunnable, AppConfig.getIntelligentNUmber() * 1000L);
            EventBus.getDefault().post(new ConnectStateChangedEvent(false));
            EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.DISCONNECTED));
            // Clears cached device data and the upgrade-prompt flags, so the next band to connect
            // is read afresh; the last-version setting is overwritten with an empty string.
            DeviceCache.getInstanse().clear();
            AppConfig.setLastVersion(AppConfig.getCurrentHVersion(), "");
            AppConfig.setLatestDescClicked(false);
            AppConfig.setUpgradeButtonClicked(false);
            // Posting zero or false for the pressure, heart-rate, temperature and plate features
            // resets those indicators for subscribers while no band is linked.
            EventBus.getDefault().post(new DevicePressureLevel(0));
            EventBus.getDefault().post(new DeviceHeartRatePlusEvent(false));
            EventBus.getDefault().post(new UpdateTemperatureEvent(false));
            EventBus.getDefault().post(new UpdatePlateEvent(false));
        }

        @Override
        public void onConnectedFailed(int status) {
            // A failure is reported only if the manager is not connected, so a failed attempt that
            // overlaps an existing link does not show as a failure.
            if (!BleOperateManager.getInstance(BleConnectService.this).isConnected()) {
                EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.CONNECTED_FAILED));
            }
        }

        @Override
        public void onConnecting() {
            AwLog.i(TAG, "BleConnectService 连接中");
            EventBus.getDefault().post(new ConnectStateEvent(ConnectStateEvent.CONNECTING));
        }



    };


    public BleConnectService() {
        mHandler = new Handler(Looper.getMainLooper());
        mStartRunnable = new Runnable() {
            @Override
            public void run() {
                // Does nothing when the prompt has already fired or no device MAC address is
                // saved, so an unbound app never prompts.
                if (!mLostFlag && !TextUtils.isEmpty(AppConfig.getDeviceMacAddress())) {
                    receiveIntel(BleConnectService.this);
                    mLostFlag = true;
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        // From API 26 a started service must call startForeground; a blank Notification is the
        // fallback when the helper returns null.
        if (Build.VERSION.SDK_INT >= 26) {//Android 8.0后台任务
            Notification notif = new NotificationUtils(MyApplication.getInstance()).initBandNotification();
            if (notif != null)
                startForeground(95279528, notif);//通过startForeground在通知栏弹出通知
            else {
                startForeground(95279528, new Notification());//通过startForeground在通知栏弹出通知
            }
        }
        BleOperateManager.getInstance(this).addOnConnectionChangeListener(mConnectListener);

        trySetupRunningService();
    }

    private void trySetupRunningService() {
        // The task holds the service only through a weak reference, so the database query does not
        // keep a destroyed service alive.
        TrySetupTask task = new TrySetupTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupRunning(RunDisplay display) {
        // Only a run whose stored state is not STOP is resumed; its type and state are passed on
        // so RunningService can continue it.
        if (display.getState() != RunDisplay.STOP) {
            RunningService.startRunningService(this, display.getType(), display.getState());
        }
    }

    @Deprecated
    public void getPhoneInfo() {//获取手机型号
        AwLog.i(TAG, "getPhoneInfo.. MODEL: " + android.os.Build.MODEL + ", BRAND: " + android.os.Build.BRAND);
    }


    /**
     * 1st call onCreate()
     * 2nd call onStartCommand()
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is never read.
        return START_STICKY;//会重新调用onStartCommand
    }

    @Override
    public void onDestroy() {
        AwLog.i(TAG, "onDestroy...");
        // Mirrors the registrations made in onCreate, so a destroyed service gets no further
        // callbacks or events.
        BleOperateManager.getInstance(this).removeOnConnectionChangeListener(mConnectListener);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StopConnectEvent event) {
        AwLog.i(TAG, "onEventMainThread... StopConnectEvent.. mEnable: " + event.enable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StartConnectRightNow event) {
        AwLog.i(TAG, "onEventMainThread... StartConnectRightNow");
        // Requests a wake-up only when no link exists; a StartConnectRightNow while connected is
        // just logged.
        if (!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            ThreadManager.getInstance().wakeUpNotWait();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        AwLog.i(TAG, "onBind...");
        // Returning null means the service can be started but not bound.
        return null;
    }


    /**
     * Works on the static MediaPlayer held by IntelligentActivity. The first call creates the
     * player from the default notification sound; later calls stop it if it is still playing.
     * Because a stopped player must be prepared again before start, prepare is called, and its
     * failure is caught so that start is still attempted.
     */
    public static void startAlarm(Context context) {
        try {
            AwLog.i(TAG, "startAlarm...");
            Uri alert = RingtoneManager.getActualDefaultRingtoneUri(context,
                    RingtoneManager.TYPE_NOTIFICATION);
            if (IntelligentActivity.mMediaPlayer == null && alert != null) {
                IntelligentActivity.mMediaPlayer = MediaPlayer.create(context, alert);
            } else if (IntelligentActivity.mMediaPlayer != null && IntelligentActivity.mMediaPlayer.isPlaying()) {
                IntelligentActivity.mMediaPlayer.stop();
            }
            // With no default notification sound and no existing player, there is nothing to play.
            if (IntelligentActivity.mMediaPlayer == null) return;
            IntelligentActivity.mMediaPlayer.setLooping(false);//只播放一次

            try {
                IntelligentActivity.mMediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }

            IntelligentActivity.mMediaPlayer.start();//开始播放
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each channel is gated by the master anti-lost switch and its own setting. Vibration is also
     * skipped if the band has reconnected by the time this runs.
     */
    public void receiveIntel(Context context) {
        //start ringtone prompt & notification
        AwLog.i(TAG, "receiveIntel...");
        if (AppConfig.isIntelligent()) {
            if (AppConfig.isIntelligentBell()) {//如果有铃声
                startAlarm(context);
            }

            if (AppConfig.isIntelligentNotif()) {//如果有通知栏提示
                new NotificationUtils(this).initBandNotification();
            }
            if (AppConfig.isIntelligentVibration()) {//如果有震动
                if (!BleOperateManager.getInstance(this).isConnected()) {//未连接时震动提醒
                    Vibrator vibrator;
                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);//震动
                    // Vibrates once for 2000 ms.
                    vibrator.vibrate(2 * 1000);
                }
            }
        }
    }

    /**
     * Loads the most recent run record on a pool thread, then hands it back to the service on the
     * main thread in onPostExecute.
     */
    private static class TrySetupTask extends AsyncTask<Void, Void, RunDisplay> {
        private final WeakReference<BleConnectService> mReference;

        TrySetupTask(BleConnectService reference) {
            mReference = new WeakReference<>(reference);
        }

        @Override
        protected RunDisplay doInBackground(Void... v) {
            BleConnectService service = mReference.get();
            if (service != null) {
                return new RunDisplayDAL().queryLatest();
            }
            // Returns null when the service has been collected, so onPostExecute does nothing.
            return null;
        }

        @Override
        protected void onPostExecute(RunDisplay display){
            BleConnectService service = mReference.get();
            // A null record or a collected service leaves RunningService untouched.
            if (service != null && display != null) {
                service.setupRunning(display);
            }
        }
    }
}
