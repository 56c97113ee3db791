/*
 * Wires the measure screen's seven view fields to the views with matching ids, found under the
 * window's decor view or a given root, and throws an exception naming the field if a view is
 * missing or of the wrong type. unbind clears those fields and refuses a second call.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class EcgMeasureActivity_ViewBinding implements Unbinder {
  private EcgMeasureActivity target;

  public EcgMeasureActivity_ViewBinding(EcgMeasureActivity target) {
    // Uses the decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EcgMeasureActivity_ViewBinding(EcgMeasureActivity target, View source) {
    this.target = target;

    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mRatePanel = Utils.findRequiredViewAsType(source, R.id.rate_panel, "field 'mRatePanel'", HrPanelView.class);
    target.mMeasureTime = Utils.findRequiredViewAsType(source, R.id.measure_time, "field 'mMeasureTime'", TextView.class);
    target.mMaxTime = Utils.findRequiredViewAsType(source, R.id.max_time, "field 'mMaxTime'", TextView.class);
    target.mEcgWaveView = Utils.findRequiredViewAsType(source, R.id.ecg, "field 'mEcgWaveView'", EcgWaveView.class);
    target.mPggWaveView = Utils.findRequiredViewAsType(source, R.id.ppg, "field 'mPggWaveView'", EcgWaveView.class);
  }

  @Override
  public void unbind() {
    EcgMeasureActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mTitleBar = null;
    target.mRatePanel = null;
    target.mMeasureTime = null;
    target.mMaxTime = null;
    target.mEcgWaveView = null;
    target.mPggWaveView = null;
  }
}
