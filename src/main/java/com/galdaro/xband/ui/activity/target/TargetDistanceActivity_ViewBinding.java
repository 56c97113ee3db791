/*
 * Connects TargetDistanceActivity's fields and click handlers to its layout. The constructor finds
 * the title bar, picker and unit label by id and sends clicks on the reset and setting views to
 * onViewClicked. unbind undoes this exactly once.
 */
package com.galdaro.xband.ui.activity.target;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.PickerView;
import com.galdaro.xband.ui.view.TitleBar;

public class TargetDistanceActivity_ViewBinding implements Unbinder {
  private TargetDistanceActivity target;

  /**
   * Holds the reset view so that unbind can detach its listener; the field below does the same for
   * the setting view.
   */
  private View view2131297215;

  private View view2131297303;

  public TargetDistanceActivity_ViewBinding(TargetDistanceActivity target) {
    // Binds against the window's decor view, so it must run after setContentView, as initUI does.
    this(target, target.getWindow().getDecorView());
  }

  public TargetDistanceActivity_ViewBinding(final TargetDistanceActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing or the view has a different type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mPickView = Utils.findRequiredViewAsType(source, R.id.pick_view, "field 'mPickView'", PickerView.class);
    target.mUnit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'mUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reset, "method 'onViewClicked'");
    view2131297215 = view;
    // The debouncing listener ignores repeated taps until the main thread has run again, so a
    // quick double tap on setting saves only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'onViewClicked'");
    view2131297303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TargetDistanceActivity target = this.target;
    // A second unbind throws instead of silently clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mPickView = null;
    target.mUnit = null;

    view2131297215.setOnClickListener(null);
    view2131297215 = null;
    view2131297303.setOnClickListener(null);
    view2131297303 = null;
  }
}
