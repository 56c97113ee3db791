/*
 * Shows a static help screen: it sets its layout and lets the title bar's left icon close it,
 * loading no data and handling no clicks.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

public class FriendHelpActivity extends HomeBaseActivity {

    @Override
    public void initUI() {
        setContentView(R.layout.activity_friend_help);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    /**
     * Left empty because nothing in this screen registers the activity as a click listener.
     */
    @Override
    protected void processClick(View v) {
    }
}
