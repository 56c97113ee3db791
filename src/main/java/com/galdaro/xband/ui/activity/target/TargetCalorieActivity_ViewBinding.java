/*
 * Connects TargetCalorieActivity's fields and click handlers to its layout. The constructor looks
 * up the title bar, picker and unit label by id and routes clicks on the reset and setting views
 * to onViewClicked. unbind reverses this once, clearing the fields and removing both listeners.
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

public class TargetCalorieActivity_ViewBinding implements Unbinder {
  private TargetCalorieActivity target;

  /**
   * Holds the reset view so that unbind can detach its listener; the next field does the same for
   * the setting view.
   */
  private View view2131297215;

  private View view2131297303;

  public TargetCalorieActivity_ViewBinding(TargetCalorieActivity target) {
    // Binds against the window's decor view, so it must run after setContentView, as initUI does.
    this(target, target.getWindow().getDecorView());
  }

  public TargetCalorieActivity_ViewBinding(final TargetCalorieActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the layout lacks the id or the view is of another
    // type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mPickView = Utils.findRequiredViewAsType(source, R.id.pick_view, "field 'mPickView'", PickerView.class);
    target.mUnit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'mUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reset, "method 'onViewClicked'");
    view2131297215 = view;
    // Butter Knife's debouncing listener drops repeated taps until the main thread has run again,
    // so a double tap on setting does not start two saves.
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
    TargetCalorieActivity target = this.target;
    // A second unbind throws instead of clearing the bindings again.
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
