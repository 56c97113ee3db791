/*
 * Lets the user pick a daily distance target in whole units of the chosen unit system and save it.
 * The picker range and the label follow AppConfig's system unit. The selection listener turns the
 * picked value into the stored distance, converting miles to kilometres when the unit is not 0.
 * Pressing setting saves the target in AppConfig and, when a network is available, shows a dialog
 * while the presenter uploads the goals and writes step, calorie and distance to the band. The
 * upload callbacks count mInteger down, and the last one closes both the dialog and the screen.
 */
package com.galdaro.xband.ui.activity.target;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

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
import java.util.concurrent.atomic.AtomicInteger;

public class TargetDistanceActivity extends HomeBaseActivity implements TargetSettingPresenter.TargetSettingView {

    TitleBar mTitleBar;
    PickerView mPickView;
    TextView mUnit;
    private TargetSettingPresenter mPresenter;
    /**
     * All three targets are read once, when the activity is created. Only mCurrentDistance changes
     * here, so the step and calorie values are sent back as stored.
     */
    private int mCurrentStep = AppConfig.getSportTarget();
    private int mCurrentCalorie = AppConfig.getCalorieTarget();
    private int mCurrentDistance = AppConfig.getDistanceTarget();
    //等待结果的计数，归零后关闭对话框和Activity
    private AtomicInteger mInteger = new AtomicInteger(0);

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_target_distance);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mPresenter = new TargetSettingPresenter(this);
        initPickView();
    }

    private void initPickView() {
        List<String> data = new ArrayList<>();
        // Unit 0 offers 5 to 50 (46 entries); any other unit offers 3 to 31 (29 entries).
        if(AppConfig.getSystemUnit()== 0){
            for (int i = 5; i <= 50; i++) {
                data.add(String.valueOf(i));
            }
        }else{
            for (int i = 3; i <= 31; i++) {
                data.add(String.valueOf(i));
            }
        }

        mPickView.setData(data);
        // The stored target is rounded to a whole number so it can match one of the picker's
        // strings; a value of 6.4 selects "6".
        mPickView.setSelected(String.valueOf(Math.round(MetricChangeUtil.getDistanceValue(AppConfig.getDistanceTarget()))));
        mPickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                //text为当前单位下的距离，英制时需要转换为公制单位
                if(AppConfig.getSystemUnit()== 0){
                    // With unit 0 the picked number is stored unchanged.
                    mCurrentDistance = Integer.parseInt(text);
                }else{
                    // Otherwise the picked miles are converted and rounded to a whole kilometre,
                    // so a converted 4.83 is stored as 5. Because of this, the value shown on the
                    // next visit can differ from the one picked.
                    mCurrentDistance = (int)Math.round(MetricChangeUtil.mile2Km(Integer.parseInt(text)));
                }
                Log.i("Jxr35","onSelect.. mCurrentDistance: "+mCurrentDistance);
            }
        });
        // A leading space separates the picked number from the unit name that MetricChangeUtil
        // returns for the current system.
        mUnit.setText(new StringBuilder().append(" ").append(MetricChangeUtil.getCurrentUnit(this, 2)));
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }


    /**
     * Nothing happens here; the starting values come from AppConfig instead.
     */
    @Override
    public void readTargetSuccess(int step, int calories, int distance) {
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        // Reset restarts this screen with the same intent, which rebuilds the picker from the
        // saved target and drops any unsaved pick.
        if(id == R.id.reset){
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }else if(id == R.id.setting){
            // The target is saved before the network check, so it is kept locally even when
            // offline.
            AppConfig.setDistanceTarget(mCurrentDistance);
            if(NetworkUtil.isNetworkConnected(this)){
                //进行网络请求和命令写入
                showMyDialog();
                // Exactly one result is awaited, the answer to updateGoals.
                mInteger.set(1);
                // Only this upload's callbacks count down; the band write that follows just logs
                // its outcome.
                mPresenter.updateGoals();
                //数值乘以1000后写入手环
                mPresenter.writeTargetSetting(mCurrentStep,mCurrentCalorie*1000,mCurrentDistance * 1000);
            }else{
                // When offline, only a toast is shown; the saved target stays.
                showToast(getString(R.string.personal_center_081));
            }
        }
    }

    /**
     * Success and failure both count down, so the dialog always closes once the upload answers.
     * Testing for <= 0 still finishes the screen if the count goes below zero.
     */
    private void tryDismissDialog(){
        mInteger.decrementAndGet();
        if(mInteger.get()<=0){
            dismissMyDialog();
            finish();
        }
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void updateSuccess() {
        tryDismissDialog();
    }

    @Override
    public void updateFailure(String msg) {
      tryDismissDialog();
    }

    @Override
    public void showMessage(String msg) {
      showToast(msg);
    }

    @Override
    public void writeTargetSuccess() {
        Log.i("Jxr35","=====写入目标信息成功");
    }

    @Override
    public void onExecuteCmdFailure(int errorType) {
        Log.i("Jxr35","=====写入目标信息失败");
    }

    @Override
    public Context getContext() {
        return this;
    }
}
