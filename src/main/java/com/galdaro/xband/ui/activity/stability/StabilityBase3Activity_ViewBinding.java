/*
 * Looks up the title bar and five Fsgifview images by id and assigns them into
 * StabilityBase3Activity's fields. There are no click bindings here, so unbind only nulls those
 * six fields, and it throws if called a second time.
 */
package com.galdaro.xband.ui.activity.stability;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.Fsgifview;
import com.galdaro.xband.ui.view.TitleBar;

public class StabilityBase3Activity_ViewBinding implements Unbinder {
  private StabilityBase3Activity target;

  @UiThread
  public StabilityBase3Activity_ViewBinding(StabilityBase3Activity target) {
    // The decor view is used as the lookup root, so setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StabilityBase3Activity_ViewBinding(StabilityBase3Activity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or of another type, so the layout
    // needs all six ids.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mGif1 = Utils.findRequiredViewAsType(source, R.id.gif1, "field 'mGif1'", Fsgifview.class);
    target.mGif2 = Utils.findRequiredViewAsType(source, R.id.gif2, "field 'mGif2'", Fsgifview.class);
    target.mGif3 = Utils.findRequiredViewAsType(source, R.id.gif3, "field 'mGif3'", Fsgifview.class);
    target.mGif4 = Utils.findRequiredViewAsType(source, R.id.gif4, "field 'mGif4'", Fsgifview.class);
    target.mGif5 = Utils.findRequiredViewAsType(source, R.id.gif5, "field 'mGif5'", Fsgifview.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StabilityBase3Activity target = this.target;
    // Clearing target first makes a second unbind fail fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mGif1 = null;
    target.mGif2 = null;
    target.mGif3 = null;
    target.mGif4 = null;
    target.mGif5 = null;
  }
}
