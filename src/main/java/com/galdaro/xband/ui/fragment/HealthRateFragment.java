/*
 * Follows the same flow as the oxygen page, but for heart rate. refresh reads today's HeartRateDAL
 * rows as integers and hands them to show with a bpm unit and the stored measure time. The page
 * also reveals the real-time entry of the shared layout. processClick then opens the heart list,
 * or opens the real-time screen after Bluetooth and connection checks.
 */
package com.galdaro.xband.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Heart rate page: today's latest, highest and lowest measured rate, the time of the last
 * measurement, and entries to the measurement list and to real-time measuring. Shown in the health
 * screen and, for a band with at most one health feature, as the health tab of the main screen.
 */
public class HealthRateFragment extends HealthMeasureFragment {
    private HeartRateDAL mHeartRateDAL;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.initView(inflater, container, savedInstanceState);
        // The base layout is shared with other measure pages. Only this page makes the real-time
        // entry visible and registers itself as its listener, so its clicks reach processClick.
        view.findViewById(R.id.health_real_time).setVisibility(View.VISIBLE);
        view.findViewById(R.id.health_real_time).setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        mHeartRateDAL = new HeartRateDAL();
    }

    /**
     * Reloads today's rates (newest first) from the database.
     */
    @Override
    public void refresh() {
        if (mHeartRateDAL == null || getContext() == null) {
            return;
        }
        List<Integer> today = new ArrayList<>();
        // Start and end of 0 days ago bound the query to today.
        for (HeartRate rate : mHeartRateDAL.query(DateUtils.getStartTimeOfDaysAgo(0), DateUtils.getEndTimeOfDaysAgo(0))) {
            today.add(rate.getValue());
        }
        show(today, " bpm", AppConfig.getMeasureRateTime());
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
                // With Bluetooth off, the user is prompted to enable it and nothing opens. With it
                // on, the real-time screen opens only when checkBleConnected returns true.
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

    public void setInitListener(MainActivity.RequestListener listener) {
    }
}
