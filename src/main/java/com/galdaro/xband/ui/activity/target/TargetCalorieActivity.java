/*
 * Lets the user pick a daily calorie target in steps of 100 and save it. initUI inflates and binds
 * the views, initData creates the TargetSettingPresenter and fills the picker, and the picker
 * listener keeps mCurrentCalorie in step with the selection. Pressing setting stores the value in
 * AppConfig and, when a network is available, shows a dialog while the presenter uploads the goals
 * and writes the step, calorie and distance targets to the band. The upload callbacks count
 * mInteger down, and the last one closes both the dialog and the screen; results of the band write
 * are only logged.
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
import com.galdaro.xband.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TargetCalorieActivity extends HomeBaseActivity implements TargetSettingPresenter.TargetSettingView {

    TitleBar mTitleBar;
    PickerView mPickView;
    TextView mUnit;
    private TargetSettingPresenter mPresenter;
    /**
     * All three targets are read once, when the activity is created. Only mCurrentCalorie changes
     * on this screen, so the step and distance values are sent back as stored.
     */
    private int mCurrentStep = AppConfig.getSportTarget();
    private int mCurrentCalorie = AppConfig.getCalorieTarget();
    private int mCurrentDistance = AppConfig.getDistanceTarget();
    //等待结果的计数，归零后关闭对话框和Activity
    private AtomicInteger mInteger = new AtomicInteger(0);

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_target_calorie);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // The presenter takes this activity as its view, so its results arrive through the
        // callbacks below.
        mPresenter = new TargetSettingPresenter(this);
        initPickView();
    }

    private void initPickView() {
        List<String> data = new ArrayList<>();
        // Fifty entries, "1" to "50". Each one counts hundreds of kilocalories, so the choices run
        // from 100 to 5000.
        for (int i = 1; i <= 50; i++) {
            data.add(i + "");
        }
        mPickView.setData(data);
        // Integer division drops the remainder, so a stored 1250 selects "12".
        mPickView.setSelected(String.valueOf(AppConfig.getCalorieTarget() / 100));
        mPickView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Picking "15" sets 1500.
                mCurrentCalorie = Integer.parseInt(text) * 100;
            }
        });
        // The label supplies the two trailing zeros and the unit shown after the picked hundreds
        // value, matching the multiplication by 100 in onSelect.
        mUnit.setText(new StringBuilder().append("00 kcal"));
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

    @Override
    public void readTargetSuccess(int step, int calories, int distance) {
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        // Reset restarts this screen with the same intent, so the picker is rebuilt from the saved
        // AppConfig value and any unsaved pick is dropped.
        if(id == R.id.reset){
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }else if(id == R.id.setting){
            // The target is saved before the network check, so it is kept locally even when the
            // upload is skipped.
            AppConfig.setCalorieTarget(mCurrentCalorie);
            if(NetworkUtil.isNetworkConnected(this)){
                //进行网络请求和命令写入
                showMyDialog();
                // Exactly one result is awaited, from updateGoals through updateSuccess or
                // updateFailure.
                mInteger.set(1);
                // The upload is started before the band write, and only the upload's answer closes
                // the screen.
                mPresenter.updateGoals();
                //数值乘以1000后写入手环
                mPresenter.writeTargetSetting(mCurrentStep,mCurrentCalorie*1000,mCurrentDistance * 1000);
            }else{
                // When offline, only a toast is shown, but the target has already been saved
                // above.
                showToast(getString(R.string.personal_center_081));
            }
        }
    }

    /**
     * Failure counts down the same way as success, so the dialog closes as soon as the upload
     * answers either way. Testing for <= 0 also finishes the screen if an extra callback pushes
     * the count below zero.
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
