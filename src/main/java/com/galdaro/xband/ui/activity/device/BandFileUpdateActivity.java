/*
 * Sends the device files passed in the intent to the band through DeviceUpdatePresenter and closes
 * when the transfer ends. start() packs the file list and an A-GPS flag into extras, initData()
 * reads them and hands the list to startFileInit, and the presenter reports back through the
 * DeviceUpdateView callbacks. The mSending flag is set when sending begins and cleared by the
 * first completion, failure or destroy, so those callbacks show their toast and finish only once.
 * A disconnect is not gated by the flag: it always toasts and closes.
 */
package com.galdaro.xband.ui.activity.device;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceFile;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.mvp.presenter.DeviceUpdatePresenter;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends files the band asked for (already downloaded to Qwatch/update/) one after the other and
 * shows the progress. For the A-GPS file the time of a finished transfer becomes the A-GPS update
 * time.
 */
public class BandFileUpdateActivity extends DeviceBaseActivity implements DeviceUpdatePresenter.DeviceUpdateView {

    /**
     * Extra keys written by start() and read back in initData().
     */
    private static final String EXTRA_FILES = "device_files";
    private static final String EXTRA_AGPS = "is_agps";

    private TitleBar mTitleBar;
    private TextView mProgress;
    private DeviceUpdatePresenter mPresenter;
    private boolean mIsAgps;
    /**
     * True only from startFileInit until the first completion, failure, disconnect or destroy;
     * progress, failure and completion callbacks do nothing while it is false.
     */
    private boolean mSending;

    public static void start(Context context, ArrayList<DeviceFile> files) {
        // Ordinary file transfers do not touch the A-GPS update time.
        start(context, files, false);
    }

    public static void start(Context context, ArrayList<DeviceFile> files, boolean isAgps) {
        Intent intent = new Intent(context, BandFileUpdateActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_FILES, files);
        intent.putExtra(EXTRA_AGPS, isAgps);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_band_file_update);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mProgress = (TextView) findViewById(R.id.progress);
    }

    @Override
    public void initData() {
        mIsAgps = getIntent().getBooleanExtra(EXTRA_AGPS, false);
        ArrayList<DeviceFile> files = getIntent().getParcelableArrayListExtra(EXTRA_FILES);
        mPresenter = new DeviceUpdatePresenter(this);
        // With a null or empty list the screen closes at once, with no toast and nothing sent.
        if (files == null || files.isEmpty()) {
            finish();
            return;
        }
        mSending = true;
        // Shows file 1 of n at 0 percent before the first progress report arrives.
        mProgress.setText(getString(R.string.setting_file_progress, 1, files.size(), 0));
        mPresenter.startFileInit(files);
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

    @Override
    public void onLoadDeviceFileStart(boolean isAGPS) {
    }

    /**
     * Also told when a file to send is missing or unreadable.
     */
    @Override
    public void onLoadDeviceFileFailure() {
        // A failure reported after completion, disconnect or destroy is ignored.
        if (mSending) {
            mSending = false;
            showToast(R.string.x_band_device_041);
            finish();
        }
    }

    @Override
    public void onLoadDeviceFileComplete(List<DeviceFile> dataList) {
    }

    /**
     * The file handle reports to every registered screen, so reports that arrive after this one
     * has finished its files are ignored.
     */
    @Override
    public void onSendFileProgress(int index, int count, int percent) {
        if (mSending) {
            // The index is zero-based and shown one-based, and the percent is capped. For example,
            // index 0, count 3 and percent 120 are shown as file 1 of 3 at 100.
            mProgress.setText(getString(R.string.setting_file_progress, index + 1, count, Math.min(percent, 100)));
        }
    }

    @Override
    public void onSendFileComplete() {
        if (!mSending) {
            return;
        }
        // Cleared before finish() so that any later progress or completion report is dropped.
        mSending = false;
        if (mIsAgps) {
            // The A-GPS time is set only for an A-GPS transfer, and only when it completes.
            AppConfig.setAGPSUpdateTime(System.currentTimeMillis());
        }
        showToast(R.string.x_band_device_040);
        finish();
    }

    @Override
    public void onDisconnectBle() {
        // Unlike failure and completion, this is not gated by mSending, so a disconnect toasts and
        // finishes even after sending has ended.
        mSending = false;
        showToast(R.string.mingle_text_019);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared so that callbacks arriving after destruction do not update views or show toasts.
        mSending = false;
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void processClick(View v) {
    }
}
