/*
 * Fatigue page of the health screen. refresh reads today's fatigue records from FatigueDAL, keeps
 * their values, and hands them to the shared show with no unit and the stored time of the last
 * measurement.
 */
package com.galdaro.xband.ui.fragment;

import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.dal.FatigueDAL;
import com.galdaro.xband.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fatigue page of the health screen: today's latest, highest and lowest fatigue score, the time of
 * the last measurement and the entry to the measurement list.
 */
public class HealthFatigueFragment extends HealthMeasureFragment {
    private FatigueDAL mFatigueDAL;

    @Override
    protected void initData() {
        mFatigueDAL = new FatigueDAL();
    }

    /**
     * Reloads today's scores (newest first) from the database.
     */
    @Override
    public void refresh() {
        // Skips the call when initData has not yet made the DAL or when the fragment has no
        // context.
        if (mFatigueDAL == null || getContext() == null) {
            return;
        }
        List<Integer> today = new ArrayList<>();
        for (Fatigue fatigue : mFatigueDAL.query(DateUtils.getStartTimeOfDaysAgo(0), DateUtils.getEndTimeOfDaysAgo(0))) {
            today.add(fatigue.getValue());
        }
        // Empty unit: the score is shown as a bare number.
        show(today, "", AppConfig.getMeasureFatigueTime());
    }

    @Override
    public String shareData() {
        // Shares the stored fatigue value from AppConfig, not today's list.
        return "&fatigue=" + AppConfig.getFatigue();
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.health_list) {
            UIHelper.showHealthFatigueList(getContext());
        }
    }
}
