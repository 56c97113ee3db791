/*
 * Wires a header row's title text view and its layout's click to a
 * ScheduleRemindAdapter.TitleHolder, and later undoes that wiring. The constructor finds the views
 * by id in the source view and routes debounced layout clicks to the holder's onViewClicked.
 * unbind nulls the field, removes the listener and throws if called a second time.
 */
package com.galdaro.xband.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;

public class ScheduleRemindAdapter$TitleHolder_ViewBinding implements Unbinder {
  private ScheduleRemindAdapter.TitleHolder target;

  /**
   * Held only so unbind can remove the click listener.
   */
  private View layoutView;

  public ScheduleRemindAdapter$TitleHolder_ViewBinding(final ScheduleRemindAdapter.TitleHolder target,
      View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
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
    ScheduleRemindAdapter.TitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;

    layoutView.setOnClickListener(null);
    layoutView = null;
  }
}
