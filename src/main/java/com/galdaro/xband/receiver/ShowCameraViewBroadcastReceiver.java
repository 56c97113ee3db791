/*
 * Opens the camera and picture screen through UIHelper for any broadcast it receives, using the
 * receiving Context; the Intent is ignored.
 */
package com.galdaro.xband.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdaro.xband.common.UIHelper;

public class ShowCameraViewBroadcastReceiver extends BroadcastReceiver {
    public ShowCameraViewBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UIHelper.showCameraAndPicture(context);
    }
}
