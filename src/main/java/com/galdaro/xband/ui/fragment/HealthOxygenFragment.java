package com.galdaro.xband.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.dal.BloodOxygenDAL;
import com.galdaro.xband.ui.activity.HealthHomeActivity;
import com.galdaro.xband.utils.DateUtils;

import java.util.List;

/**
 * Blood oxygen page of the health screen: today's latest, highest and lowest SpO2, the time of the
 * last measurement and the entry to the measurement list.
 */
public class HealthOxygenFragment extends HealthBaseFragment {
    private TextView mValue;
    private TextView mTime;
    private TextView mHighest;
    private TextView mLowest;
    private BloodOxygenDAL mBloodOxygenDAL;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_health_measure, container, false);
        mValue = (TextView) view.findViewById(R.id.health_value);
        mTime = (TextView) view.findViewById(R.id.health_time);
        mHighest = (TextView) view.findViewById(R.id.health_highest);
        mLowest = (TextView) view.findViewById(R.id.health_lowest);
        view.findViewById(R.id.health_list).setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        mBloodOxygenDAL = new BloodOxygenDAL();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Reloads today's readings (newest first) from the database.
     */
    @Override
    public void refresh() {
        if (mBloodOxygenDAL == null || getContext() == null) {
            return;
        }
        List<BloodOxygen> today = mBloodOxygenDAL.query(DateUtils.getStartTimeOfDaysAgo(0), DateUtils.getEndTimeOfDaysAgo(0));
        if (today == null || today.isEmpty()) {
            mValue.setText("--");
            mHighest.setText(getString(R.string.main_highest) + " --");
            mLowest.setText(getString(R.string.main_lowest) + " --");
        } else {
            int highest = (int) today.get(0).getValue();
            int lowest = highest;
            for (BloodOxygen oxygen : today) {
                highest = Math.max(highest, (int) oxygen.getValue());
                lowest = Math.min(lowest, (int) oxygen.getValue());
            }
            mValue.setText((int) today.get(0).getValue() + "%");
            mHighest.setText(getString(R.string.main_highest) + " " + highest + "%");
            mLowest.setText(getString(R.string.main_lowest) + " " + lowest + "%");
        }
        long time = AppConfig.getMeasureOxygenTime();
        mTime.setText(time == 0 ? getString(R.string.mingle_text_020)
                : String.format(getString(R.string.personal_center_123), DateUtils.getDetailFormatTime(time)));
    }

    @Override
    public String shareData() {
        return "&spo2=" + AppConfig.getBloodOxygen();
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.health_list) {
            UIHelper.showHealthBloodOxygenList(getContext());
        }
    }

    /**
     * The page runs no measurement of its own, so it never locks page switching and keeps no
     * listener.
     */
    public void setInitListener(HealthHomeActivity.ScrollerListener listener) {
    }
}
