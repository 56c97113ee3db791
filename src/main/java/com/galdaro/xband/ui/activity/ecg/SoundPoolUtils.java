/*
 * Plays the ecg raw sound through a SoundPool made on construction; play may be called repeatedly,
 * and release must come last. setSoundOpen switches plays between full volume and silence.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.galdaro.xband.R;

public class SoundPoolUtils {

    public static final String TAG = "SoundPoolUtils";

    private SoundPool mSoundPool;
    private float mVolumeRatio;
    private int mSoundId;
    private boolean mSoundOpen = true;

    @SuppressWarnings("deprecation")
    public SoundPoolUtils(Context context) {
        // Up to 100 streams may play at once; load returns at once and decodes in the background.
        mSoundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
        mSoundId = mSoundPool.load(context, R.raw.ecg, 1);

        //获取当前音量
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mgr != null) {
            float currentVolumeIndex = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            //获取最大音量
            float maxVolumeIndex = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // Ratio of current to maximum music volume, e.g. 6 of 15 gives 0.4; a muted stream
            // gives 0, replaced by 0.2. If no AudioManager is returned, the ratio stays 0.
            mVolumeRatio = currentVolumeIndex / maxVolumeIndex;
            if (mVolumeRatio == 0) {
                mVolumeRatio = 0.2f;
            }
        }
    }

    /**
     * 播放音效
     */
    public void play() {
        Log.i(TAG, "play... mSoundOpen: " + mSoundOpen);
        // When sound is closed the sample still plays, at volume 0 on both channels; priority 1,
        // no loop, normal rate.
        mSoundPool.play(mSoundId, mSoundOpen ? 1.0f : 0.0f, !mSoundOpen ? 0.0f : 1.0f,
                1,
                0,
                1);
    }

    /**
     * 释放soundpool
     */
    public void release() {
        mSoundPool.stop(mSoundId);
        mSoundPool.release();
    }

    public void setSoundOpen(boolean soundOpen) {
        mSoundOpen = soundOpen;
    }
}
