/*
 * Shows the activity_aunt_info layout under a title bar whose left image closes the screen; data,
 * listener and click hooks do nothing.
 */
package com.galdaro.xband.ui.activity.aunt;

import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

public class AuntInfoActivity extends DeviceBaseActivity {

    private TitleBar titleBar;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_aunt_info);

        titleBar = (TitleBar) findViewById(R.id.title_bar_info);
        // Only the left image reacts; taps on the right image or right text are ignored, and
        // processClick is empty too.
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightImageClick() {

            }

            @Override
            public void onRightTextClick() {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void processClick(View v) {

    }
}
