/*
 * Sets the daily step goal in thousands and shows, with a sliding marker, which of three suggested
 * levels the goal falls in. initData first derives the levels from height and weight in
 * initMoveObj, then fills the picker, places the marker and builds the presenter. Each picker
 * change updates mCurrentSport and moves the marker. The setting action saves the step goal to
 * AppConfig and, when online, sends it along with the stored calorie and distance goals; the first
 * update callback closes the dialog and the screen. Reset reopens the activity with its own
 * intent.
 */
package com.galdaro.xband.ui.activity.target;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.mvp.presenter.TargetSettingPresenter;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.PickerView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DimenUtil;
import com.galdaro.xband.utils.MovdesUtils;
import com.galdaro.xband.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TargetSportActivity extends HomeBaseActivity implements TargetSettingPresenter.TargetSettingView {

    private PickerView mSportPick;
    private ImageView mTargetLine, mTargetBg;
    private TextView mTargetOne, mTargetTwo, mTargetThree, mSuggest;
    private TranslateAnimation mAnimation;
    private TargetSettingPresenter mPresenter;
    /**
     * Read when the activity is built. Only mCurrentSport changes later; calorie and distance are
     * passed on unchanged.
     */
    private int mCurrentSport = AppConfig.getSportTarget();
    private int mCurrentCalorie = AppConfig.getCalorieTarget();
    private int mCurrentDistance = AppConfig.getDistanceTarget();

    /**
     * Step thresholds for the marker bands. They are assigned only when a height is stored, and
     * otherwise keep their default 0.
     */
    private int mTargetLevel1;
    private int mTargetLevel2;
    private int mTargetLevel3;

    private AtomicInteger mInteger = new AtomicInteger(0);

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_target_sport);

        mSportPick = (PickerView) findViewById(R.id.sport_pick);
        mTargetLine = (ImageView) findViewById(R.id.target_line);
        mTargetBg = (ImageView) findViewById(R.id.target_bg);
        mTargetOne = (TextView) findViewById(R.id.target_one);
        mTargetTwo = (TextView) findViewById(R.id.target_two);
        mTargetThree = (TextView) findViewById(R.id.target_three);
        mSuggest = (TextView) findViewById(R.id.suggest_tip);
        if (!AppConfig.isChinese(this)) {
            mTargetBg.setBackgroundResource(R.drawable.ic_sport_target_bg_en);
        }
    }

    private void initMoveObj() {
        // With no stored height, the three labels show the fixed figures 3000, 6000 and 15000, and
        // the level fields are left as they are.
        if (TextUtils.isEmpty(AppConfig.getUserInfo().getHeight())) {
            mTargetOne.setText(3000 + getString(R.string.mingle_text_005));
            mTargetTwo.setText(6000 + getString(R.string.mingle_text_005));
            mTargetThree.setText(15000 + getString(R.string.mingle_text_005));
        } else {
            // Height is divided by 100 and weight by 1000 before the BMI call. Weight must also
            // parse here, since Double.parseDouble throws on an empty or non-numeric string.
            double height = Double.parseDouble(AppConfig.getUserInfo().getHeight()) / 100;
            double weight = Double.parseDouble(AppConfig.getUserInfo().getWeight()) / 1000;
            double bmi = MovdesUtils.getBMI(weight, height);
            int factor = MovdesUtils.getFactorBybmi(bmi);
            int myPosition = MovdesUtils.getThresholdValue(factor);
            // The levels step by 2000 from the threshold. For example, a threshold of 6000 gives
            // levels of 6000, 8000 and 10000.
            mTargetLevel2 = myPosition + 2000;
            mTargetLevel1 = mTargetLevel2 - 2000;
            mTargetLevel3 = mTargetLevel2 + 2000;
            Log.i("Jxr35", "initMoveObj.. factor: " + factor);
            Log.i("Jxr35", "initMoveObj.. mTargetLevel1: " + mTargetLevel1 + ", mTargetLevel2: " + mTargetLevel2 + ", mTargetLevel3: " + mTargetLevel3);
            mTargetOne.setText(mTargetLevel1 + getString(R.string.mingle_text_005));
            mTargetTwo.setText(mTargetLevel2 + getString(R.string.mingle_text_005));
            mTargetThree.setText(mTargetLevel3 + getString(R.string.mingle_text_005));
        }
        // The tip is formatted from the first two labels as displayed, so it follows whichever
        // branch set them.
        String tip = String.format(getString(R.string.setting_015),
                mTargetOne.getText().toString().trim(), mTargetTwo.getText().toString().trim());
        mSuggest.setText(tip);
    }

    @Override
    public void initData() {
        // initMoveObj runs first because updateFlyView compares the goal against the levels it
        // sets.
        initMoveObj();
        initPickView();
        updateFlyView();
        mPresenter = new TargetSettingPresenter(this);
    }

    private void initPickView() {
        List<String> data = new ArrayList<>();
        // Entries 1 to 98 stand for thousands of steps, so onSelect multiplies the picked value by
        // 1000.
        for (int i = 1; i <= 98; i++) {
            data.add("" + i);
        }

        mSportPick.setData(data);
        // Integer division drops the remainder, so a stored goal of 8500 preselects "8".
        String sportDefault = "" + AppConfig.getSportTarget() / 1000;
        mSportPick.setSelected(sportDefault);
        mSportPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mCurrentSport = Integer.parseInt(text) * 1000;
                updateFlyView();
            }
        });
    }

    private void updateFlyView() {

        // The four conditions cover every int, so exactly one of them assigns mAnimation. Each
        // slide starts at x offset 0 and ends at 70, 210, 350 or 490, scaled by
        // DimenUtil.getRealWidth. With levels of 6000, 8000 and 10000, a goal of 9000 lands at
        // 350.
        if (mCurrentSport <= mTargetLevel1) {
            mAnimation = new TranslateAnimation(DimenUtil.getRealWidth(0), DimenUtil.getRealWidth(70), 0, 0);
        } else if (mCurrentSport > mTargetLevel1 && mCurrentSport <= mTargetLevel2) {
            mAnimation = new TranslateAnimation(DimenUtil.getRealWidth(0), DimenUtil.getRealWidth(210), 0, 0);
        } else if (mCurrentSport > mTargetLevel2 && mCurrentSport <= mTargetLevel3) {
            mAnimation = new TranslateAnimation(DimenUtil.getRealWidth(0), DimenUtil.getRealWidth(350), 0, 0);
        } else if (mCurrentSport > mTargetLevel3) {
            mAnimation = new TranslateAnimation(DimenUtil.getRealWidth(0), DimenUtil.getRealWidth(490), 0, 0);
        }

        // Fill-after keeps the marker at its end position once the one-second slide ends. The next
        // call restarts the slide from 0.
        mAnimation.setFillAfter(true);
        mAnimation.setDuration(1000);
        mTargetLine.startAnimation(mAnimation);
    }

    @Override
    public void initListener() {
        findViewById(R.id.reset_action).setOnClickListener(this);
        findViewById(R.id.setting_action).setOnClickListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.reset_action:
                Intent intent = getIntent();
                finish();
                startActivity(intent);
                break;
            case R.id.setting_action:
                // Saved before the network check, so the local goal changes even when offline.
                AppConfig.setSportTarget(mCurrentSport);
                //noinspection ConstantConditions
                if (NetworkUtil.isNetworkConnected(this)) {
                    showMyDialog();
                    mInteger.set(1);
                    mPresenter.updateGoals();
                    // The step goal is sent as stored, while the calorie and distance goals are
                    // multiplied by 1000.
                    mPresenter.writeTargetSetting(mCurrentSport, mCurrentCalorie * 1000, mCurrentDistance * 1000);
                } else {
                    showToast(getString(R.string.personal_center_081));
                }
                break;
        }
    }

    /**
     * After a save sets the counter to 1, the first update reply brings it to 0, which closes the
     * dialog and the screen.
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
