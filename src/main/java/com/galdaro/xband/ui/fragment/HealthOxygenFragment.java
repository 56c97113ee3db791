/*
 * Reads today's blood oxygen rows through BloodOxygenDAL and passes them as integers, with a
 * percent unit and the stored last-measure time, to the inherited show. A click on the list entry
 * opens the oxygen list, and shareData supplies a sharing parameter.
 */
package com.galdaro.xband.ui.fragment;

import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.dal.BloodOxygenDAL;
import com.galdaro.xband.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Blood oxygen page of the health screen: today's latest, highest and lowest SpO2, the time of the
 * last measurement and the entry to the measurement list.
 */
public class HealthOxygenFragment extends HealthMeasureFragment {
    private BloodOxygenDAL mBloodOxygenDAL;

    @Override
    protected void initData() {
        mBloodOxygenDAL = new BloodOxygenDAL();
    }

    /**
     * Reloads today's readings (newest first) from the database.
     */
    @Override
    public void refresh() {
        // Skips while initData has not yet created the DAL or while the fragment is detached, so
        // an early call does nothing instead of failing.
        if (mBloodOxygenDAL == null || getContext() == null) {
            return;
        }
        List<Integer> today = new ArrayList<>();
        for (BloodOxygen oxygen : mBloodOxygenDAL.query(DateUtils.getStartTimeOfDaysAgo(0), DateUtils.getEndTimeOfDaysAgo(0))) {
            // The cast narrows each stored value to int so the list fits the List<Integer> handed
            // to show.
            today.add((int) oxygen.getValue());
        }
        show(today, "%", AppConfig.getMeasureOxygenTime());
    }

    @Override
    public String shareData() {
        // The value comes from AppConfig, not from today's query, so it can differ from what the
        // page shows.
        return "&spo2=" + AppConfig.getBloodOxygen();
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.health_list) {
            UIHelper.showHealthBloodOxygenList(getContext());
        }
    }
}
