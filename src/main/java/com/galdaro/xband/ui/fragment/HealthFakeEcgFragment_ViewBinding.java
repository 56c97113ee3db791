/*
 * Connects the fragment's view fields and click handler to its inflated layout, using ButterKnife.
 * The constructor finds each required view by id, casts it to the field's type and assigns it to
 * the fragment. It also attaches a debounced click listener to the test button and to the ECG list
 * button, and both forward to onViewClicked. unbind reverses all of this once, nulling the fields
 * and detaching the listeners.
 */
package com.galdaro.xband.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.Fsgifview;
import com.galdaro.xband.ui.view.InnerDonutsView;

public class HealthFakeEcgFragment_ViewBinding implements Unbinder {
    private HealthFakeEcgFragment target;

    private View mEcgTestView;
    private View mEcgListView;

    /**
     * Any id missing from source makes the findRequired calls throw, so the layout must contain
     * every bound view.
     */
    public HealthFakeEcgFragment_ViewBinding(final HealthFakeEcgFragment target, View source) {
        this.target = target;

        target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
        target.mCircle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'mCircle'", InnerDonutsView.class);
        target.mEcgMeasure = Utils.findRequiredViewAsType(source, R.id.ecg_measure, "field 'mEcgMeasure'", Fsgifview.class);
        target.mEcgResult = Utils.findRequiredViewAsType(source, R.id.ecg_result, "field 'mEcgResult'", ImageView.class);
        // The test view is kept as a plain View, apart from the cast field, so unbind can detach
        // its click listener later.
        View testView = Utils.findRequiredView(source, R.id.test, "field 'mEcgTest' and method 'onViewClicked'");
        target.mEcgTest = Utils.castView(testView, R.id.test, "field 'mEcgTest'", Button.class);
        mEcgTestView = testView;
        // ButterKnife's debouncing listener ignores further clicks until the main loop has
        // processed the current one. This keeps a double tap from starting two measurements.
        mEcgTestView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mUpdateTime = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'mUpdateTime'", TextView.class);
        target.mPieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'mPieChart'", PieChart.class);
        target.mCountTotal = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCountTotal'", TextView.class);
        target.mCount1 = Utils.findRequiredViewAsType(source, R.id.count_1, "field 'mCount1'", TextView.class);
        target.mCount2 = Utils.findRequiredViewAsType(source, R.id.count_2, "field 'mCount2'", TextView.class);
        target.mPercent1 = Utils.findRequiredViewAsType(source, R.id.percent_1, "field 'mPercent1'", TextView.class);
        target.mPercent2 = Utils.findRequiredViewAsType(source, R.id.percent_2, "field 'mPercent2'", TextView.class);
        // The list button has no field on the fragment; it is held here only for its click
        // listener.
        mEcgListView = Utils.findRequiredView(source, R.id.ecg_list, "method 'onViewClicked'");
        mEcgListView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        HealthFakeEcgFragment target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mLayout = null;
        target.mCircle = null;
        target.mEcgMeasure = null;
        target.mEcgResult = null;
        target.mEcgTest = null;
        target.mUpdateTime = null;
        target.mPieChart = null;
        target.mCountTotal = null;
        target.mCount1 = null;
        target.mCount2 = null;
        target.mPercent1 = null;
        target.mPercent2 = null;

        // Detaching the listeners drops their references to the fragment, so the views no longer
        // call into it after unbinding.
        mEcgTestView.setOnClickListener(null);
        mEcgTestView = null;
        mEcgListView.setOnClickListener(null);
        mEcgListView = null;
    }
}
