/*
 * Shows a tap-through guide of three images, chosen by whether the app language is Chinese,
 * advancing one image per tap. The intent's int extra "flag" decides what the last tap does. A
 * value of 0, which is also the default when the extra is absent, marks the guide as seen and
 * opens the main screen before finishing. Any other value only finishes.
 */
package com.galdaro.xband.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;

/**
 * 新手引导类
 */
public class IntroductionActivity extends Activity implements View.OnClickListener {

    private ImageView mImageHelp;
    private Context mContext;
    /**
     * Index into mHelps of the image on screen; it starts at 0, so the first image is shown first.
     */
    private int mInitTab = 0;
    private int[] mHelps;
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initData();
        initListener();
    }

    public void initUI() {
        setContentView(R.layout.activity_introduction);

        mImageHelp = (ImageView) findViewById(R.id.iv_help);
    }

    public void initData() {
        mContext = this;
        if (AppConfig.isChinese(this)) {
            mHelps = new int[]{R.mipmap.ic_help_image1, R.mipmap.ic_help_image2,
                    R.mipmap.ic_help_image3};
        } else {
            mHelps = new int[]{R.mipmap.ic_help_en_image1, R.mipmap.ic_help_en_image2,
                    R.mipmap.ic_help_en_image3};
        }
        mImageHelp.setImageResource(mHelps[mInitTab]);
        flag = getIntent().getIntExtra("flag", 0);

    }

    public void initListener() {
       mImageHelp.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_help:
                // With three images, the first and second taps show indices 1 and 2, and the third
                // tap reaches the else branch.
                if (mInitTab < mHelps.length - 1) {
                    mInitTab++;
                    mImageHelp.setImageResource(mHelps[mInitTab]);
                } else {
                    if (flag == 0) {
                        AppConfig.setInitGuideHelp(true);
                        UIHelper.showMain(mContext);
                        finish();
                    } else {
                        finish();
                    }

                }
                break;

            default:
                break;
        }
    }

}
