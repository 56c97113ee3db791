/*
 * On each resume, a disconnected band closes the screen. Otherwise a cached Boolean sets the
 * switch, or the presenter reads the state behind a dialog. Turning the switch writes the new
 * state through the presenter. The MusicCommandView callbacks then store it in DeviceCache on
 * success, or restore the cached state on failure. The cache therefore only holds states the band
 * has reported or accepted.
 */
package com.galdaro.xband.ui.activity.device;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.mvp.presenter.MusicCommandPresenter;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;

/**
 * Music control switch: whether the band may control the phone's music player. The state is read
 * from the band (or from DeviceCache key 28) and written back when the switch is turned.
 */
public class MusicCommandActivity extends DeviceBaseActivity implements MusicCommandPresenter.MusicCommandView,
        SettingItemView.CheckChangeListener {

    private TitleBar mTitleBar;
    private SettingItemView mMusicState;
    private MusicCommandPresenter mPresenter;
    /**
     * The state last shown or sent. Between a write and its reply it can differ from the cached
     * state.
     */
    private boolean mEnable;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_music_command);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mMusicState = (SettingItemView) findViewById(R.id.music_state);
    }

    @Override
    public void initData() {
        mPresenter = new MusicCommandPresenter(this);
    }

    @Override
    public void initListener() {
        mMusicState.setOnCheckChangeListener(this);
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
        if (BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            Object oo = DeviceCache.getInstanse().get(DeviceCache.sMusicCommand);
            // A cached Boolean skips the read. The band is read only when this key holds no
            // Boolean.
            if (oo instanceof Boolean) {
                mEnable = (Boolean) oo;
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

    /**
     * Sets the switch without calling the listener, so showing a value never writes it back.
     */
    private void updateView() {
        mMusicState.setOnCheckChangeListener(null);
        mMusicState.setToggleChecked(mEnable);
        mMusicState.setOnCheckChangeListener(this);
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Set before the write, so that writeMusicCommandSuccess caches the state that was
        // actually sent.
        mEnable = isChecked;
        mPresenter.writeMusicSwitch(isChecked);
        showMyDialog();
    }

    @Override
    public void readMusicCommandSuccess(boolean enable) {
        dismissMyDialog();
        mEnable = enable;
        // Cached so that later resumes skip the read.
        DeviceCache.getInstanse().put(DeviceCache.sMusicCommand, enable);
        updateView();
    }

    @Override
    public void writeMusicCommandSuccess() {
        dismissMyDialog();
        DeviceCache.getInstanse().put(DeviceCache.sMusicCommand, mEnable);
    }

    /**
     * The switch goes back to the last state the band confirmed.
     */
    @Override
    public void onExecuteCmdFailure(int resultCode) {
        dismissMyDialog();
        showToast(R.string.setting_command_failed);
        Object oo = DeviceCache.getInstanse().get(DeviceCache.sMusicCommand);
        if (oo instanceof Boolean) {
            // When nothing is cached, the switch stays in the failed position.
            mEnable = (Boolean) oo;
            updateView();
        }
    }

    @Override
    public void onDisconnectBle() {
        // Closes the screen, since no read or write can reach the band.
        showToast(R.string.mingle_text_019);
        finish();
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the presenter's context.
        return this;
    }

    @Override
    protected void processClick(View v) {
    }
}
