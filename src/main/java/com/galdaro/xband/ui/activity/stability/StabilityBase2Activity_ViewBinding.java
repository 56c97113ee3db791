/*
 * Binds StabilityBase2Activity's layout container, title bar and settings link from a source view,
 * and routes debounced clicks on the link to onViewClicked. unbind clears those three fields and
 * the link's listener, and it throws if called a second time.
 */
package com.galdaro.xband.ui.activity.stability;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class StabilityBase2Activity_ViewBinding implements Unbinder {
  private StabilityBase2Activity target;

  /**
   * This is kept only so unbind can detach the link's click listener.
   */
  private View view7f0601b2;

  @UiThread
  public StabilityBase2Activity_ViewBinding(StabilityBase2Activity target) {
    // Binding against the decor view requires the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StabilityBase2Activity_ViewBinding(final StabilityBase2Activity target, View source) {
    this.target = target;

    View view;
    // This must be a ViewGroup, since the activity inflates its dialog layout against it.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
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
    StabilityBase2Activity target = this.target;
    // target is cleared before the fields, so a repeat call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mTitleBar = null;
    target.mToSettings = null;

    view7f0601b2.setOnClickListener(null);
    view7f0601b2 = null;
  }
}
