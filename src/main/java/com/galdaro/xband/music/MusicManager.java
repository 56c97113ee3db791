/*
 * Keeps one shared instance that listens for music players' metadata and play-state broadcasts. It
 * passes the playing flag, the music-stream volume as a percentage, and the track of each
 * MusicBean it receives to FileHandle.executeMusicSend. The broadcast receiver exists only between
 * register and unregister. A private helper briefly takes and then releases transient audio focus
 * while music is playing.
 */
package com.galdaro.xband.music;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.iwown.awlog.AwLog;
import com.lanriren.api.file.FileHandle;
import com.galdaro.xband.MyApplication;

public class MusicManager {

    private final static String TAG = "MusicManager";

    /**
     * Created lazily by getInstance; the second null check inside the lock stops two racing
     * threads from each building an instance.
     */
    private static MusicManager mInstance;
    /**
     * Binds to the looper of whichever thread first builds the singleton, so that first
     * getInstance call must come from a thread with a looper.
     */
    private Handler mHandler = new Handler();

    public static MusicManager getInstance() {
        if (mInstance == null) {
            synchronized (MusicManager.class) {
                if (mInstance == null) {
                    mInstance = new MusicManager();
                }
            }
        }
        return mInstance;
    }

    private MusicManager() {
        mFileHandle = FileHandle.getInstance(MyApplication.getInstance());
    }

    /**
     * This listener only logs; requesting and abandoning focus must use this same object.
     */
    private AudioManager.OnAudioFocusChangeListener mListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.i(TAG, "onAudioFocusChange.. focusChange: " + focusChange);
        }
    };

    private MusicBroadcastReceiver mMusicReceiver;
    private MusicBean mMusicBean;
    private FileHandle mFileHandle;

    /**
     * Listens for the players' track broadcasts; MusicBroadcastReceiver hands each track to
     * sendMusicToBand.
     */
    public void register(Activity activity) {
        // Repeated calls do nothing until unregister clears the field, so the receiver is never
        // registered twice.
        if (mMusicReceiver == null) {
            mMusicReceiver = new MusicBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.android.music.metachanged");
            filter.addAction("com.android.music.playstatechanged");
            // From API 33 a runtime receiver must state whether other apps can reach it, and these
            // actions come from player apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.getApplicationContext().registerReceiver(mMusicReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                activity.getApplicationContext().registerReceiver(mMusicReceiver, filter);
            }
        }
    }
    public void unregister(Activity activity) {
        if (mMusicReceiver != null) {
            // Both registration and removal use the application context, so the receiver outlives
            // the activity passed in.
            activity.getApplicationContext().unregisterReceiver(mMusicReceiver);
            mMusicReceiver = null;
        }
    }

    private void preformTogglePause(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean isPlaying = audioManager.isMusicActive();
        Log.i(TAG, "preformTogglePause.. isPlaying: " + isPlaying);
        if (isPlaying) {
            boolean mAudioFocus = false;
            // Transient gain takes focus only briefly, and the handler abandons it 200 ms later.
            mAudioFocus = audioManager.requestAudioFocus(mListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            Log.i(TAG, "preformTogglePause.. mAudioFocus: " + mAudioFocus);
            if (mAudioFocus) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "preformTogglePause.. abandonAudioFocus..");
                        audioManager.abandonAudioFocus(mListener);
                    }
                }, 200);
            }
        }
    }

    /**
     * 发送音乐信息给手环
     *
     * @param musicBean
     * @param context
     */
    public void sendMusicToBand(MusicBean musicBean, Context context) {
        Log.i(TAG, "sendMusicToBand.. musicBean: " + musicBean);
        // A null bean or null track sends nothing and keeps the previously stored bean.
        if (musicBean == null || musicBean.track == null) {
            AwLog.i("HeZhiYuan", "-------");
            return;
        }
        this.mMusicBean = musicBean;
        mFileHandle.executeMusicSend(mMusicBean.playing, 0, getSystemVolume( context ), mMusicBean.track);
    }

    static int getSystemVolume(Context context) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
        int current = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
        Log.i(TAG, "getSystemVolume.. max: " + max + ", current: " + current);
        // Rounded-down integer percentage of the stream maximum: current 7 of max 15 gives 700 /
        // 15 = 46.
        return current * 100 /max;
    }
}
