/*
 * Finds the device page's views in the inflated source and stores the typed ones into the
 * fragment's fields. It gives twelve clickable views their own debouncing listener that forwards
 * to onViewClicked. Five of them (power_circle, time_view, pressure_monitor, heart_rate_monitor,
 * display_aunt) are both fields and click targets. The other seven are click targets only, so the
 * fragment reaches them just through the view passed to onViewClicked. unbind clears the fields,
 * then removes every listener through the View references kept here, and may run only once.
 */
package com.galdaro.xband.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.InnerDonutsView;
import com.jxr202.colorful_ui.ItemView;

/**
 * Binds the views of MainDeviceFragment (fragment_main_device) and sends the clicks of its rows to
 * onViewClicked.
 */
public class MainDeviceFragment_ViewBinding implements Unbinder {
  private MainDeviceFragment target;

  /**
   * Held only so unbind can detach listeners. Seven of these views have no fragment field, so
   * these are the binding's only references to them.
   */
  private View powerCircleView;
  private View stabilityView;
  private View bandManagerView;
  private View reminderSettingsView;
  private View scheduleRemindView;
  private View timeViewView;
  private View disturbModeView;
  private View pressureMonitorView;
  private View heartRateMonitorView;
  private View commonSettingsView;
  private View firmwareVersionView;
  private View displayAuntView;

  public MainDeviceFragment_ViewBinding(final MainDeviceFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is of another class. The
    // quoted string only labels the field in that error message.
    target.mPoint1 = Utils.findRequiredViewAsType(source, R.id.point_1, "field 'mPoint1'", ImageView.class);
    target.mPoint2 = Utils.findRequiredViewAsType(source, R.id.point_2, "field 'mPoint2'", ImageView.class);
    target.mPoint3 = Utils.findRequiredViewAsType(source, R.id.point_3, "field 'mPoint3'", ImageView.class);
    target.mStateLogo = Utils.findRequiredViewAsType(source, R.id.state_logo, "field 'mStateLogo'", ImageView.class);
    target.mStateText = Utils.findRequiredViewAsType(source, R.id.state_text, "field 'mStateText'", TextView.class);
    // A clickable view with a field is found untyped, cast into the field, and kept for unbind as
    // the same object.
    view = Utils.findRequiredView(source, R.id.power_circle, "field 'mPowerCircle' and method 'onViewClicked'");
    target.mPowerCircle = Utils.castView(view, R.id.power_circle, "field 'mPowerCircle'", InnerDonutsView.class);
    powerCircleView = view;
    // Each view gets its own anonymous listener doing the same forward, so onViewClicked must
    // branch on the clicked view's id. The debouncing drops a click that arrives before the main
    // thread re-enables clicks after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Text and image views without handlers use a direct typed lookup and need nothing in unbind
    // beyond nulling the field.
    target.mPowerLevel = Utils.findRequiredViewAsType(source, R.id.power_level, "field 'mPowerLevel'", TextView.class);
    target.mDisturbState = Utils.findRequiredViewAsType(source, R.id.disturb_state, "field 'mDisturbState'", TextView.class);
    target.mReminderText = Utils.findRequiredViewAsType(source, R.id.reminder_text, "field 'mReminderText'", TextView.class);
    target.mVersionInfo = Utils.findRequiredViewAsType(source, R.id.version_info, "field 'mVersionInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.time_view, "field 'mTimeView' and method 'onViewClicked'");
    target.mTimeView = Utils.castView(view, R.id.time_view, "field 'mTimeView'", ItemView.class);
    timeViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pressure and heart rate monitor rows each pair a clickable ItemView with a separate
    // state TextView, which is bound right after its row.
    view = Utils.findRequiredView(source, R.id.pressure_monitor, "field 'mPressureGroup' and method 'onViewClicked'");
    target.mPressureGroup = Utils.castView(view, R.id.pressure_monitor, "field 'mPressureGroup'", ItemView.class);
    pressureMonitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPressureState = Utils.findRequiredViewAsType(source, R.id.pressure_state, "field 'mPressureState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.heart_rate_monitor, "field 'mHeartRateGroup' and method 'onViewClicked'");
    target.mHeartRateGroup = Utils.castView(view, R.id.heart_rate_monitor, "field 'mHeartRateGroup'", ItemView.class);
    heartRateMonitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mHeartRateState = Utils.findRequiredViewAsType(source, R.id.heart_rate_state, "field 'mHeartRateState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.display_aunt, "field 'mAunt' and method 'onViewClicked'");
    target.mAunt = Utils.castView(view, R.id.display_aunt, "field 'mAunt'", ItemView.class);
    displayAuntView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mUpdateToast is bound as an ImageView field only and has no click handling.
    target.mUpdateToast = Utils.findRequiredViewAsType(source, R.id.update_toast, "field 'mUpdateToast'", ImageView.class);
    // From here on, the views are click targets with no fragment field. findRequiredView still
    // throws if the layout lacks them, but only this binding holds them.
    view = Utils.findRequiredView(source, R.id.stability, "method 'onViewClicked'");
    stabilityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.band_manager, "method 'onViewClicked'");
    bandManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_settings, "method 'onViewClicked'");
    reminderSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.schedule_remind, "method 'onViewClicked'");
    scheduleRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.disturb_mode, "method 'onViewClicked'");
    disturbModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.common_settings, "method 'onViewClicked'");
    commonSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This is the last listener attached. Adding a clickable view means adding a kept View field,
    // a lookup with a listener here, and a matching release in unbind.
    view = Utils.findRequiredView(source, R.id.firmware_version, "method 'onViewClicked'");
    firmwareVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainDeviceFragment target = this.target;
    // A second unbind throws rather than silently running again against released fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared through the local copy because this.target is already null.
    target.mPoint1 = null;
    target.mPoint2 = null;
    target.mPoint3 = null;
    target.mStateLogo = null;
    target.mStateText = null;
    target.mPowerCircle = null;
    target.mPowerLevel = null;
    target.mDisturbState = null;
    target.mReminderText = null;
    target.mVersionInfo = null;
    target.mTimeView = null;
    target.mPressureGroup = null;
    target.mPressureState = null;
    target.mHeartRateGroup = null;
    target.mHeartRateState = null;
    target.mAunt = null;
    target.mUpdateToast = null;

    // Setting each listener to null releases the anonymous listener that captured the fragment,
    // and the kept view reference is then dropped. All twelve kept views must appear here, or a
    // listener would outlive the binding.
    powerCircleView.setOnClickListener(null);
    powerCircleView = null;
    stabilityView.setOnClickListener(null);
    stabilityView = null;
    bandManagerView.setOnClickListener(null);
    bandManagerView = null;
    reminderSettingsView.setOnClickListener(null);
    reminderSettingsView = null;
    scheduleRemindView.setOnClickListener(null);
    scheduleRemindView = null;
    timeViewView.setOnClickListener(null);
    timeViewView = null;
    disturbModeView.setOnClickListener(null);
    disturbModeView = null;
    pressureMonitorView.setOnClickListener(null);
    pressureMonitorView = null;
    heartRateMonitorView.setOnClickListener(null);
    heartRateMonitorView = null;
    commonSettingsView.setOnClickListener(null);
    commonSettingsView = null;
    firmwareVersionView.setOnClickListener(null);
    firmwareVersionView = null;
    displayAuntView.setOnClickListener(null);
    displayAuntView = null;
  }
}
