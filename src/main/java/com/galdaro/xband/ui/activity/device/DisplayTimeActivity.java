/*
 * initUI builds one row for each entry of SECONDS, tagged with its value. On resume, a
 * disconnected band closes the screen. Otherwise the cached value is shown, or the presenter reads
 * it from the band behind a dialog. A picked row is written through the presenter. The
 * DisplayTimeView callbacks then update mSeconds and DeviceCache on success, or restore the cached
 * value on failure. updateView detaches the group listener, so showing a value never writes it
 * back.
 */
package com.galdaro.xband.ui.activity.device;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.mvp.presenter.DisplayTimePresenter;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

/**
 * How long the band's screen stays on: one choice per row, read from the band (or from
 * DeviceCache key 29) and written when another row is picked. The band reports 0 for its default
 * of 10 seconds.
 */
public class DisplayTimeActivity extends DeviceBaseActivity implements DisplayTimePresenter.DisplayTimeView,
        RadioGroup.OnCheckedChangeListener {

    /**
     * The row values in seconds. A reported value outside this list is kept, but no row shows it.
     */
    private static final int[] SECONDS = {5, 10, 15, 20, 25, 30};

    private TitleBar mTitleBar;
    private RadioGroup mTimeGroup;
    private DisplayTimePresenter mPresenter;
    private int mSeconds;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_display_time);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTimeGroup = (RadioGroup) findViewById(R.id.time_group);
        for (int seconds : SECONDS) {
            RadioButton button = new RadioButton(this);
            // A generated unique id lets the RadioGroup check this row and report it by id.
            button.setId(View.generateViewId());
            button.setTag(seconds);
            // The string resource takes the seconds as its format argument.
            button.setText(getString(R.string.setting_seconds, seconds));
            mTimeGroup.addView(button);
        }
    }

    @Override
    public void initData() {
        mPresenter = new DisplayTimePresenter(this);
    }

    @Override
    public void initListener() {
        mTimeGroup.setOnCheckedChangeListener(this);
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
            // A cached Integer wins. The band is read only when this key holds no Integer.
            Object oo = DeviceCache.getInstanse().get(DeviceCache.sDisplayTime);
            if (oo instanceof Integer) {
                mSeconds = (Integer) oo;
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
     * Checks the row of mSeconds without writing it back; no row is checked for a value that is
     * not in the list.
     */
    private void updateView() {
        // Only the shown row maps 0 to the 10 row. mSeconds and the cache keep 0, so a reported 0
        // checks the "10" row while the cache still holds 0.
        int seconds = mSeconds == 0 ? 10 : mSeconds;
        mTimeGroup.setOnCheckedChangeListener(null);
        // Cleared first, so an unlisted value such as 7 leaves every row unchecked.
        mTimeGroup.clearCheck();
        for (int i = 0; i < mTimeGroup.getChildCount(); i++) {
            View child = mTimeGroup.getChildAt(i);
            // The boxed tag is compared by value with the boxed seconds.
            if (child.getTag().equals(seconds)) {
                mTimeGroup.check(child.getId());
            }
        }
        mTimeGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The lookup returns null for the id -1 reported when the group is cleared. In that case
        // nothing is written.
        View child = group.findViewById(checkedId);
        if (child != null) {
            // mSeconds takes the pick before the band confirms it. The cache waits for
            // writeDisplayTimeSuccess.
            mSeconds = (Integer) child.getTag();
            mPresenter.writeDisplayTime(mSeconds);
            showMyDialog();
        }
    }

    @Override
    public void readDisplayTimeSuccess(int seconds) {
        dismissMyDialog();
        mSeconds = seconds;
        // Stored exactly as reported, 0 included.
        DeviceCache.getInstanse().put(DeviceCache.sDisplayTime, seconds);
        updateView();
    }

    @Override
    public void writeDisplayTimeSuccess() {
        dismissMyDialog();
        // Caches mSeconds as it stands at reply time, which is the most recent pick.
        DeviceCache.getInstanse().put(DeviceCache.sDisplayTime, mSeconds);
    }

    /**
     * The rows go back to the last value the band confirmed.
     */
    @Override
    public void onExecuteCmdFailure(int errorCode) {
        dismissMyDialog();
        showToast(R.string.setting_command_failed);
        Object oo = DeviceCache.getInstanse().get(DeviceCache.sDisplayTime);
        if (oo instanceof Integer) {
            // When nothing is cached, the failed pick stays checked.
            mSeconds = (Integer) oo;
            updateView();
        }
    }

    @Override
    public void onDisconnectBle() {
        // Closes the screen, since no read or write can reach the band any more.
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
