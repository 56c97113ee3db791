/*
 * Connects a ScheduleRemindActivity's fields to views found by id, and routes clicks on the
 * confirm view to the activity's onViewClicked. Each lookup is required and checks the view's
 * type, so a view missing from the layout fails at bind time rather than later. unbind clears the
 * fields and the listener, and it may run only once.
 */
package com.galdaro.xband.ui.activity.device;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class ScheduleRemindActivity_ViewBinding implements Unbinder {
  private ScheduleRemindActivity target;

  /**
   * Holds the confirm view so unbind can detach its click listener.
   */
  private View view2131296441;

  /**
   * Uses the activity's decor view as the root for all view lookups.
   */
  public ScheduleRemindActivity_ViewBinding(ScheduleRemindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScheduleRemindActivity_ViewBinding(final ScheduleRemindActivity target, View source) {
    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onViewClicked'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", ImageView.class);
    view2131296441 = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so a fast double
    // tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ScheduleRemindActivity target = this.target;
    // target is set to null on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mTitleBar = null;
    target.mConfirm = null;
    target.mRecyclerView = null;

    view2131296441.setOnClickListener(null);
    view2131296441 = null;
  }
}
