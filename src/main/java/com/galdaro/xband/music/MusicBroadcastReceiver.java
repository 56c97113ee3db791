/*
 * Turns a player's track broadcast into a MusicBean and passes it to the shared MusicManager,
 * which forwards it to the band. Afterwards it logs every extra the broadcast carried.
 */
package com.galdaro.xband.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MusicBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "MusicBroadcastReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive.. action: " + intent.getAction());
        MusicBean musicBean = new MusicBean();
        musicBean.artistName = intent.getStringExtra("artist");
        musicBean.album = intent.getStringExtra("album");
        musicBean.track = intent.getStringExtra("track");
        // The play state is read from "playing" first and falls back to "isPlaying" only when that
        // is false or absent, so a true value under either key wins.
        musicBean.playing = intent.getBooleanExtra("playing", false);
        if (!musicBean.playing) {
            musicBean.playing = intent.getBooleanExtra("isPlaying", false);
        }
        // When the broadcast omits them, duration defaults to 3000 and position to 1000.
        musicBean.duration = intent.getLongExtra("duration", 3000);
        musicBean.position = intent.getLongExtra("position", 1000);
        Log.i(TAG, "onReceive.. musicBean: " + musicBean);
        // This runs before the extras dump, so a bean with a null track is dropped in
        // sendMusicToBand and the logging below still happens.
        MusicManager.getInstance().sendMusicToBand(musicBean, context);


        Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
            for (String key : bundle.keySet())
            {
                Log.i(TAG, "Key=" + key + ", Value=" + bundle.get(key));
            }
        }
    }

}
