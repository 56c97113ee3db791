/*
 * Connects DeviceAlarmRemindActivity's fields and clicks to its layout. The constructor finds
 * eight required views and assigns them to fields. The schedule row is one of these and also one
 * of four click targets that forward to onViewClicked through debouncing listeners. unbind clears
 * the fields and listeners and throws if it runs a second time.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.ItemView;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;

public class DeviceAlarmRemindActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null; a null here means the bindings were already cleared.
   */
  private DeviceAlarmRemindActivity target;

  /**
   * Kept only to detach its listener in unbind.
   */
  private View mScheduleRemindView;

  private View mSedentaryLayoutView;

  private View mDrinkLayoutView;

  private View mSocialLayoutView;

  public DeviceAlarmRemindActivity_ViewBinding(DeviceAlarmRemindActivity target) {
    // Searches the decor view, so the whole window content is in scope.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceAlarmRemindActivity_ViewBinding(final DeviceAlarmRemindActivity target,
      View source) {
    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // The switch items are bound as fields only; their clicks come through the surrounding layouts
    // bound further down.
    target.mSedentary = Utils.findRequiredViewAsType(source, R.id.sedentary_switch, "field 'mSedentary'", SettingItemView.class);
    target.mWater = Utils.findRequiredViewAsType(source, R.id.drink_switch, "field 'mWater'", SettingItemView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone_switch, "field 'mPhone'", SettingItemView.class);
    target.mMsm = Utils.findRequiredViewAsType(source, R.id.msm_switch, "field 'mMsm'", SettingItemView.class);
    target.mScheduleLabel = Utils.findRequiredViewAsType(source, R.id.schedule_label, "field 'mScheduleLabel'", TextView.class);
    // One lookup serves both the field and the click: castView checks that the found view is an
    // ItemView before assigning it, and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.schedule_remind, "field 'mScheduleRemind' and method 'onViewClicked'");
    target.mScheduleRemind = Utils.castView(view, R.id.schedule_remind, "field 'mScheduleRemind'", ItemView.class);
    mScheduleRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Row layouts forward to onViewClicked, which tells them apart by id; each row is debounced
    // against rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.sedentary_layout, "method 'onViewClicked'");
    mSedentaryLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.drink_layout, "method 'onViewClicked'");
    mDrinkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.social_layout, "method 'onViewClicked'");
    mSocialLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Fails at once on a second call, then nulls the eight fields and removes the four listeners.
   */
  @Override
  public void unbind() {
    DeviceAlarmRemindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mTitleBar = null;
    target.mSedentary = null;
    target.mWater = null;
    target.mPhone = null;
    target.mMsm = null;
    target.mScheduleLabel = null;
    target.mScheduleRemind = null;

    // Clearing the listeners releases the references the anonymous listeners hold to the activity.
    mScheduleRemindView.setOnClickListener(null);
    mScheduleRemindView = null;
    mSedentaryLayoutView.setOnClickListener(null);
    mSedentaryLayoutView = null;
    mDrinkLayoutView.setOnClickListener(null);
    mDrinkLayoutView = null;
    mSocialLayoutView.setOnClickListener(null);
    mSocialLayoutView = null;
  }
}
