/*
 * Lets the user pick a nightly sleep goal in half-hour steps from 5 to 12 hours, stores the picked
 * index through AppConfig and sends the matching minutes through TargetSettingPresenter. initUI
 * binds the views, and initData creates the presenter and fills the picker from the stored index.
 * The picker listener keeps mTargetIndex current. Saving shows a dialog, sets a pending-reply
 * counter to 1 and calls updateGoals and writeSleepTime; the first updateSuccess or updateFailure
 * closes the dialog and the screen. Reset reopens the activity with its own intent, which drops
 * any unsaved choice.
 */
package com.galdaro.xband.ui.activity.target;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.mvp.presenter.TargetSettingPresenter;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.PickerView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TargetSleepTimeActivity extends HomeBaseActivity implements TargetSettingPresenter.TargetSettingView {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.pick_view)
    PickerView mPickView;
    @BindView(R.id.unit)
    TextView mUnit;

    private TargetSettingPresenter mPresenter;
    /**
     * Read when the activity is built, so saving without moving the picker stores the index
     * already held.
     */
    private int mTargetIndex = AppConfig.getTargetSleepTimeIndex();
    /**
     * Counts presenter replies still pending. It is set to 1 on save and lowered by each update
     * callback.
     */
    private AtomicInteger mInteger = new AtomicInteger(0);

    /**
     * Same length and order as mMinutes, so the label at index i equals mMinutes.get(i) divided by
     * 60. For example, index 4 is "7" for 420 minutes.
     */
    private List<String> mData = new ArrayList<>(Arrays.asList("5", "5.5", "6",
            "6.5", "7", "7.5", "8", "8.5", "9", "9.5", "10", "10.5", "11", "11.5", "12"));
    private List<Integer> mMinutes = new ArrayList<>(Arrays.asList(300, 330, 360,
            390, 420, 450, 480, 510, 540, 570, 600, 630, 660, 690, 720));

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_target_sleep_time);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mPresenter = new TargetSettingPresenter(this);
        initPickView();
    }

    private void initPickView() {
        mPickView.setData(new ArrayList<>(mData));
        // The stored index must lie in 0..14, or List.get throws IndexOutOfBoundsException.
        mPickView.setSelected(mData.get(AppConfig.getTargetSleepTimeIndex()));
        mPickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                int index = mData.indexOf(text);
                // A label not found in mData falls back to index 6, which is "8" hours and is sent
                // as 480 minutes.
                mTargetIndex = (index < 0 ? 6 : index);
                Log.i("Jxr35", "onSelect.. text: " + text + ", index: " + index + ", mTargetIndex: " + mTargetIndex);
            }
        });


        mUnit.setText(" h");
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

    @OnClick({R.id.reset, R.id.setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.reset:
                // Finishing and then starting the same intent rebuilds the screen, so the picker
                // again shows the stored value.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                break;
            case R.id.setting:
                // Stored before the network check, so the local goal changes even when offline and
                // nothing is sent.
                AppConfig.setTargetSleepTimeIndex(mTargetIndex);
                //noinspection ConstantConditions
                if (NetworkUtil.isNetworkConnected(this)) {
                    showMyDialog();
                    mInteger.set(1);
                    mPresenter.updateGoals();
                    mPresenter.writeSleepTime(mMinutes.get(mTargetIndex));
                } else {
                    showToast(getString(R.string.personal_center_081));
                }
                break;
        }
    }

    /**
     * With the counter set to 1 on save, the first of updateSuccess or updateFailure brings it to
     * 0, which closes the dialog and finishes the screen.
     */
    private void tryDismissDialog() {
        mInteger.decrementAndGet();
        if (mInteger.get() <= 0) {
            dismissMyDialog();
            finish();
        }
    }

    @Override
    public void updateSuccess() {
        tryDismissDialog();
    }

    @Override
    public void updateFailure(String error_msg) {
        tryDismissDialog();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Only logs. The device write result does not touch the counter, so the screen closes on the
     * update callback alone.
     */
    @Override
    public void writeTargetSuccess() {
        Log.i("Jxr35", "=====写入目标信息成功");
    }

    @Override
    public void onExecuteCmdFailure(int errorCode) {
        Log.i("Jxr35", "=====写入目标信息失败");
    }

    @Override
    public void readTargetSuccess(int sportTime, int caloryTime, int sleepTime) {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
