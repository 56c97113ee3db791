/*
 * Shows the version, date and description of a DfuInfo object handed over as an intent extra by
 * start; initData reads it back into three text views, and the title bar's left image closes the
 * page.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.DfuInfo;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

/**
 * 描述：版本介绍页面
 */
public class VersionIntroductionActivity extends HomeBaseActivity {

    /**
     * Intent extra key shared by start and initData; both must use the same key for the DfuInfo to
     * arrive.
     */
    private static final String DFU_INFO = "dfu_info";

    private TextView mTvVersion;
    private TextView mTvDate;
    private TextView mTvDesc;

    /**
     * initData reads the extra back with getSerializableExtra, so the DfuInfo passed here is
     * stored as a Serializable value.
     */
    public static void start(Context context, DfuInfo dfuInfo) {
        Intent intent = new Intent(context, VersionIntroductionActivity.class);
        intent.putExtra(DFU_INFO, dfuInfo);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_version_introduction);

        // initData writes into these three views, so they have to be found here before it runs.
        mTvVersion = (TextView) findViewById(R.id.tv_dfu_version);
        mTvDate = (TextView) findViewById(R.id.tv_dfu_date);
        mTvDesc = (TextView) findViewById(R.id.tv_dfu_desc);
    }

    @Override
    public void initData() {
        DfuInfo dfuInfo = (DfuInfo) getIntent().getSerializableExtra(DFU_INFO);
        // Without the extra nothing is set, and the three views keep the text from the layout.
        if (dfuInfo != null) {
            mTvDate.setText(dfuInfo.getDate());
            mTvVersion.setText(dfuInfo.getVersion());
            mTvDesc.setText(dfuInfo.getDesc());
        }
    }

    @Override
    public void initListener() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }
}
