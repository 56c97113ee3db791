/*
 * initUI builds one radio button for each level from 1 to MAX_LEVEL and tags it with its level as
 * an Integer. On every resume, a disconnected band closes the screen. Otherwise a cached level is
 * shown, or the presenter is asked to read the level while a dialog waits. Picking a row writes
 * that level through the presenter. The reply callbacks store the level in DeviceCache on success,
 * or restore the cached level on failure, so the cache only ever holds levels the band has
 * reported or accepted.
 */
package com.galdaro.xband.ui.activity.device;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.mvp.presenter.BrightnessSettingsPresenter;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

/**
 * Screen brightness of the band, one row per level: read from the band (or from DeviceCache key
 * 27) and written when another level is picked.
 */
public class BrightnessSettingsActivity extends DeviceBaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Rows run from 1 to this value inclusive, five rows in all.
     */
    private static final int MAX_LEVEL = 5;

    private TitleBar mTitleBar;
    private RadioGroup mLevelGroup;
    private BrightnessSettingsPresenter mPresenter;
    private int mLevel;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_brightness_settings);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mLevelGroup = (RadioGroup) findViewById(R.id.level_group);
        for (int level = 1; level <= MAX_LEVEL; level++) {
            RadioButton button = new RadioButton(this);
            // A generated unique id lets the RadioGroup check this button and report it by id.
            button.setId(View.generateViewId());
            // The tag is a boxed Integer, which matches the autoboxed mLevel compared in
            // updateView.
            button.setTag(level);
            button.setText(String.valueOf(level));
            mLevelGroup.addView(button);
        }
    }

    @Override
    public void initData() {
        mPresenter = new BrightnessSettingsPresenter(this);
    }

    @Override
    public void initListener() {
        mLevelGroup.setOnCheckedChangeListener(this);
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
        // Checked on every resume, so returning to the screen after the band has disconnected
        // closes it.
        if (BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            Object oo = DeviceCache.getInstanse().get(DeviceCache.sBrightness);
            if (oo instanceof Integer) {
                // A cached Integer skips the read. The band is read only when this key holds no
                // Integer.
                mLevel = (Integer) oo;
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
     * Checks the row of mLevel without writing it back.
     */
    private void updateView() {
        mLevelGroup.setOnCheckedChangeListener(null);
        // Cleared first, so a level with no row, such as 0 or 6, leaves every row unchecked.
        mLevelGroup.clearCheck();
        for (int i = 0; i < mLevelGroup.getChildCount(); i++) {
            View child = mLevelGroup.getChildAt(i);
            // The Integer tag is compared by value: a level of 3 matches only the third row.
            if (child.getTag().equals(mLevel)) {
                mLevelGroup.check(child.getId());
            }
        }
        // Restored so that the user's own picks write to the band again.
        mLevelGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The lookup returns null for the id -1 that the group reports when it is cleared. In that
        // case nothing is written.
        View child = group.findViewById(checkedId);
        if (child != null) {
            // mLevel takes the pick before the band confirms it. The cache only changes in
            // onWriteBrightnessSuccess.
            mLevel = (Integer) child.getTag();
            mPresenter.writeBrightness(mLevel);
            showMyDialog();
        }
    }

    public void onReadBrightnessSuccess(int level) {
        dismissMyDialog();
        mLevel = level;
        // Cached so that the next resume skips the read.
        DeviceCache.getInstanse().put(DeviceCache.sBrightness, level);
        updateView();
    }

    public void onWriteBrightnessSuccess() {
        dismissMyDialog();
        // Stores mLevel as it stands when the reply arrives. If a second pick came before this
        // reply, the later level is the one cached.
        DeviceCache.getInstanse().put(DeviceCache.sBrightness, mLevel);
    }

    /**
     * The rows go back to the last level the band confirmed.
     */
    public void onExecuteCmdFailure(int code) {
        dismissMyDialog();
        showToast(R.string.setting_command_failed);
        Object oo = DeviceCache.getInstanse().get(DeviceCache.sBrightness);
        if (oo instanceof Integer) {
            // When the cache holds no level, the rows are left as they are.
            mLevel = (Integer) oo;
            updateView();
        }
    }

    @Override
    public void onDisconnectBle() {
        // Closes the screen, since no later read or write can reach the band.
        showToast(R.string.mingle_text_019);
        finish();
    }

    @Override
    protected void processClick(View v) {
    }
}
