/*
 * Lists the six saved targets and opens an editor screen for each one. Every label is refilled
 * from AppConfig in onResume, so a value changed on an editor shows up when the user returns.
 * onViewClicked maps each row's id to the matching UIHelper call.
 */
package com.galdaro.xband.ui.activity.target;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.MetricChangeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TargetHomeActivity extends HomeBaseActivity {

    TitleBar mTitleBar;
    TextView mTargetSport;
    TextView mTargetWeight;
    TextView mTargetCalorie;
    TextView mTargetDistance;
    TextView mTargetSportTime;
    TextView mTargetSleepTime;
    /**
     * The stored sport-time target is an index into this list of hours: index 0 is "1" and index
     * 10 is "6", in half-hour steps.
     */
    private List<String> mSportArray = new ArrayList<>(Arrays.asList("1","1.5","2","2.5","3","3.5","4","4.5","5","5.5","6"));
    /**
     * The stored sleep target is an index into this list: index 0 is "5" and index 14 is "12", in
     * half-hour steps.
     */
    private List<String> mSleepArray = new ArrayList<>(Arrays.asList("5","5.5","6","6.5","7","7.5","8","8.5","9","9.5","10","10.5","11","11.5","12"));

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_target_home);
        ButterKnife.bind(this);
    }

    /**
     * Nothing is loaded here because onResume fills all the labels.
     */
    @Override
    public void initData() {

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
    protected void onResume() {
        super.onResume();
        bindSportView();
        bindWeightView();
        bindCalorieView();
        bindDistanceView();
        bindSportTimeView();
        bindSleepTimeView();
    }

    private void bindSportView() {
        mTargetSport.setText(new StringBuilder().append(AppConfig.getSportTarget()).append(" ").append(getString(R.string.mingle_text_005)));
    }

    private void bindWeightView() {
        // If no weight target is set, the current body weight is shown instead. parseDouble throws
        // if the chosen string is empty or not numeric.
        double targetWeight =  TextUtils.isEmpty(AppConfig.getWeightTarget()) ? Double.parseDouble(AppConfig.getWeight()) : Double.parseDouble(AppConfig.getWeightTarget());
        // The stored value is divided by 1000 before display, so "65000" becomes 65.0 and is then
        // formatted for the current unit.
        targetWeight = targetWeight/1000;
        mTargetWeight.setText(MetricChangeUtil.getCurrentValueString(this, 0,targetWeight));
    }

    private void bindCalorieView() {
        mTargetCalorie.setText(new StringBuilder().append(AppConfig.getCalorieTarget()).append(" kcal"));
    }

    private void bindDistanceView() {
        // The distance is rounded to a whole number to match the picker on the distance screen;
        // 6.4 shows as 6.
        mTargetDistance.setText(new StringBuilder().append(Math.round(MetricChangeUtil.getDistanceValue(AppConfig.getDistanceTarget())))
                .append(" ").append(MetricChangeUtil.getCurrentUnit(this, 2)));
    }

    private void bindSportTimeView() {
        // The index must lie between 0 and 10, or get throws IndexOutOfBoundsException; index 3
        // shows "2.5 h".
        mTargetSportTime.setText(new StringBuilder().append(mSportArray.get(AppConfig.getTargetSportTimeIndex()))
                .append(" h"));
    }

    private void bindSleepTimeView() {
        // The index must lie between 0 and 14; index 4 shows "7 h".
        mTargetSleepTime.setText(new StringBuilder().append(mSleepArray.get(AppConfig.getTargetSleepTimeIndex()))
                .append(" h"));
    }

    public void onViewClicked(View view) {
        // Ids that match none of the six rows are ignored.
        int id = view.getId();
        if(id == R.id.sport){//运动步数目标设定
            UIHelper.showSportTarget(this,1);
        }else if (id == R.id.weight){//体重目标设定
            UIHelper.showWeightTarget(this);
        }else if (id == R.id.calorie){//消耗目标设定
            UIHelper.showCalorieTarget(this);
        }else if (id == R.id.distance){//距离目标设定
            UIHelper.showDistanceTarget(this);
        }else if (id == R.id.sport_time){//运动时间目标设定
            UIHelper.showSportTimeTarget(this);
        }else if (id == R.id.sleep_time){//睡眠时间目标设定
            UIHelper.showSleepTimeTarget(this);
        }
    }

    @Override
    protected void processClick(View view) {

    }
}
