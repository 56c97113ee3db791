/*
 * Butter Knife binding for the fragment: the constructor finds both grids by id in the inflated
 * view and fails if either is missing or of another type. unbind sets them to null again.
 */
package com.galdaro.xband.ui.plate_market;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdaro.xband.R;

public class MainPlateFragment_ViewBinding implements Unbinder {
  private MainPlateFragment target;

  @UiThread
  public MainPlateFragment_ViewBinding(MainPlateFragment target, View source) {
    this.target = target;

    target.mLocalPlateView = Utils.findRequiredViewAsType(source, R.id.local_view, "field 'mLocalPlateView'", RecyclerView.class);
    target.mNetworkPlateView = Utils.findRequiredViewAsType(source, R.id.network_view, "field 'mNetworkPlateView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPlateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind call throws the exception above.
    this.target = null;

    target.mLocalPlateView = null;
    target.mNetworkPlateView = null;
  }
}
