/*
 * Binds the views of an inflated layout into a HealthWeekFragment's fields, and later clears them.
 * The constructor looks up each id under the given root view, casts it to the expected type and
 * stores it on the fragment; unbind sets those fields back to null. Construct it once per layout
 * and call unbind at most once, since a second call throws.
 */
package com.galdaro.xband.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.galdaro.xband.R;

public class HealthWeekFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
   */
  private HealthWeekFragment target;

  /**
   * Every id must exist under source with a matching view type; the quoted field name in each call
   * appears in the error raised when a lookup fails.
   */
  public HealthWeekFragment_ViewBinding(HealthWeekFragment target, View source) {
    this.target = target;

    target.mEcgChart = Utils.findRequiredViewAsType(source, R.id.ecg_chart, "field 'mEcgChart'", PieChart.class);
    target.mEcgCount = Utils.findRequiredViewAsType(source, R.id.ecg_count, "field 'mEcgCount'", TextView.class);
    target.mCount1 = Utils.findRequiredViewAsType(source, R.id.count_1, "field 'mCount1'", TextView.class);
    target.mCount2 = Utils.findRequiredViewAsType(source, R.id.count_2, "field 'mCount2'", TextView.class);
    target.mCount3 = Utils.findRequiredViewAsType(source, R.id.count_3, "field 'mCount3'", TextView.class);
    target.mPercent1 = Utils.findRequiredViewAsType(source, R.id.percent_1, "field 'mPercent1'", TextView.class);
    target.mPercent2 = Utils.findRequiredViewAsType(source, R.id.percent_2, "field 'mPercent2'", TextView.class);
    target.mPercent3 = Utils.findRequiredViewAsType(source, R.id.percent_3, "field 'mPercent3'", TextView.class);
    // The second chart has its own count view plus two count/percent pairs, numbered 4 and 5.
    target.mFakeEcgChart = Utils.findRequiredViewAsType(source, R.id.fake_ecg_chart, "field 'mFakeEcgChart'", PieChart.class);
    target.mFakeEcgCount = Utils.findRequiredViewAsType(source, R.id.fake_ecg_count, "field 'mFakeEcgCount'", TextView.class);
    target.mCount4 = Utils.findRequiredViewAsType(source, R.id.count_4, "field 'mCount4'", TextView.class);
    target.mCount5 = Utils.findRequiredViewAsType(source, R.id.count_5, "field 'mCount5'", TextView.class);
    target.mPercent4 = Utils.findRequiredViewAsType(source, R.id.percent_4, "field 'mPercent4'", TextView.class);
    target.mPercent5 = Utils.findRequiredViewAsType(source, R.id.percent_5, "field 'mPercent5'", TextView.class);
  }

  @Override
  public void unbind() {
    HealthWeekFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so any later unbind call fails the null check above
    // instead of running again.
    this.target = null;

    // Nulling each field stops the fragment from keeping references to these views.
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
