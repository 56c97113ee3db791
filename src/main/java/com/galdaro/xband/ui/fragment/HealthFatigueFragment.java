package com.galdaro.xband.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.dal.FatigueDAL;
import com.galdaro.xband.ui.activity.HealthHomeActivity;
import com.galdaro.xband.utils.DateUtils;

import java.util.List;

/**
 * Fatigue page of the health screen: today's latest, highest and lowest fatigue score, the time of
 * the last measurement and the entry to the measurement list.
 */
public class HealthFatigueFragment extends HealthBaseFragment {
    private TextView mValue;
    private TextView mTime;
    private TextView mHighest;
    private TextView mLowest;
    private FatigueDAL mFatigueDAL;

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
        mFatigueDAL = new FatigueDAL();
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
     * Reloads today's scores (newest first) from the database.
     */
    @Override
    public void refresh() {
        if (mFatigueDAL == null || getContext() == null) {
            return;
        }
        List<Fatigue> today = mFatigueDAL.query(DateUtils.getStartTimeOfDaysAgo(0), DateUtils.getEndTimeOfDaysAgo(0));
        if (today == null || today.isEmpty()) {
            mValue.setText("--");
            mHighest.setText(getString(R.string.main_highest) + " --");
            mLowest.setText(getString(R.string.main_lowest) + " --");
        } else {
            int highest = today.get(0).getValue();
            int lowest = highest;
            for (Fatigue fatigue : today) {
                highest = Math.max(highest, fatigue.getValue());
                lowest = Math.min(lowest, fatigue.getValue());
            }
            mValue.setText(String.valueOf(today.get(0).getValue()));
            mHighest.setText(getString(R.string.main_highest) + " " + highest);
            mLowest.setText(getString(R.string.main_lowest) + " " + lowest);
        }
        long time = AppConfig.getMeasureFatigueTime();
        mTime.setText(time == 0 ? getString(R.string.mingle_text_020)
                : String.format(getString(R.string.personal_center_123), DateUtils.getDetailFormatTime(time)));
    }

    @Override
    public String shareData() {
        return "&fatigue=" + AppConfig.getFatigue();
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.health_list) {
            UIHelper.showHealthFatigueList(getContext());
        }
    }

    /**
     * The page runs no measurement of its own, so it never locks page switching and keeps no
     * listener.
     */
    public void setInitListener(HealthHomeActivity.ScrollerListener listener) {
    }
}
