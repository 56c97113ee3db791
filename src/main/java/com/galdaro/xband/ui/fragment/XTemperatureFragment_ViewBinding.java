/*
 * Binds the fragment's six view fields: the constructor looks up each view by id in the inflated
 * source and assigns it to the field, and unbind sets those fields back to null so the views can
 * be released.
 */
package com.galdaro.xband.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.github.mikephil.charting.charts.BarChart;
import com.jxr202.colorful_ui.DateSelectView;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.XTemperatureChartView;

public class XTemperatureFragment_ViewBinding implements Unbinder {
    private XTemperatureFragment target;

    public XTemperatureFragment_ViewBinding(XTemperatureFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is missing from
        // the layout or the view has a different type.
        target.mXRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mXRefreshView'", XRefreshView.class);
        target.mDateSelectView = Utils.findRequiredViewAsType(source, R.id.dateSelectView, "field 'mDateSelectView'", DateSelectView.class);
        target.mChartView = Utils.findRequiredViewAsType(source, R.id.chart_view, "field 'mChartView'", XTemperatureChartView.class);
        target.mNoData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'mNoData'", TextView.class);
        target.mColumnView = Utils.findRequiredViewAsType(source, R.id.rate_chart, "field 'mColumnView'", BarChart.class);
        target.mColumnDataView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mColumnDataView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        XTemperatureFragment target = this.target;
        // A second unbind call fails here, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields are nulled, so this binding holds on to
        // nothing afterwards.
        this.target = null;

        target.mXRefreshView = null;
        target.mDateSelectView = null;
        target.mChartView = null;
        target.mNoData = null;
        target.mColumnView = null;
        target.mColumnDataView = null;
    }
}
