/*
 * Binds a screen's views into DeviceDrinkActivity and wires its clicks. The constructor looks up
 * the title bar, eight setting items and seven weekday images by resource id and writes them into
 * the activity's fields. It then attaches a listener to seven weekday views and the confirm
 * button, and every listener forwards to the single onViewClicked method. The clickable views are
 * also kept in this object's own fields so that unbind can later strip their listeners. unbind may
 * run only once; it nulls both the activity's fields and the references held here.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;

public class DeviceDrinkActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, and that null is what marks the
   * bindings as already cleared.
   */
  private DeviceDrinkActivity target;

  /**
   * Clickable views kept only so unbind can remove their listeners; these come from ids like
   * monday, which are separate from the monday_image views assigned to the activity.
   */
  private View mMondayView;
  private View mTuesdayView;
  private View mWednesdayView;
  private View mThursdayView;
  private View mFridayView;
  private View mSaturdayView;
  private View mSundayView;
  private View mConfirmView;

  public DeviceDrinkActivity_ViewBinding(DeviceDrinkActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceDrinkActivity_ViewBinding(final DeviceDrinkActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the quoted field if the id is absent from
    // source or the view has another type, so a layout that drops one of these ids fails here
    // instead of leaving a null field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mSettingItem1 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item1, "field 'mSettingItem1'", SettingItemView.class);
    target.mSettingItem2 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item2, "field 'mSettingItem2'", SettingItemView.class);
    target.mSettingItem3 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item3, "field 'mSettingItem3'", SettingItemView.class);
    target.mSettingItem4 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item4, "field 'mSettingItem4'", SettingItemView.class);
    target.mSettingItem5 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item5, "field 'mSettingItem5'", SettingItemView.class);
    target.mSettingItem6 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item6, "field 'mSettingItem6'", SettingItemView.class);
    target.mSettingItem7 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item7, "field 'mSettingItem7'", SettingItemView.class);
    target.mSettingItem8 = Utils.findRequiredViewAsType(source, R.id.custom_drink_setting_item8, "field 'mSettingItem8'", SettingItemView.class);
    target.mMonday = Utils.findRequiredViewAsType(source, R.id.monday_image, "field 'mMonday'", ImageView.class);
    target.mTuesday = Utils.findRequiredViewAsType(source, R.id.tuesday_image, "field 'mTuesday'", ImageView.class);
    target.mWednesday = Utils.findRequiredViewAsType(source, R.id.wednesday_image, "field 'mWednesday'", ImageView.class);
    target.mThursday = Utils.findRequiredViewAsType(source, R.id.thursday_image, "field 'mThursday'", ImageView.class);
    target.mFriday = Utils.findRequiredViewAsType(source, R.id.friday_image, "field 'mFriday'", ImageView.class);
    target.mSaturday = Utils.findRequiredViewAsType(source, R.id.saturday_image, "field 'mSaturday'", ImageView.class);
    target.mSunday = Utils.findRequiredViewAsType(source, R.id.sunday_image, "field 'mSunday'", ImageView.class);
    // The clickable day is the view with id monday, not the mMonday image; every listener here
    // calls the same onViewClicked, so the activity must tell the sources apart by the clicked
    // view's id.
    view = Utils.findRequiredView(source, R.id.monday, "method 'onViewClicked'");
    mMondayView = view;
    // ButterKnife's debouncing listener filters rapid repeat taps and passes the clicked view on
    // to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tuesday, "method 'onViewClicked'");
    mTuesdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wednesday, "method 'onViewClicked'");
    mWednesdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.thursday, "method 'onViewClicked'");
    mThursdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friday, "method 'onViewClicked'");
    mFridayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.saturday, "method 'onViewClicked'");
    mSaturdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sunday, "method 'onViewClicked'");
    mSundayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The confirm button shares the same handler as the weekday views.
    view = Utils.findRequiredView(source, R.id.btn_drink_water_setting_confirm, "method 'onViewClicked'");
    mConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceDrinkActivity target = this.target;
    // A second call stops here with a clear message instead of failing on the view fields already
    // nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the resets that follow, so the guard above trips on any later call.
    this.target = null;

    target.mTitleBar = null;
    target.mSettingItem1 = null;
    target.mSettingItem2 = null;
    target.mSettingItem3 = null;
    target.mSettingItem4 = null;
    target.mSettingItem5 = null;
    target.mSettingItem6 = null;
    target.mSettingItem7 = null;
    target.mSettingItem8 = null;
    target.mMonday = null;
    target.mTuesday = null;
    target.mWednesday = null;
    target.mThursday = null;
    target.mFriday = null;
    target.mSaturday = null;
    target.mSunday = null;

    // Each anonymous listener captured target, so removing the listeners stops a later click from
    // reaching onViewClicked on an activity whose fields are now null.
    mMondayView.setOnClickListener(null);
    mMondayView = null;
    mTuesdayView.setOnClickListener(null);
    mTuesdayView = null;
    mWednesdayView.setOnClickListener(null);
    mWednesdayView = null;
    mThursdayView.setOnClickListener(null);
    mThursdayView = null;
    mFridayView.setOnClickListener(null);
    mFridayView = null;
    mSaturdayView.setOnClickListener(null);
    mSaturdayView = null;
    mSundayView.setOnClickListener(null);
    mSundayView = null;
    mConfirmView.setOnClickListener(null);
    mConfirmView = null;
  }
}
