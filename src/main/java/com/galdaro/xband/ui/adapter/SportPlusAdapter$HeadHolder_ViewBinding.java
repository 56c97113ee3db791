/*
 * Wires the header row's sport-logo view to HeadHolder.onViewClicked when a HeadHolder is bound,
 * and undoes that in unbind. The constructor keeps both the holder and the view so unbind can
 * detach the click listener and drop both references, and unbind may run only once per binding.
 */
package com.galdaro.xband.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;

public class SportPlusAdapter$HeadHolder_ViewBinding implements Unbinder {
  private SportPlusAdapter.HeadHolder target;

  private View sportLogoView;

  @UiThread
  public SportPlusAdapter$HeadHolder_ViewBinding(final SportPlusAdapter.HeadHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the head layout has no R.id.sport_logo, so that id must stay in
    // the layout.
    view = Utils.findRequiredView(source, R.id.sport_logo, "method 'onViewClicked'");
    sportLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SportPlusAdapter.HeadHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    sportLogoView.setOnClickListener(null);
    sportLogoView = null;
  }
}
