/*
 * Wires an item row's title and subtitle text views and its layout's click to a
 * ScheduleRemindAdapter.ItemHolder, and later undoes that wiring. The constructor looks both text
 * views up by id in the source view and fails if one is missing. It routes debounced layout clicks
 * to the holder's onViewClicked. unbind can run only once: it clears target, and a second call
 * throws.
 */
package com.galdaro.xband.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;

public class ScheduleRemindAdapter$ItemHolder_ViewBinding implements Unbinder {
  private ScheduleRemindAdapter.ItemHolder target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View layoutView;

  public ScheduleRemindAdapter$ItemHolder_ViewBinding(final ScheduleRemindAdapter.ItemHolder target,
      View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout, "method 'onViewClicked'");
    layoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ScheduleRemindAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubTitle = null;

    layoutView.setOnClickListener(null);
    layoutView = null;
  }
}
