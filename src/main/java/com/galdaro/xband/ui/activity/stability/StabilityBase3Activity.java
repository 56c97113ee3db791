/*
 * Shows the lock-screen cleaning guide as five animated images. initData picks the Chinese or
 * English image set according to AppConfig.isChinese. Views are bound in initUI, and the title
 * bar's left image closes the screen.
 */
package com.galdaro.xband.ui.activity.stability;

import android.view.View;

import butterknife.ButterKnife;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.Fsgifview;
import com.galdaro.xband.ui.view.TitleBar;

/**
 * 锁屏清理
 */

public class StabilityBase3Activity extends DeviceBaseActivity {


    /**
     * ButterKnife fills these in initUI, and all six must exist in the layout or binding throws.
     */
    TitleBar mTitleBar;
    Fsgifview mGif1;
    Fsgifview mGif2;
    Fsgifview mGif3;
    Fsgifview mGif4;
    Fsgifview mGif5;

    @Override
    protected void processClick(View v) {

    }


    @Override
    public void initUI() {
        setContentView(R.layout.activity_stability_base_3);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {

        // The image set is chosen each time initData runs, from the language check at that moment.
        if (AppConfig.isChinese(this)) {
            mGif1.setImageResource(R.mipmap.stability_lock_ch_1);
            mGif2.setImageResource(R.mipmap.stability_lock_ch_2);
            mGif3.setImageResource(R.mipmap.stability_lock_ch_3);
            mGif4.setImageResource(R.mipmap.stability_lock_ch_4);
            mGif5.setImageResource(R.mipmap.stability_lock_ch_5);
        } else {
            mGif1.setImageResource(R.mipmap.stability_lock_en_1);
            mGif2.setImageResource(R.mipmap.stability_lock_en_2);
            mGif3.setImageResource(R.mipmap.stability_lock_en_3);
            mGif4.setImageResource(R.mipmap.stability_lock_en_4);
            mGif5.setImageResource(R.mipmap.stability_lock_ch_5);
        }

    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }
}
