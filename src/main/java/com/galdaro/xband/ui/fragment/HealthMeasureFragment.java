/*
 * Base for health pages that each show one measurement. initView inflates the shared layout and
 * keeps its four text views, and onResume calls refresh each time the page comes back. A
 * subclass's refresh loads its readings and passes them to show, and clicks on the list entry go
 * to the subclass's processClick.
 */
package com.galdaro.xband.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.HealthHomeActivity;
import com.galdaro.xband.utils.DateUtils;

import java.util.List;

/**
 * A page of the health screen for one measurement (layout fragment_health_measure): today's
 * latest, highest and lowest reading, the time of the last measurement and the entry to the
 * measurement list. Each page loads its readings in refresh and hands them to show.
 */
public abstract class HealthMeasureFragment extends HealthBaseFragment {
    private TextView mValue;
    private TextView mTime;
    private TextView mHighest;
    private TextView mLowest;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_health_measure, container, false);
        mValue = (TextView) view.findViewById(R.id.health_value);
        mTime = (TextView) view.findViewById(R.id.health_time);
        mHighest = (TextView) view.findViewById(R.id.health_highest);
        mLowest = (TextView) view.findViewById(R.id.health_lowest);
        // The fragment itself handles the click, so the subclass's processClick decides where it
        // leads.
        view.findViewById(R.id.health_list).setOnClickListener(this);
        return view;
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
     * Shows today's readings (newest first), each followed by the unit, and the time of the last
     * measurement (0 for none).
     */
    protected void show(List<Integer> today, String unit, long time) {
        // Null and empty both show "--" for all three values.
        if (today == null || today.isEmpty()) {
            mValue.setText("--");
            mHighest.setText(getString(R.string.main_highest) + " --");
            mLowest.setText(getString(R.string.main_lowest) + " --");
        } else {
            // Both extremes start at the first reading, which is the latest: [72, 80, 65] shows
            // 72, highest 80 and lowest 65.
            int highest = today.get(0);
            int lowest = highest;
            for (int value : today) {
                highest = Math.max(highest, value);
                lowest = Math.min(lowest, value);
            }
            mValue.setText(today.get(0) + unit);
            mHighest.setText(getString(R.string.main_highest) + " " + highest + unit);
            mLowest.setText(getString(R.string.main_lowest) + " " + lowest + unit);
        }
        // A time of 0 shows the no-measurement text instead of a date.
        mTime.setText(time == 0 ? getString(R.string.mingle_text_020)
                : String.format(getString(R.string.personal_center_123), DateUtils.getDetailFormatTime(time)));
    }

    /**
     * The page runs no measurement of its own, so it never locks page switching and keeps no
     * listener.
     */
    public void setInitListener(HealthHomeActivity.ScrollerListener listener) {
    }
}
