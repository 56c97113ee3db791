package com.galdaro.xband.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.ui.activity.HealthHomeActivity;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.utils.DateUtils;

import java.util.List;

/**
 * Heart rate page: today's latest, highest and lowest measured rate, the time of the last
 * measurement, and entries to the measurement list and to real-time measuring. Shown in the health
 * screen and, for a band with at most one health feature, as the health tab of the main screen.
 */
public class HealthRateFragment extends HealthBaseFragment {
    private TextView mValue;
    private TextView mTime;
    private TextView mHighest;
    private TextView mLowest;
    private HeartRateDAL mHeartRateDAL;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_health_measure, container, false);
        mValue = (TextView) view.findViewById(R.id.health_value);
        mTime = (TextView) view.findViewById(R.id.health_time);
        mHighest = (TextView) view.findViewById(R.id.health_highest);
        mLowest = (TextView) view.findViewById(R.id.health_lowest);
        view.findViewById(R.id.health_real_time).setVisibility(View.VISIBLE);
        view.findViewById(R.id.health_real_time).setOnClickListener(this);
        view.findViewById(R.id.health_list).setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        mHeartRateDAL = new HeartRateDAL();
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
     * Reloads today's rates (newest first) from the database.
     */
    @Override
    public void refresh() {
        if (mHeartRateDAL == null || getContext() == null) {
            return;
        }
        List<HeartRate> today = mHeartRateDAL.query(DateUtils.getStartTimeOfDaysAgo(0), DateUtils.getEndTimeOfDaysAgo(0));
        if (today == null || today.isEmpty()) {
            mValue.setText("--");
            mHighest.setText(getString(R.string.main_highest) + " --");
            mLowest.setText(getString(R.string.main_lowest) + " --");
        } else {
            int highest = today.get(0).getValue();
            int lowest = highest;
            for (HeartRate rate : today) {
                highest = Math.max(highest, rate.getValue());
                lowest = Math.min(lowest, rate.getValue());
            }
            mValue.setText(today.get(0).getValue() + " bpm");
            mHighest.setText(getString(R.string.main_highest) + " " + highest + " bpm");
            mLowest.setText(getString(R.string.main_lowest) + " " + lowest + " bpm");
        }
        long time = AppConfig.getMeasureRateTime();
        mTime.setText(time == 0 ? getString(R.string.mingle_text_020)
                : String.format(getString(R.string.personal_center_123), DateUtils.getDetailFormatTime(time)));
    }

    @Override
    public String shareData() {
        return "&bpm=" + AppConfig.getHeartRate();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.health_list:
                UIHelper.showHeartList(getContext());
                break;
            case R.id.health_real_time:
                if (!isBluetoothEnable()) {
                    UIHelper.enableByTip(getActivity());
                    return;
                }
                if (checkBleConnected()) {
                    UIHelper.showRealTimeHeartRate(getContext());
                }
                break;
        }
    }

    /**
     * The page runs no measurement of its own, so it never locks page switching and keeps no
     * listener.
     */
    public void setInitListener(HealthHomeActivity.ScrollerListener listener) {
    }

    public void setInitListener(MainActivity.RequestListener listener) {
    }
}
