/*
 * Wires StabilityBase1Activity's views. It finds the title bar and both links by id under a source
 * view, casts them to the field types, and attaches debounced click listeners that forward to
 * onViewClicked. The two clickable views are kept so unbind can detach their listeners and clear
 * the activity's fields. unbind works once and throws on a second call.
 */
package com.galdaro.xband.ui.activity.stability;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class StabilityBase1Activity_ViewBinding implements Unbinder {
  private StabilityBase1Activity target;

  /**
   * This holds the settings link so unbind can remove its click listener.
   */
  private View view7f0601b2;

  /**
   * This holds the request link so unbind can remove its click listener.
   */
  private View view7f0601d2;

  @UiThread
  public StabilityBase1Activity_ViewBinding(StabilityBase1Activity target) {
    // The one-argument form binds against the activity window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StabilityBase1Activity_ViewBinding(final StabilityBase1Activity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, if the id is absent or of another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.request, "field 'mRequest' and method 'onViewClicked'");
    target.mRequest = Utils.castView(view, R.id.request, "field 'mRequest'", TextView.class);
    view7f0601d2 = view;
    // DebouncingOnClickListener ignores a further click that arrives before the previous one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_settings, "field 'mToSettings' and method 'onViewClicked'");
    target.mToSettings = Utils.castView(view, R.id.to_settings, "field 'mToSettings'", TextView.class);
    view7f0601b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StabilityBase1Activity target = this.target;
    // Clearing target first makes any repeat call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRequest = null;
    target.mToSettings = null;

    // Detaching the listeners drops their references back to the activity.
    view7f0601d2.setOnClickListener(null);
    view7f0601d2 = null;
    view7f0601b2.setOnClickListener(null);
    view7f0601b2 = null;
  }
}
