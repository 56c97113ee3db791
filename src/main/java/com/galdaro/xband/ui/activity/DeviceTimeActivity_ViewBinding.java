/*
 * Connects DeviceTimeActivity's view fields to the views with matching ids under a root view. The
 * four option rows are routed to onViewClicked through debouncing click listeners. The convenience
 * constructor uses the window's decor view, so it only works after setContentView, which is why
 * initUI calls ButterKnife.bind after setting the layout. unbind reverses all of this: it nulls
 * the activity's fields, removes the row listeners, and throws if it is called a second time.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class DeviceTimeActivity_ViewBinding implements Unbinder {
  private DeviceTimeActivity target;

  /**
   * References to the clickable rows are kept so that unbind can detach their listeners after the
   * activity's fields have been nulled.
   */
  private View layout12View;
  private View layout24View;
  private View layoutAutoView;
  private View layoutManualView;

  public DeviceTimeActivity_ViewBinding(DeviceTimeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceTimeActivity_ViewBinding(final DeviceTimeActivity target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw when the id is absent or the view has the
    // wrong type; the quoted description goes into that error message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.layout_12, "field 'mLayout12' and method 'onViewClicked'");
    target.mLayout12 = Utils.castView(view, R.id.layout_12, "field 'mLayout12'", ViewGroup.class);
    layout12View = view;
    // A DebouncingOnClickListener ignores clicks that arrive before its re-enable post has run. A
    // double tap therefore reaches onViewClicked once, which keeps repeated format commands from
    // being sent to the device.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_24, "field 'mLayout24' and method 'onViewClicked'");
    target.mLayout24 = Utils.castView(view, R.id.layout_24, "field 'mLayout24'", ViewGroup.class);
    layout24View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Icons and the time label are only displayed, so they get fields but no listeners.
    target.mIcon12 = Utils.findRequiredViewAsType(source, R.id.icon_12, "field 'mIcon12'", ImageView.class);
    target.mIcon24 = Utils.findRequiredViewAsType(source, R.id.icon_24, "field 'mIcon24'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_auto, "field 'mLayoutAuto' and method 'onViewClicked'");
    target.mLayoutAuto = Utils.castView(view, R.id.layout_auto, "field 'mLayoutAuto'", ViewGroup.class);
    layoutAutoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_manual, "field 'mLayoutManual' and method 'onViewClicked'");
    target.mLayoutManual = Utils.castView(view, R.id.layout_manual, "field 'mLayoutManual'", ViewGroup.class);
    layoutManualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mIconAuto = Utils.findRequiredViewAsType(source, R.id.icon_auto, "field 'mIconAuto'", ImageView.class);
    target.mIconManual = Utils.findRequiredViewAsType(source, R.id.icon_manual, "field 'mIconManual'", ImageView.class);
    target.mUpdateTime = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'mUpdateTime'", TextView.class);
  }

  /**
   * target doubles as the bound flag: it is cleared first, so a second unbind hits the exception
   * instead of touching released fields.
   */
  @Override
  public void unbind() {
    DeviceTimeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mLayout12 = null;
    target.mLayout24 = null;
    target.mIcon12 = null;
    target.mIcon24 = null;
    target.mLayoutAuto = null;
    target.mLayoutManual = null;
    target.mIconAuto = null;
    target.mIconManual = null;
    target.mUpdateTime = null;

    // Setting each listener to null drops its reference to the activity held by the row view.
    layout12View.setOnClickListener(null);
    layout12View = null;
    layout24View.setOnClickListener(null);
    layout24View = null;
    layoutAutoView.setOnClickListener(null);
    layoutAutoView = null;
    layoutManualView.setOnClickListener(null);
    layoutManualView = null;
  }
}
