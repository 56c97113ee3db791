/*
 * Connects a HealthEcgAdapter.ItemHolder to its row views through Butter Knife. The constructor
 * finds the result, time and icon views by id, stores them in the holder, and routes clicks on the
 * row's layout view to the holder's onViewClicked. unbind undoes all of this and may run only
 * once.
 */
package com.galdaro.xband.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;

public class HealthEcgAdapter$ItemHolder_ViewBinding implements Unbinder {
  private HealthEcgAdapter.ItemHolder target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View view2131296847;

  public HealthEcgAdapter$ItemHolder_ViewBinding(final HealthEcgAdapter.ItemHolder target, View source) {
    this.target = target;

    View view;
    target.mResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'mResult'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mIcon = Utils.findRequiredView(source, R.id.icon, "field 'mIcon'");
    view = Utils.findRequiredView(source, R.id.layout, "method 'onViewClicked'");
    view2131296847 = view;
    // The debouncing listener drops a tap that comes while an earlier one is still being handled,
    // so quick double taps don't each call onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HealthEcgAdapter.ItemHolder target = this.target;
    // A second unbind throws, because the first one already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResult = null;
    target.mTime = null;
    target.mIcon = null;

    view2131296847.setOnClickListener(null);
    view2131296847 = null;
  }
}
