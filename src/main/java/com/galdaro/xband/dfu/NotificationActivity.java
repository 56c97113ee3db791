/*
 * Trampoline activity for DFU notification taps: if it opens a new task, it starts
 * DeviceVersionActivity with the same extras; in every case it finishes at once.
 */
package com.galdaro.xband.dfu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdaro.xband.ui.activity.DeviceVersionActivity;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isTaskRoot()) {
            final Intent parentIntent = new Intent(this, DeviceVersionActivity.class);
            parentIntent.putExtras(getIntent().getExtras());
            startActivity(parentIntent);
        }
        finish();
    }
}
