/*
 * Connects DeviceAlarmActivity's view fields and click handling to its layout. The constructor
 * looks up each required view, assigns the ten display fields, and wires nine clickable views to
 * onViewClicked through debouncing listeners. unbind undoes all of this and may run only once.
 * Each clickable view is kept in its own field so that unbind can remove its listener.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class DeviceAlarmActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that null also marks the binding as already
   * cleared.
   */
  private DeviceAlarmActivity target;

  /**
   * Clickable views are held only so that unbind can clear their listeners.
   */
  private View mRelAlarmView;

  private View mMondayView;

  private View mTuesdayView;

  private View mWednesdayView;

  private View mThursdayView;

  private View mFridayView;

  private View mSaturdayView;

  private View mSundayView;

  private View mConfirmView;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's layout can be
   * found.
   */
  public DeviceAlarmActivity_ViewBinding(DeviceAlarmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceAlarmActivity_ViewBinding(final DeviceAlarmActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has the
    // wrong type, so a layout change shows up at bind time and not as a later null.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mTvAlarmTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvAlarmTime'", TextView.class);
    target.mEtAlarmName = Utils.findRequiredViewAsType(source, R.id.et_alarm_name, "field 'mEtAlarmName'", EditText.class);
    // The *_image ids are the day icons kept as fields; the containers such as R.id.monday further
    // down are the click targets.
    target.mMonday = Utils.findRequiredViewAsType(source, R.id.monday_image, "field 'mMonday'", ImageView.class);
    target.mTuesday = Utils.findRequiredViewAsType(source, R.id.tuesday_image, "field 'mTuesday'", ImageView.class);
    target.mWednesday = Utils.findRequiredViewAsType(source, R.id.wednesday_image, "field 'mWednesday'", ImageView.class);
    target.mThursday = Utils.findRequiredViewAsType(source, R.id.thursday_image, "field 'mThursday'", ImageView.class);
    target.mFriday = Utils.findRequiredViewAsType(source, R.id.friday_image, "field 'mFriday'", ImageView.class);
    target.mSaturday = Utils.findRequiredViewAsType(source, R.id.saturday_image, "field 'mSaturday'", ImageView.class);
    target.mSunday = Utils.findRequiredViewAsType(source, R.id.sunday_image, "field 'mSunday'", ImageView.class);
    // The description string is used only in the error message when the view is missing.
    view = Utils.findRequiredView(source, R.id.rel_alarm, "method 'onViewClicked'");
    mRelAlarmView = view;
    // DebouncingOnClickListener suppresses repeat clicks that arrive in quick succession before
    // forwarding to the activity, which limits duplicate confirm presses.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Every day container goes to the same handler, and onViewClicked tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.monday, "method 'onViewClicked'");
    mMondayView = view;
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
    // Confirm button; its handler checks the input and writes the alarm to the device.
    view = Utils.findRequiredView(source, R.id.btn_alarm_clock_confirm, "method 'onViewClicked'");
    mConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Throws on a second call. target is cleared first so that a repeat is detected; then each field
   * and listener is released.
   */
  @Override
  public void unbind() {
    DeviceAlarmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so they no longer point at the layout after unbinding.
    target.mTitleBar = null;
    target.mTvAlarmTime = null;
    target.mEtAlarmName = null;
    target.mMonday = null;
    target.mTuesday = null;
    target.mWednesday = null;
    target.mThursday = null;
    target.mFriday = null;
    target.mSaturday = null;
    target.mSunday = null;

    // Removing each listener drops the anonymous listener's captured reference to the activity.
    mRelAlarmView.setOnClickListener(null);
    mRelAlarmView = null;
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
