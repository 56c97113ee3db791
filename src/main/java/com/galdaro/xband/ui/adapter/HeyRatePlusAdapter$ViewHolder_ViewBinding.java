/*
 * Fills a HeyRatePlusAdapter.ViewHolder with its square, percent and text views, found by id
 * through Butter Knife, and unbind clears those fields again. The constructor fails through Butter
 * Knife if a required view is missing, and unbind may be called only once.
 */
package com.galdaro.xband.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdaro.xband.R;

public class HeyRatePlusAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HeyRatePlusAdapter.ViewHolder target;

  public HeyRatePlusAdapter$ViewHolder_ViewBinding(HeyRatePlusAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.square = Utils.findRequiredView(source, R.id.square, "field 'square'");
    target.percent = Utils.findRequiredViewAsType(source, R.id.percent, "field 'percent'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    HeyRatePlusAdapter.ViewHolder target = this.target;
    // A second call throws, since the first already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.square = null;
    target.percent = null;
    target.text = null;
  }
}
