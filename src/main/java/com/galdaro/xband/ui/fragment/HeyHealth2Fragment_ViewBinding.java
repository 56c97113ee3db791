/*
 * Looks up the one-tap health page's views in the inflated source and stores them into the
 * fragment's fields. It attaches one debouncing click listener to the ring and the six result
 * rows. Every click lands in the fragment's onViewClicked, so that method must tell the views
 * apart by id. The View fields keep the clickable views so unbind can detach their listeners after
 * the fragment's fields are cleared, and unbind may run only once.
 */
package com.galdaro.xband.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.ItemView;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.Fsgifview;
import com.galdaro.xband.ui.view.InnerDonutsView;

/**
 * Binds the one-tap health page: the measuring ring, the result rows and their values. The ring and
 * every result row send their clicks to onViewClicked, which tells them apart by id.
 */
public class HeyHealth2Fragment_ViewBinding implements Unbinder {
  private HeyHealth2Fragment target;

  /**
   * Kept only for unbind. The fragment's own fields are nulled first, so these are the remaining
   * references for removing the listeners.
   */
  private View oneKeyCircleView;
  private View itemFakeEcgView;
  private View itemEcgView;
  private View itemRateView;
  private View itemOxygenView;
  private View itemPressureView;
  private View itemFatigueView;

  public HeyHealth2Fragment_ViewBinding(final HeyHealth2Fragment target, View source) {
    this.target = target;

    // A single listener instance serves all seven clickable views. The debouncing ignores a click
    // that arrives before the main thread re-enables clicks after an earlier one, so a fast double
    // tap reaches onViewClicked once.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    };
    // findRequiredViewAsType throws if the layout lacks the id or the view has another class. The
    // quoted text only names the field in that error.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
    View view;
    // Clickable views are found untyped first, so the same View object can be cast into the field
    // and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.one_key_circle, "field 'mCircle' and method 'onViewClicked'");
    target.mCircle = Utils.castView(view, R.id.one_key_circle, "field 'mCircle'", InnerDonutsView.class);
    oneKeyCircleView = view;
    view.setOnClickListener(click);
    target.mHealthLogo = Utils.findRequiredViewAsType(source, R.id.health_logo, "field 'mHealthLogo'", ImageView.class);
    target.mMeasureGif = Utils.findRequiredViewAsType(source, R.id.measure_gif, "field 'mMeasureGif'", Fsgifview.class);
    target.mMeasureTime = Utils.findRequiredViewAsType(source, R.id.measure_time, "field 'mMeasureTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_fake_ecg, "field 'mItemFakeEcg' and method 'onViewClicked'");
    target.mItemFakeEcg = Utils.castView(view, R.id.item_fake_ecg, "field 'mItemFakeEcg'", ItemView.class);
    itemFakeEcgView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.item_ecg, "field 'mItemEcg' and method 'onViewClicked'");
    target.mItemEcg = Utils.castView(view, R.id.item_ecg, "field 'mItemEcg'", ItemView.class);
    itemEcgView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.item_rate, "field 'mHeart' and method 'onViewClicked'");
    target.mHeart = Utils.castView(view, R.id.item_rate, "field 'mHeart'", ItemView.class);
    itemRateView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.item_oxygen, "field 'oxygen' and method 'onViewClicked'");
    target.oxygen = Utils.castView(view, R.id.item_oxygen, "field 'oxygen'", ItemView.class);
    itemOxygenView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.item_pressure, "field 'mItemPressure' and method 'onViewClicked'");
    target.mItemPressure = Utils.castView(view, R.id.item_pressure, "field 'mItemPressure'", ItemView.class);
    itemPressureView = view;
    view.setOnClickListener(click);
    view = Utils.findRequiredView(source, R.id.item_fatigue, "field 'fatigue' and method 'onViewClicked'");
    target.fatigue = Utils.castView(view, R.id.item_fatigue, "field 'fatigue'", ItemView.class);
    itemFatigueView = view;
    view.setOnClickListener(click);
    // The value texts are bound as fields only and get no listener; clicks go to their rows.
    target.mFakeEcgValue = Utils.findRequiredViewAsType(source, R.id.fake_ecg_value, "field 'mFakeEcgValue'", TextView.class);
    target.mEcgValue = Utils.findRequiredViewAsType(source, R.id.ecg_value, "field 'mEcgValue'", TextView.class);
    target.mRateValue = Utils.findRequiredViewAsType(source, R.id.rate_value, "field 'mRateValue'", TextView.class);
    target.mOxygenValue = Utils.findRequiredViewAsType(source, R.id.oxygen_value, "field 'mOxygenValue'", TextView.class);
    target.mPressureValue = Utils.findRequiredViewAsType(source, R.id.pressure_value, "field 'mPressureValue'", TextView.class);
    target.mFatigueValue = Utils.findRequiredViewAsType(source, R.id.fatigue_value, "field 'mFatigueValue'", TextView.class);
  }

  @Override
  public void unbind() {
    HeyHealth2Fragment target = this.target;
    // A second unbind fails fast instead of silently running again on a released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding is spent even if a later step
    // throws.
    this.target = null;

    target.mLayout = null;
    target.mCircle = null;
    target.mHealthLogo = null;
    target.mMeasureGif = null;
    target.mMeasureTime = null;
    target.mItemFakeEcg = null;
    target.mItemEcg = null;
    target.mHeart = null;
    target.oxygen = null;
    target.mItemPressure = null;
    target.fatigue = null;
    target.mFakeEcgValue = null;
    target.mEcgValue = null;
    target.mRateValue = null;
    target.mOxygenValue = null;
    target.mPressureValue = null;
    target.mFatigueValue = null;

    // Removing each listener drops the anonymous listener that captured the fragment, so the views
    // no longer keep the fragment reachable.
    oneKeyCircleView.setOnClickListener(null);
    oneKeyCircleView = null;
    itemFakeEcgView.setOnClickListener(null);
    itemFakeEcgView = null;
    itemEcgView.setOnClickListener(null);
    itemEcgView = null;
    itemRateView.setOnClickListener(null);
    itemRateView = null;
    itemOxygenView.setOnClickListener(null);
    itemOxygenView = null;
    itemPressureView.setOnClickListener(null);
    itemPressureView = null;
    itemFatigueView.setOnClickListener(null);
    itemFatigueView = null;
  }
}
