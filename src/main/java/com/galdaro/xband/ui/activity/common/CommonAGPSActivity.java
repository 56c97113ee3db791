/*
 * Shows and changes the band's A-GPS switch, and when the switch is turned on, hands downloaded
 * A-GPS files to the band file-update screen. On resume it requires a live BLE connection, shows
 * the last A-GPS update time, and takes the switch state from DeviceCache or asks
 * CommonAGPSPresenter to read it from the band behind a progress dialog. Toggling sends the new
 * state through the presenter. A confirmed write caches it and, if enabled, starts a
 * DeviceUpdateLitePresenter. When onLoadAGPSFileComplete later delivers files,
 * BandFileUpdateActivity is opened only if mEnable is still true. mEnable is the state shared by
 * all these callbacks.
 */
package com.galdaro.xband.ui.activity.common;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.DeviceFile;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.mvp.presenter.CommonAGPSPresenter;
import com.galdaro.xband.mvp.presenter.DeviceUpdateLitePresenter;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.activity.device.BandFileUpdateActivity;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DateUtils;

import java.util.ArrayList;

/**
 * 功能：A-GPS
 */

public class CommonAGPSActivity extends DeviceBaseActivity implements CommonAGPSPresenter.CommonAGPSView, SettingItemView.CheckChangeListener, DeviceUpdateLitePresenter.DeviceUpdateLite {

    TitleBar mTitleBar;
    SettingItemView mAgpsState;
    TextView mUpdate;

    private CommonAGPSPresenter mPresenter;

    private boolean mEnable;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_common_agps);
        // Fills mTitleBar, mAgpsState and mUpdate through CommonAGPSActivity_ViewBinding, so it
        // must follow setContentView, which inflates the views being looked up.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mPresenter = new CommonAGPSPresenter(this);
    }

    @Override
    public void initListener() {
        mAgpsState.setOnCheckChangeListener(this);

        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every read and write below assumes a live link, so without one the screen shows a toast
        // and closes at once.
        if (BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            mUpdate.setText(getString(R.string.x_band_device_106, DateUtils.getRateFormatTime(AppConfig.getAGPSUpdateTime())));
            // Key 31 holds the cached A-GPS switch state
            Object oo = DeviceCache.getInstanse().get(31);
            Log.i("DeviceBaseActivity", "CommonAGPSActivity.. oo: " + oo);
            // A cached Boolean is shown without contacting the band. An absent entry or one of
            // another type starts a read, and the dialog stays up until readAGPSSuccess or
            // onExecuteCmdFailure dismisses it.
            if (oo != null && oo instanceof Boolean) {
                this.mEnable = (boolean) oo;
                updateView();
            } else {
                mPresenter.start();
                showMyDialog();
            }
        } else {
            showToast(R.string.mingle_text_019);
            finish();
        }
    }

    private void updateView() {
        // The listener is detached so that showing a state never writes it back to the band.
        mAgpsState.setOnCheckChangeListener(null);
        mAgpsState.setToggleChecked(mEnable);
        mAgpsState.setOnCheckChangeListener(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDisconnectBle() {
        showToast(R.string.mingle_text_019);
        finish();
    }

    @Override
    public void onLoadAGPSFileComplete(ArrayList<DeviceFile> deviceFiles) {
        Log.i("DeviceBaseActivity", "==========下载文件完成（AGPS）.. deviceFiles: " + deviceFiles + ", mEnable: " + mEnable);
        // If the user switched A-GPS off while files were loading, the result is dropped here.
        if (mEnable) {
            BandFileUpdateActivity.start(getContext(), deviceFiles, true);
        }
    }

    @Override
    public void readAGPSSuccess(boolean enable) {
        Log.i("DeviceBaseActivity", "CommonAGPSActivity .. readAGPSSuccess.. enable: " + enable);
        dismissMyDialog();
        this.mEnable = enable;
        updateView();
    }

    @Override
    public void writeAGPSSuccess() {
        Log.i("DeviceBaseActivity", "CommonAGPSActivity .. writeAGPSSuccess..");
        dismissMyDialog();
        // The value is cached only after the band confirms the write. The cache then matches the
        // device, and the next onResume skips the read.
        DeviceCache.getInstanse().put(31, this.mEnable);
        if (mEnable) {
            // A fresh presenter is built for each confirmed enable, with init called before start.
            DeviceUpdateLitePresenter mDeviceUpdateLitePresenter = new DeviceUpdateLitePresenter(this);
            mDeviceUpdateLitePresenter.init();
            mDeviceUpdateLitePresenter.start();
        }
    }

    @Override
    public void onExecuteCmdFailure(int code) {
        Log.i("DeviceBaseActivity", "CommonAGPSActivity .. onExecuteCmdFailure.. code: " + code);
        // Only the dialog is closed. mEnable and the toggle keep the user's choice, and the cache
        // is left unchanged.
        dismissMyDialog();
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // mEnable is set before the write so that writeAGPSSuccess caches and acts on the
        // requested value.
        this.mEnable = isChecked;
        updateView();
        mPresenter.writeAgps(this.mEnable);
        showMyDialog();
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onDeviceNeedFile(boolean needUpdate) {

    }

    @Override
    public void onLoadDeviceFileComplete(ArrayList<DeviceFile> deviceFiles) {

    }

    @Override
    public void onLoadDeviceFileFailure() {

    }
}
