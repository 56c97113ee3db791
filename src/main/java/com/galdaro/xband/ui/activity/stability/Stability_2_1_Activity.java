/*
 * Shows a guide page of five image views whose pictures depend on the app language. initUI
 * inflates the layout and binds the views. initData fills them with one of two resource sets, and
 * initListener makes the title bar's left icon close the page. The view fields are set only inside
 * ButterKnife.bind, so initData and initListener throw a NullPointerException if they run before
 * initUI.
 */
package com.galdaro.xband.ui.activity.stability;

import android.view.View;

import butterknife.ButterKnife;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.Fsgifview;
import com.galdaro.xband.ui.view.TitleBar;

public class Stability_2_1_Activity extends DeviceBaseActivity {
    TitleBar mTitleBar;
    Fsgifview mGif1;
    Fsgifview mGif2;
    Fsgifview mGif3;
    Fsgifview mGif4;
    Fsgifview mGif5;

    /**
     * No click handling is done here; the title bar listener in initListener is the only handler
     * this class sets up.
     */
    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_stability_2_1);
        // Binding must come after setContentView, because it looks up the views inside the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // Chinese images are used when isChinese returns true, and the English set in every other
        // case.
        boolean isch = AppConfig.isChinese(this);
        if (isch) {
            mGif1.setImageResource(R.mipmap.stability_2_1_1_ch);
            mGif2.setImageResource(R.mipmap.stability_2_1_2_ch);
            mGif3.setImageResource(R.mipmap.stability_2_1_3_ch);
            mGif4.setImageResource(R.mipmap.stability_2_1_4_ch);
            mGif5.setImageResource(R.mipmap.stability_2_1_5_ch);
        } else {
            mGif1.setImageResource(R.mipmap.stability_2_1_1_en);
            mGif2.setImageResource(R.mipmap.stability_2_1_2_en);
            mGif3.setImageResource(R.mipmap.stability_2_1_3_en);
            mGif4.setImageResource(R.mipmap.stability_2_1_4_en);
            mGif5.setImageResource(R.mipmap.stability_2_1_5_en);
        }
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            // Only the left image is overridden; other title bar clicks keep the default behaviour
            // of SimpleTitleBarClickListener.
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }
}
