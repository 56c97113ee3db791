/*
 * Binds the all-day heart rate page by finding each required view in the inflated source and
 * storing it into the fragment's fields. No view here gets a click listener, so the binding keeps
 * no view references of its own. unbind only nulls the fields, once.
 */
package com.galdaro.xband.ui.fragment;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.github.mikephil.charting.charts.PieChart;
import com.jxr202.colorful_ui.DateSelectView;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.HeyRatePlusChartView;

/**
 * Binds the all-day heart rate page: day picker, day curve, zone pie and the zone percentages (a
 * list for Chinese, a grid otherwise).
 */
public class HeyRatePlusFragment_ViewBinding implements Unbinder {
  private HeyRatePlusFragment target;

  public HeyRatePlusFragment_ViewBinding(HeyRatePlusFragment target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has a different class, so the
    // layout must contain every one of these views.
    target.mXRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mXRefreshView'", XRefreshView.class);
    target.mDateSelectView = Utils.findRequiredViewAsType(source, R.id.dateSelectView, "field 'mDateSelectView'", DateSelectView.class);
    target.mRateChart = Utils.findRequiredViewAsType(source, R.id.rate_chart, "field 'mRateChart'", HeyRatePlusChartView.class);
    target.mPieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'mPieChart'", PieChart.class);
    // The list and the grid are both required here, whichever one the fragment ends up displaying.
    target.mPieChartList = Utils.findRequiredViewAsType(source, R.id.pie_chart_list, "field 'mPieChartList'", ListView.class);
    target.mPieGridLayout = Utils.findRequiredViewAsType(source, R.id.pie_grid_layout, "field 'mPieGridLayout'", GridLayout.class);
    // Six separate text views are bound by fixed ids. Adding a seventh needs a new id, a field, a
    // lookup here and a null assignment in unbind.
    target.mHeart1 = Utils.findRequiredViewAsType(source, R.id.heart_1, "field 'mHeart1'", TextView.class);
    target.mHeart2 = Utils.findRequiredViewAsType(source, R.id.heart_2, "field 'mHeart2'", TextView.class);
    target.mHeart3 = Utils.findRequiredViewAsType(source, R.id.heart_3, "field 'mHeart3'", TextView.class);
    target.mHeart4 = Utils.findRequiredViewAsType(source, R.id.heart_4, "field 'mHeart4'", TextView.class);
    target.mHeart5 = Utils.findRequiredViewAsType(source, R.id.heart_5, "field 'mHeart5'", TextView.class);
    target.mHeart6 = Utils.findRequiredViewAsType(source, R.id.heart_6, "field 'mHeart6'", TextView.class);
  }

  @Override
  public void unbind() {
    HeyRatePlusFragment target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mXRefreshView = null;
    target.mDateSelectView = null;
    target.mRateChart = null;
    target.mPieChart = null;
    target.mPieChartList = null;
    target.mPieGridLayout = null;
    target.mHeart1 = null;
    target.mHeart2 = null;
    target.mHeart3 = null;
    target.mHeart4 = null;
    target.mHeart5 = null;
    target.mHeart6 = null;
  }
}
