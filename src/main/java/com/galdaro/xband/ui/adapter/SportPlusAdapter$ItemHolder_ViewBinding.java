/*
 * Fills the view fields of a list-row ItemHolder from its inflated layout and sends clicks on the
 * title zone and on the row layout to the holder's onViewClicked(View), which tells them apart by
 * view id. Every lookup is required, so a layout missing any of these ids fails during binding
 * rather than later. The constructor keeps the two clickable views so unbind can detach their
 * listeners after nulling the holder's fields, and unbind is valid once per binding.
 */
package com.galdaro.xband.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.SportPlusChartView;

public class SportPlusAdapter$ItemHolder_ViewBinding implements Unbinder {
  private SportPlusAdapter.ItemHolder target;

  private View titleZoneView;

  private View layoutView;

  @UiThread
  public SportPlusAdapter$ItemHolder_ViewBinding(final SportPlusAdapter.ItemHolder target,
      View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.title_arrow, "field 'mArrow'", ImageView.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.sport_logo, "field 'mLogo'", ImageView.class);
    target.mGps = Utils.findRequiredViewAsType(source, R.id.sport_gps, "field 'mGps'", ImageView.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.sport_time, "field 'mStartTime'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.sport_duration, "field 'mDuration'", TextView.class);
    target.mDistance = Utils.findRequiredViewAsType(source, R.id.sport_distance, "field 'mDistance'", TextView.class);
    target.mCalories = Utils.findRequiredViewAsType(source, R.id.sport_calories, "field 'mCalories'", TextView.class);
    target.mRateChart = Utils.findRequiredViewAsType(source, R.id.rate_chart, "field 'mRateChart'", SportPlusChartView.class);
    // The title zone is looked up once and serves both as the mTitleZone field, cast to ViewGroup,
    // and as a click source; titleZoneView keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.title_zone, "field 'mTitleZone' and method 'onViewClicked'");
    target.mTitleZone = Utils.castView(view, R.id.title_zone, "field 'mTitleZone'", ViewGroup.class);
    titleZoneView = view;
    // DebouncingOnClickListener drops a click that arrives while another debounced click is still
    // pending, so a quick double tap does not toggle expansion twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMainItem = Utils.findRequiredViewAsType(source, R.id.main_item, "field 'mMainItem'", ViewGroup.class);
    target.mSubRate = Utils.findRequiredViewAsType(source, R.id.sub_rate, "field 'mSubRate'", ViewGroup.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    // R.id.layout has no field on the holder; it is kept only in layoutView so its listener can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.layout, "method 'onViewClicked'");
    layoutView = view;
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
    SportPlusAdapter.ItemHolder target = this.target;
    // A second unbind throws here, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mArrow = null;
    target.mLogo = null;
    target.mGps = null;
    target.mStartTime = null;
    target.mDuration = null;
    target.mDistance = null;
    target.mCalories = null;
    target.mRateChart = null;
    target.mTitleZone = null;
    target.mMainItem = null;
    target.mSubRate = null;
    target.mDivider = null;

    titleZoneView.setOnClickListener(null);
    titleZoneView = null;
    layoutView.setOnClickListener(null);
    layoutView = null;
  }
}
