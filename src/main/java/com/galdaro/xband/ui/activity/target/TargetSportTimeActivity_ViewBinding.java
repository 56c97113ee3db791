/*
 * Connects TargetSportTimeActivity to its layout. It looks up the title bar, picker and unit label
 * by id and stores them in the activity's fields. It then sends clicks on the reset and setting
 * views to onViewClicked, which switches on the view id. unbind undoes the field assignments and
 * click listeners.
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

public class TargetSportTimeActivity_ViewBinding implements Unbinder {
  private TargetSportTimeActivity target;

  private View view2131297215;

  private View view2131297303;

  public TargetSportTimeActivity_ViewBinding(TargetSportTimeActivity target) {
    // The decor view serves as the lookup root, so the activity's content view must be set before
    // binding, as initUI does.
    this(target, target.getWindow().getDecorView());
  }

  public TargetSportTimeActivity_ViewBinding(final TargetSportTimeActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is absent or the view has a different type, naming the
    // target field in the message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mPickView = Utils.findRequiredViewAsType(source, R.id.pick_view, "field 'mPickView'", PickerView.class);
    target.mUnit = Utils.findRequiredViewAsType(source, R.id.unit, "field 'mUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reset, "method 'onViewClicked'");
    view2131297215 = view;
    // Debouncing suppresses clicks on debounced views until the main thread re-enables them, so a
    // rapid double tap saves once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "method 'onViewClicked'");
    view2131297303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    TargetSportTimeActivity target = this.target;
    // The first unbind clears target, so calling unbind again throws.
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
