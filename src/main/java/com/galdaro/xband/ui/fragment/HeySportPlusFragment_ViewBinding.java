/*
 * Assigns the fragment's RecyclerView and XRefreshView by id in the constructor and clears them in
 * unbind. The required lookups fail if either id is missing or has the wrong type.
 */
package com.galdaro.xband.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.galdaro.xband.R;

public class HeySportPlusFragment_ViewBinding implements Unbinder {
  private HeySportPlusFragment target;

  public HeySportPlusFragment_ViewBinding(HeySportPlusFragment target, View source) {
    this.target = target;

    target.mSportList = Utils.findRequiredViewAsType(source, R.id.sport_list, "field 'mSportList'", RecyclerView.class);
    target.mXRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mXRefreshView'", XRefreshView.class);
  }

  @Override
  public void unbind() {
    HeySportPlusFragment target = this.target;
    // A binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSportList = null;
    target.mXRefreshView = null;
  }
}
