/*
 * Wires the views of a month health screen into a HealthMonthFragment and later detaches them. The
 * constructor looks each view up by id under the given root and stores it in the fragment's
 * fields, and unbind reverses that by nulling the same fields. The two methods must be called in
 * that order, once each per binder.
 */
package com.galdaro.xband.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.galdaro.xband.R;

public class HealthMonthFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment while bound; null means unbind has already run, which unbind uses to reject
   * a second call.
   */
  private HealthMonthFragment target;

  /**
   * source must be the view hierarchy that contains every listed id, since a required lookup fails
   * when the id is absent or the view is of another type.
   */
  public HealthMonthFragment_ViewBinding(HealthMonthFragment target, View source) {
    this.target = target;

    target.mEcgChart = Utils.findRequiredViewAsType(source, R.id.ecg_chart, "field 'mEcgChart'", PieChart.class);
    target.mEcgCount = Utils.findRequiredViewAsType(source, R.id.ecg_count, "field 'mEcgCount'", TextView.class);
    target.mCount1 = Utils.findRequiredViewAsType(source, R.id.count_1, "field 'mCount1'", TextView.class);
    target.mCount2 = Utils.findRequiredViewAsType(source, R.id.count_2, "field 'mCount2'", TextView.class);
    target.mCount3 = Utils.findRequiredViewAsType(source, R.id.count_3, "field 'mCount3'", TextView.class);
    target.mPercent1 = Utils.findRequiredViewAsType(source, R.id.percent_1, "field 'mPercent1'", TextView.class);
    target.mPercent2 = Utils.findRequiredViewAsType(source, R.id.percent_2, "field 'mPercent2'", TextView.class);
    target.mPercent3 = Utils.findRequiredViewAsType(source, R.id.percent_3, "field 'mPercent3'", TextView.class);
    target.mFakeEcgChart = Utils.findRequiredViewAsType(source, R.id.fake_ecg_chart, "field 'mFakeEcgChart'", PieChart.class);
    target.mFakeEcgCount = Utils.findRequiredViewAsType(source, R.id.fake_ecg_count, "field 'mFakeEcgCount'", TextView.class);
    target.mCount4 = Utils.findRequiredViewAsType(source, R.id.count_4, "field 'mCount4'", TextView.class);
    target.mCount5 = Utils.findRequiredViewAsType(source, R.id.count_5, "field 'mCount5'", TextView.class);
    target.mPercent4 = Utils.findRequiredViewAsType(source, R.id.percent_4, "field 'mPercent4'", TextView.class);
    target.mPercent5 = Utils.findRequiredViewAsType(source, R.id.percent_5, "field 'mPercent5'", TextView.class);
  }

  @Override
  public void unbind() {
    HealthMonthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call to unbind hits the null check and throws.
    this.target = null;

    // Nulling every field that the constructor set stops the fragment keeping references to views
    // after they are released.
    target.mEcgChart = null;
    target.mEcgCount = null;
    target.mCount1 = null;
    target.mCount2 = null;
    target.mCount3 = null;
    target.mPercent1 = null;
    target.mPercent2 = null;
    target.mPercent3 = null;
    target.mFakeEcgChart = null;
    target.mFakeEcgCount = null;
    target.mCount4 = null;
    target.mCount5 = null;
    target.mPercent4 = null;
    target.mPercent5 = null;
  }
}
