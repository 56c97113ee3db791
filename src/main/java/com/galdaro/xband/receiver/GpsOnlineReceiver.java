/*
 * Builds a new GpsOnlinePresenter with the receiving Context and starts it for every broadcast;
 * the Intent's action and extras are not read.
 */
package com.galdaro.xband.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galdaro.xband.mvp.presenter.GpsOnlinePresenter;

public class GpsOnlineReceiver extends BroadcastReceiver {
    private static final String TAG = "Jxr35";
    public GpsOnlineReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "GpsOnlineReceiver.. onReceive.. ");
        new GpsOnlinePresenter(context).start();
    }
}
