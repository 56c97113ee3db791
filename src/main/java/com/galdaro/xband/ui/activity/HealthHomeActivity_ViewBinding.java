/*
 * Binds the title bar and the pager in HealthHomeActivity's layout into its fields; unbind sets
 * them back to null and throws if called twice.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.MyViewPager;
import com.galdaro.xband.ui.view.TitleBar;

public class HealthHomeActivity_ViewBinding implements Unbinder {
  private HealthHomeActivity target;

  /**
   * Looks the views up under the activity's decor view; a missing id throws at bind time.
   */
  public HealthHomeActivity_ViewBinding(HealthHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HealthHomeActivity_ViewBinding(HealthHomeActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", MyViewPager.class);
  }

  @Override
  public void unbind() {
    HealthHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mViewPager = null;
  }
}
