/*
 * ButterKnife binder for EcgReportActivity. The constructor looks up each report view by id under
 * a root view and assigns it to the matching activity field, and unbind clears those fields again.
 * A missing or mistyped view fails during binding instead of surfacing later as a null field.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BubbleChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class EcgReportActivity_ViewBinding implements Unbinder {
  private EcgReportActivity target;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set.
   */
  public EcgReportActivity_ViewBinding(EcgReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EcgReportActivity_ViewBinding(EcgReportActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // from the layout or the view has another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTime'", TextView.class);
    target.mHR = Utils.findRequiredViewAsType(source, R.id.HR, "field 'mHR'", TextView.class);
    target.mPN = Utils.findRequiredViewAsType(source, R.id.PN, "field 'mPN'", TextView.class);
    target.mHF = Utils.findRequiredViewAsType(source, R.id.HF, "field 'mHF'", TextView.class);
    target.mRM = Utils.findRequiredViewAsType(source, R.id.RM, "field 'mRM'", TextView.class);
    target.mLF = Utils.findRequiredViewAsType(source, R.id.LF, "field 'mLF'", TextView.class);
    target.mLH = Utils.findRequiredViewAsType(source, R.id.LH, "field 'mLH'", TextView.class);
    target.mEcgMark1 = Utils.findRequiredViewAsType(source, R.id.ecg_marker_1, "field 'mEcgMark1'", BubbleChart.class);
    target.mEcgMark2 = Utils.findRequiredViewAsType(source, R.id.ecg_marker_2, "field 'mEcgMark2'", BubbleChart.class);
    target.mEcgMark3 = Utils.findRequiredViewAsType(source, R.id.ecg_marker_3, "field 'mEcgMark3'", BubbleChart.class);
    target.mEcgChart1 = Utils.findRequiredViewAsType(source, R.id.ecg_wave_1, "field 'mEcgChart1'", CombinedChart.class);
    target.mEcgChart2 = Utils.findRequiredViewAsType(source, R.id.ecg_wave_2, "field 'mEcgChart2'", CombinedChart.class);
    target.mEcgChart3 = Utils.findRequiredViewAsType(source, R.id.ecg_wave_3, "field 'mEcgChart3'", CombinedChart.class);
  }

  @Override
  public void unbind() {
    EcgReportActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to all sixteen views; any use of them after unbind sees
    // null.
    target.mTitleBar = null;
    target.mScrollView = null;
    target.mUserName = null;
    target.mStartTime = null;
    target.mHR = null;
    target.mPN = null;
    target.mHF = null;
    target.mRM = null;
    target.mLF = null;
    target.mLH = null;
    target.mEcgMark1 = null;
    target.mEcgMark2 = null;
    target.mEcgMark3 = null;
    target.mEcgChart1 = null;
    target.mEcgChart2 = null;
    target.mEcgChart3 = null;
  }
}
