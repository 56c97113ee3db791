/*
 * Wires HealthEcgFragment's views and click handlers from its inflated layout, and undoes both on
 * unbind. The constructor looks up eleven views by id and casts them into the fragment's fields.
 * It then attaches debouncing listeners to the fast-test, long-test and list buttons, which all
 * forward to onViewClicked, where the id tells them apart. The three clickable views are kept so
 * unbind can detach their listeners, and unbind may run only once.
 */
package com.galdaro.xband.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.InnerDonutsView;

public class HealthEcgFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; clearing it is how a repeated unbind is detected.
   */
  private HealthEcgFragment target;

  /**
   * Kept only so unbind can remove the listeners it set here.
   */
  private View testFastView;
  private View testLongView;
  private View ecgListView;

  /**
   * target is final so the anonymous listeners below can capture it.
   */
  public HealthEcgFragment_ViewBinding(final HealthEcgFragment target, View source) {
    this.target = target;

    View view;
    target.mCircle = Utils.findRequiredViewAsType(source, R.id.circle, "field 'mCircle'", InnerDonutsView.class);
    target.mEcgResult = Utils.findRequiredViewAsType(source, R.id.ecg_result, "field 'mEcgResult'", ImageView.class);
    target.mUpdateTime = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'mUpdateTime'", TextView.class);
    target.mPieChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'mPieChart'", PieChart.class);
    target.mCountTotal = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCountTotal'", TextView.class);
    target.mCount1 = Utils.findRequiredViewAsType(source, R.id.count_1, "field 'mCount1'", TextView.class);
    target.mCount2 = Utils.findRequiredViewAsType(source, R.id.count_2, "field 'mCount2'", TextView.class);
    target.mCount3 = Utils.findRequiredViewAsType(source, R.id.count_3, "field 'mCount3'", TextView.class);
    target.mPercent1 = Utils.findRequiredViewAsType(source, R.id.percent_1, "field 'mPercent1'", TextView.class);
    target.mPercent2 = Utils.findRequiredViewAsType(source, R.id.percent_2, "field 'mPercent2'", TextView.class);
    target.mPercent3 = Utils.findRequiredViewAsType(source, R.id.percent_3, "field 'mPercent3'", TextView.class);
    // Throws if the layout lacks this id, since the click binding is required.
    view = Utils.findRequiredView(source, R.id.test_fast, "method 'onViewClicked'");
    testFastView = view;
    // Butterknife's DebouncingOnClickListener ignores further taps until the main thread
    // re-enables clicks, so a quick double tap starts at most one measurement.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.test_long, "method 'onViewClicked'");
    testLongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ecg_list, "method 'onViewClicked'");
    ecgListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HealthEcgFragment target = this.target;
    // A second unbind throws here because the first cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCircle = null;
    target.mEcgResult = null;
    target.mUpdateTime = null;
    target.mPieChart = null;
    target.mCountTotal = null;
    target.mCount1 = null;
    target.mCount2 = null;
    target.mCount3 = null;
    target.mPercent1 = null;
    target.mPercent2 = null;
    target.mPercent3 = null;

    // Detaching the listeners stops the views from keeping references to the fragment after
    // unbind.
    testFastView.setOnClickListener(null);
    testFastView = null;
    testLongView.setOnClickListener(null);
    testLongView = null;
    ecgListView.setOnClickListener(null);
    ecgListView = null;
  }
}
