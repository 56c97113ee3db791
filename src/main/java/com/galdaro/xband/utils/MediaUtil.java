/*
 * Plays an alert made of a short vibration and the device's default ringtone on a background
 * thread, and stops both on request. The constructor takes the audio and vibrator services from
 * the application singleton. vibrateAndPlayTone reads and writes lastNotificationTime and caches
 * the Ringtone on first use, and stopRing later stops that ringtone along with any vibration. A
 * call made less than MIN_TIME_OUT after the last accepted one is dropped, and nothing plays in
 * silent ringer mode.
 */
package com.galdaro.xband.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.iwown.awlog.AwLog;
import com.galdaro.xband.MyApplication;

/**
 * @描述 : 音视频副工具类：播放提示音、震动等
 */
public class MediaUtil {
    protected AudioManager audioManager;
    protected Vibrator vibrator;
    private Ringtone ringtone;
    /**
     * Wall-clock time of the last accepted alert; it is zero until the first one, so the first
     * call always passes the time check.
     */
    long lastNotificationTime;

    /**
     * Minimum gap in milliseconds between two accepted alerts.
     */
    private static final int MIN_TIME_OUT = 2000;

    public MediaUtil() {
        audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
    }


    /**
     * 震动并播放默认铃声，两次调用间隔小于 MIN_TIME_OUT 时忽略，静音模式下不提醒
     */
    public void vibrateAndPlayTone() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    // Example: a call 1500 ms after the last accepted one is dropped, and a call
                    // 2000 ms or more after it goes on.
                    if (System.currentTimeMillis() - lastNotificationTime < MIN_TIME_OUT) {
                        return;
                    }
                    // The timestamp is taken before the silent-mode check, so a call made in
                    // silent mode still starts a new 2000 ms window.
                    lastNotificationTime = System.currentTimeMillis();
                    if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                        // 静音模式
                        return;
                    }
                    // Durations are in milliseconds: wait 0, vibrate 180, pause 80, vibrate 120.
                    long[] pattern = {0, 180, 80, 120};   // 停止 开启 停止 开启
                    vibrator.vibrate(pattern, -1);           // -1 表示不重复
                    vibrator.vibrate(10000);
                    // The ringtone is resolved once and reused by later calls and by stopRing; if
                    // the system returns none, this thread ends without sound and the next call
                    // tries again.
                    if (ringtone == null) {
                        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                        ringtone = RingtoneManager.getRingtone(MyApplication.getInstance(), uri);
                        if (ringtone == null) {
                            return;
                        }
                    }
                    if (!ringtone.isPlaying()) {
                        // 未在播放，开始响铃
                        ringtone.play();
                        AwLog.i("HeZhiYuan", "3333333333");
                    } else {
                        // 停止 重新响铃
                        AwLog.i("HeZhiYuan", "asdfasdfasdfadsf");
                        // Stopping first restarts the tone from its beginning instead of leaving
                        // the current playback running.
                        ringtone.stop();
                        ringtone.play();
                    }
                } catch (Exception e) {
                    // Any failure is only printed, and the thread ends quietly.
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Can be called before any alert: a null ringtone is skipped, and vibration is cancelled only
     * on devices that report a vibrator.
     */
    public void stopRing() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }

        if(vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }
    }
}
