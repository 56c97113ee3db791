/*
 * Lets the user pick a whole target weight in kg or lb and keeps the pick as a gram string. On
 * confirm it stores the pick in AppConfig and, when a network is present, asks
 * TargetSettingPresenter to upload the goals. initUI, initData and initListener set up the views,
 * the picker and the title bar; processClick handles reset and confirm, and the presenter's
 * callbacks close the screen.
 */
package com.galdaro.xband.ui.activity.target;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.mvp.presenter.TargetSettingPresenter;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.PickerView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.MetricChangeUtil;
import com.galdaro.xband.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for choosing the target weight in the user's unit; it is kept in grams, like the
 * profile weight, and sent to the server with the other goals when online. The band has no
 * weight target, so nothing is written to it.
 */
public class TargetWeightActivity extends HomeBaseActivity implements TargetSettingPresenter.TargetSettingView {

    private TitleBar mTitleBar;
    private PickerView mPickView;
    private TextView mUnit;
    private TargetSettingPresenter mPresenter;
    /**
     * Target weight in grams as a string, read from AppConfig at start and replaced on every pick;
     * it is saved only when the setting button is pressed.
     */
    private String mCurrentWeight;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_target_weight);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mPickView = (PickerView) findViewById(R.id.pick_view);
        mUnit = (TextView) findViewById(R.id.unit);
        findViewById(R.id.reset).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
    }

    @Override
    public void initData() {
        mPresenter = new TargetSettingPresenter(this);
        // Falls back to the profile weight when no target is stored; either must be a numeric gram
        // string, or parseDouble below throws.
        mCurrentWeight = TextUtils.isEmpty(AppConfig.getWeightTarget()) ? AppConfig.getWeight() : AppConfig.getWeightTarget();
        List<String> data = new ArrayList<>();
        // Same ranges as the profile weight: 1 to 299 kg or 2 to 659 lb.
        if (AppConfig.getSystemUnit() == 0) {
            for (int i = 1; i <= 299; i++) {
                data.add(String.valueOf(i));
            }
        } else {
            for (int i = 2; i <= 659; i++) {
                data.add(String.valueOf(i));
            }
        }
        mPickView.setData(data);
        // Grams become kg (65700 g gives 65.7) before getWeightValue, and its result is truncated,
        // not rounded, to match a picker entry.
        mPickView.setSelected(String.valueOf((int) MetricChangeUtil.getWeightValue(Double.parseDouble(mCurrentWeight) / 1000)));
        mPickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                double kg = AppConfig.getSystemUnit() == 0 ? Double.parseDouble(text) : MetricChangeUtil.pound2Kg(Double.parseDouble(text));
                // Converts back to grams with rounding: "70" in kg gives 70000; in lb the pound2Kg
                // result is multiplied by 1000 and rounded.
                mCurrentWeight = String.valueOf((int) Math.round(kg * 1000));
            }
        });
        mUnit.setText(MetricChangeUtil.getCurrentUnit(this, 0));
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
    protected void processClick(View view) {
        int id = view.getId();
        if (id == R.id.reset) {
            // Restarting drops the unsaved pick, as on the other goal screens.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        } else if (id == R.id.setting) {
            // Saved locally first, so the target is kept even when offline, and only the upload is
            // skipped.
            AppConfig.setWeightTarget(mCurrentWeight);
            if (NetworkUtil.isNetworkConnected(this)) {
                showMyDialog();
                mPresenter.updateGoals();
            } else {
                showToast(getString(R.string.personal_center_081));
            }
        }
    }

    /**
     * Success and failure both close the screen; the locally saved target stays either way.
     */
    @Override
    public void updateSuccess() {
        dismissMyDialog();
        finish();
    }

    @Override
    public void updateFailure(String message) {
        dismissMyDialog();
        finish();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * These band callbacks of the shared view interface do nothing, because this screen writes
     * nothing to the band.
     */
    @Override
    public void readTargetSuccess(int step, int cal, int distanceMeter) {
    }

    @Override
    public void writeTargetSuccess() {
    }

    @Override
    public void onExecuteCmdFailure(int errorCode) {
    }

    @Override
    public Context getContext() {
        return this;
    }
}
