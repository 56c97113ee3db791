/*
 * Reads the stored float-ball choice into the switch. On every toggle it saves the new value first
 * and then shows or hides the ball through the shared FloatWindowManager instance. The title bar's
 * left image closes the screen.
 */
package com.galdaro.xband.ui.activity.common;

import android.view.View;
import android.widget.CompoundButton;

import com.lanriren.floatwindow.FloatWindowManager;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;

/**
 * Switch for the floating connection ball: the choice is kept in AppConfig and the ball is shown
 * or hidden at once.
 */
public class FloatBallActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener {

    private TitleBar mTitleBar;
    private SettingItemView mFloatBallState;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_float_ball);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mFloatBallState = (SettingItemView) findViewById(R.id.float_ball_state);
    }

    @Override
    public void initData() {
        // If this runs before initListener attaches the listener, setting the switch from the
        // stored value neither saves it again nor shows or hides the ball.
        mFloatBallState.setToggleChecked(AppConfig.getFloatBallSwitch());
    }

    @Override
    public void initListener() {
        mFloatBallState.setOnCheckChangeListener(this);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saved before show or hide, so the stored choice follows the switch even if either call
        // throws.
        AppConfig.setFloatBallSwitch(isChecked);
        if (isChecked) {
            FloatWindowManager.getInstance().show();
        } else {
            FloatWindowManager.getInstance().hide();
        }
    }

    @Override
    protected void processClick(View v) {
    }
}
