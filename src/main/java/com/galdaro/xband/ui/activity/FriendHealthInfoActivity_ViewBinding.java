/*
 * Binds fourteen views of FriendHealthInfoActivity's layout to its fields by id, in the form
 * ButterKnife's generated bindings use. The views are two pie charts, each with a count text and
 * several count and percent texts beside it. The constructors look up each view and assign it, and
 * unbind later sets the same fields to null so the activity stops holding the views.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.galdaro.xband.R;

public class FriendHealthInfoActivity_ViewBinding implements Unbinder {
  private FriendHealthInfoActivity target;

  public FriendHealthInfoActivity_ViewBinding(FriendHealthInfoActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public FriendHealthInfoActivity_ViewBinding(FriendHealthInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given type;
    // the quoted field name goes into that error message.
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
    FriendHealthInfoActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
