/*
 * Connects CommonDialogActivity's title field and its confirm and cancel buttons to the inflated
 * layout, sending both clicks to onViewClicked. unbind undoes every link it made.
 */
package com.galdaro.xband.ui.activity.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;

public class CommonDialogActivity_ViewBinding implements Unbinder {
  private CommonDialogActivity target;

  private View confirmView;
  private View cancelView;

  /**
   * Looks views up under the window's decor view, so the activity's content view must already be
   * set.
   */
  public CommonDialogActivity_ViewBinding(CommonDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommonDialogActivity_ViewBinding(final CommonDialogActivity target, View source) {
    this.target = target;

    // Fails if the layout has no view with this id or it is not a TextView.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    confirmView = view;
    // The debouncing listener filters rapid repeat taps, so one tap cannot finish the screen and
    // launch settings twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CommonDialogActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views that are already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
