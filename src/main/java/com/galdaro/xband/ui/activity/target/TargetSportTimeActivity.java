/*
 * Lets the user choose a daily sport-time goal from 1 to 6 hours in half-hour steps. The chosen
 * index is kept in AppConfig, and the matching minutes are sent through TargetSettingPresenter.
 * initUI binds the views, initData creates the presenter and fills the picker from the stored
 * index, and the picker listener tracks mTargetIndex. Saving shows a dialog, sets mInteger to 1
 * and calls updateGoals and writeSportTime; the first updateSuccess or updateFailure closes both
 * the dialog and the screen. Reset reopens the activity from its own intent.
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

public class TargetSportTimeActivity extends HomeBaseActivity implements TargetSettingPresenter.TargetSettingView {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.pick_view)
    PickerView mPickView;
    @BindView(R.id.unit)
    TextView mUnit;

    private TargetSettingPresenter mPresenter;
    /**
     * Taken from AppConfig at construction, so a save without any picker move resends the stored
     * index.
     */
    private int mTargetIndex = AppConfig.getTargetSportTimeIndex();
    private AtomicInteger mInteger = new AtomicInteger(0);

    /**
     * Parallel to mMinutes, with 11 entries in each. For example, the label "2.5" at index 3 pairs
     * with 150 minutes.
     */
    private List<String> mData = new ArrayList<>(Arrays.asList("1", "1.5", "2",
            "2.5", "3", "3.5", "4", "4.5", "5", "5.5", "6"));
    private List<Integer> mMinutes = new ArrayList<>(Arrays.asList(60, 90, 120,
            150, 180, 210, 240, 270, 300, 330, 360));

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_target_sport_time);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mPresenter = new TargetSettingPresenter(this);
        initPickView();
    }

    private void initPickView() {
        mPickView.setData(new ArrayList<>(mData));
        // The stored index must be within 0..10, or List.get throws IndexOutOfBoundsException.
        mPickView.setSelected(mData.get(AppConfig.getTargetSportTimeIndex()));
        mPickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                int index = mData.indexOf(text);
                // An unknown label falls back to index 6, which is "4" hours and is written as 240
                // minutes.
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
                // Restarting with the same intent discards the unsaved picker choice and shows the
                // stored one again.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                break;
            case R.id.setting:
                // Stored before checking the network, so the goal is kept locally even if nothing
                // is sent.
                AppConfig.setTargetSportTimeIndex(mTargetIndex);
                //noinspection ConstantConditions
                if (NetworkUtil.isNetworkConnected(this)) {
                    showMyDialog();
                    mInteger.set(1);
                    mPresenter.updateGoals();
                    mPresenter.writeSportTime(mMinutes.get(mTargetIndex));
                } else {
                    showToast(getString(R.string.personal_center_081));
                }
                break;
        }
    }

    /**
     * Closes the dialog and finishes when the pending count reaches zero. After a save sets the
     * count to 1, the first update callback does this.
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
