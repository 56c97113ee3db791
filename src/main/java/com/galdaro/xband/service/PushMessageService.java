/*
 * Runs a main-looper countdown that, once a login is recorded, uploads the push token a single
 * time and then fetches push messages from the server, showing each one as a notification.
 * mTimeStep ticks every 10 s and triggers a fetch when mCountDown runs out, giving one fetch per
 * two hours. mGetRightNow fetches at once and restarts that countdown, and onCreate schedules it
 * 10 s after creation. mSendToken remembers a successful upload both in memory and in AppConfig.
 * mLess is updated by DeviceLessEvent over EventBus and copied into every parsed message. On
 * Android O and later the service puts itself in the foreground.
 */
package com.galdaro.xband.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.cache.PushMessage;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.event.DeviceLessEvent;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.utils.NotificationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于检测推送消息的后台服务
 */
public class PushMessageService extends Service {
    private static final String TAG = "Jxr35";

    /**
     * 两个小时间隔
     */
    private static final int TIME_GAP = 2 * 60 * 60;

    /**
     * 倒计时
     */
    private int mCountDown = TIME_GAP;

    /**
     * 推送消息id
     */
    private int mNotifyId = 110;

    /**
     * 设备less模式，用于区分消息
     */
    private boolean mLess = false;

    /**
     * 是否成功上传
     */
    private boolean mSendToken = AppConfig.getUploadToken();

    /**
     * N毫秒后运行
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 用于发送通知的工具类
     */
    private NotificationUtils mNotificationUtils;

    /**
     * 倒计时runnable
     */
    private Runnable mTimeStep = new Runnable() {
        @Override
        public void run() {
            // Counts mCountDown down in 10-second steps: from 7200 it reaches 0 after 720 ticks,
            // so the next tick, 7200 s after the first, fetches, resets the count and restarts the
            // chain at once.
            if (mCountDown > 0) {
                mHandler.postDelayed(mTimeStep, 10 * 1000);
                mCountDown -= 10;
            } else {
                addPushToken();
                mCountDown = TIME_GAP;
                mHandler.post(mTimeStep);
            }
        }
    };

    /**
     * 立马拉取
     */
    private Runnable mGetRightNow = new Runnable() {
        @Override
        public void run() {
            addPushToken();
            // Removing the pending tick first keeps a single countdown chain; two chains would
            // each subtract 10 and shorten the period.
            mHandler.removeCallbacks(mTimeStep);
            mCountDown = TIME_GAP;
            mHandler.post(mTimeStep);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 上传推送token
     */
    private void addPushToken() {
        // While no login is recorded, the countdown is cancelled and mGetRightNow is retried after
        // 10 s; since mGetRightNow calls back here, this repeats every 10 s until login.
        if (!AppConfig.getLoginHistory()) {
            // 未登录时10s后重试
            mHandler.removeCallbacks(mTimeStep);
            mHandler.postDelayed(mGetRightNow, 10 * 1000);
            return;
        }
        // mSendToken starts from AppConfig, so after one successful upload later cycles go
        // straight to fetching.
        if (mSendToken) {
            getPushMessage();
        } else {
            OkHttpUtils.addPushToken(this, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A failed upload is not retried on its own; mSendToken stays false, so the
                    // next cycle tries again.
                    Log.i(TAG, "添加token失败..");
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    int code = response.code();
                    if (code == 200) {
                        mSendToken = true;
                        // Also stored in AppConfig, so a recreated service skips the upload too.
                        AppConfig.setUploadToken(true);
                        // The fetch is started through the main-looper handler rather than
                        // directly from this callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getPushMessage();
                            }
                        });
                        Log.i(TAG, "添加token成功..");
                    } else {
                        Log.i(TAG, "添加token失败.. code = " + code);
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceLessEvent event) {
        // Runs on the main thread; the value is read later when messages are parsed, so each
        // message carries the mode current at fetch time.
        mLess = event.isLess;
    }

    /**
     * 拉取消息
     */
    private void getPushMessage() {
        OkHttpUtils.getPushMessage(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i(TAG, "拉取message失败..");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                // The body is read before the status check, so it is consumed on every response,
                // including errors.
                String data = response.body().string();
                if (code == 200) {
                    List<PushMessage> msgList = new ArrayList<>();
                    // A parse error stops the loop but keeps what was already parsed: if the third
                    // element is not an object, the first two are still shown.
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PushMessage message = new PushMessage();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // optString does not throw for a missing key, so a message lacking a
                            // field is still kept.
                            message.title = jsonObject.optString("title");
                            message.content = jsonObject.optString("content");
                            message.path = jsonObject.optString("path");
                            message.lessMode = mLess;
                            msgList.add(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (PushMessage message : msgList) {
                        sendNotification(message);
                    }
                } else {
                    Log.i(TAG, "拉取message失败.. code = " + code);
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "PushMessageService.create()..");
        // First attempt comes 10 s after creation; mGetRightNow then starts the countdown chain.
        mHandler.postDelayed(mGetRightNow, 10 * 1000);
        // Registered here and unregistered in onDestroy; this is how DeviceLessEvent reaches
        // onEventMainThread.
        EventBus.getDefault().register(this);
        mNotificationUtils = new NotificationUtils(this);

        // From Android O the service is shown in the foreground; if NotificationUtils returns no
        // notification, an empty Notification is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationUtils(this).initBandNotification();
            if (notification != null) {
                startForeground(95279528, notification);
            } else {
                startForeground(95279528, new Notification());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both mTimeStep and mGetRightNow, since both run on mHandler.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 发送消息
     */
    private void sendNotification(PushMessage message) {
        // The id is taken before the increment, so the first message gets 110 and the field then
        // holds 111.
        int id = mNotifyId++;
        Log.i(TAG, "sendNotification.. mNotifyId: " + mNotifyId + ", id: " + id
                + ", title: " + message.title + ", path: " + message.path);
        // The tap target is built by PushMessage.getIntent from the whole message.
        mNotificationUtils.sendNotification(message.title, message.content,
                PushMessage.getIntent(this, message));
    }

    private void initNotification(PushMessage message) {
        mNotifyId++;
        Log.i(TAG, "initNotification.. mNotifyId: " + mNotifyId + ", SDK: " + Build.VERSION.SDK_INT);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Only on Android O and later does this create a low-importance channel and post a
        // notification under the incremented mNotifyId; on older versions it only increments the
        // counter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id1 = "aaaa";
            String name = "bbbb";
            String description = "cccc";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(id1, name, importance);
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannel.getId());
            if (manager != null) {
                /**
                 * 发送通知
                 */
                manager.notify(mNotifyId, builder.build());
            }
        }
    }
}
