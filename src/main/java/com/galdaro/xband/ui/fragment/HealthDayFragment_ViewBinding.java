/*
 * Binds fourteen views from an inflated layout into a HealthDayFragment's fields and clears them
 * again on unbind. The constructor looks up each id in the source view and casts it to the
 * expected class: two PieCharts and twelve TextViews. Butterknife's findRequiredViewAsType throws
 * if an id is missing or has the wrong type, so the layout must contain every one. unbind nulls
 * the same fields and the stored target, so it may run only once per binding.
 */
package com.galdaro.xband.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.galdaro.xband.R;

public class HealthDayFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is what makes a second unbind fail.
   */
  private HealthDayFragment target;

  /**
   * The fragment's fields must be visible to this class in the same package, since they are
   * assigned directly here.
   */
  public HealthDayFragment_ViewBinding(HealthDayFragment target, View source) {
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
    HealthDayFragment target = this.target;
    // A second unbind lands here because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so an unbind that fails partway cannot be repeated
    // on the same instance.
    this.target = null;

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
