/*
 * Finds the views of DeviceCommonActivity's layout, stores eleven of them in the activity's
 * fields, and routes clicks from seventeen rows to the activity's single onViewClicked. The
 * constructor does every lookup and listener hookup in one pass. unbind undoes all of it: it
 * clears the activity's fields and detaches every listener, and it may run only once. The View
 * fields exist only so unbind can reach the clickable rows. Thirteen of those rows have no field
 * in the activity, and four are also cast into ItemView fields.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;
import com.jxr202.colorful_ui.ItemView;

/**
 * Binds the views of DeviceCommonActivity (activity_device_common) and sends the clicks of its
 * rows to onViewClicked.
 */
public class DeviceCommonActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null; that null is how a second
   * unbind call is detected.
   */
  private DeviceCommonActivity target;

  /**
   * Each clickable row is kept here only so unbind can detach its listener; for thirteen of the
   * rows this is the only reference the binding holds.
   */
  private View flipSettingsView;
  private View lostSettingsView;
  private View timeSettingsView;
  private View resetSettingsView;
  private View restoreSettingsView;
  private View rateSettingsView;
  private View weChatSportView;
  private View weatherForecastView;
  private View musicCommandView;
  private View displayTimeView;
  private View brightnessSettingsView;
  private View agpsView;
  private View floatBallView;
  private View antiLostView;
  private View intelligentView;
  private View personalizationView;
  private View customViewView;

  public DeviceCommonActivity_ViewBinding(DeviceCommonActivity target) {
    // Uses the window's decor view as the search root, so it finds the layout's views only if
    // setContentView has already run.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * If an id is missing from source, or a view has the wrong type, the Utils lookups throw with
   * the description string in the message; binding then stops partway, with the earlier fields
   * already set.
   */
  public DeviceCommonActivity_ViewBinding(final DeviceCommonActivity target, View source) {
    this.target = target;

    // Reused for each clickable row: the row is looked up once, cast into the activity's field if
    // it has one, saved in the matching View field, then given a listener.
    View view;
    target.mFlipState = Utils.findRequiredViewAsType(source, R.id.flip_state, "field 'mFlipState'", TextView.class);
    target.mTimeFormat = Utils.findRequiredViewAsType(source, R.id.time_format, "field 'mTimeFormat'", TextView.class);
    target.mWeatherState = Utils.findRequiredViewAsType(source, R.id.weather_forecast_state, "field 'mWeatherState'", TextView.class);
    // The description names both the field and the handler, so an exception for a missing view
    // reports both uses.
    view = Utils.findRequiredView(source, R.id.weather_forecast, "field 'mWeatherForecast' and method 'onViewClicked'");
    target.mWeatherForecast = Utils.castView(view, R.id.weather_forecast, "field 'mWeatherForecast'", ItemView.class);
    weatherForecastView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click from any such
    // listener is still being handled in the same frame, so a double tap on one row, or quick taps
    // on two rows, reach onViewClicked once. Each row passes the clicked view itself, since all
    // seventeen rows share the same handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mMusicState = Utils.findRequiredViewAsType(source, R.id.music_state, "field 'mMusicState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.music_command, "field 'mMusicCommand' and method 'onViewClicked'");
    target.mMusicCommand = Utils.castView(view, R.id.music_command, "field 'mMusicCommand'", ItemView.class);
    musicCommandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mDisplayState = Utils.findRequiredViewAsType(source, R.id.display_state, "field 'mDisplayState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.display_time, "field 'mDisplayTime' and method 'onViewClicked'");
    target.mDisplayTime = Utils.castView(view, R.id.display_time, "field 'mDisplayTime'", ItemView.class);
    displayTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.agps, "field 'mAGPS' and method 'onViewClicked'");
    target.mAGPS = Utils.castView(view, R.id.agps, "field 'mAGPS'", ItemView.class);
    agpsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mAGPSState = Utils.findRequiredViewAsType(source, R.id.agps_state, "field 'mAGPSState'", TextView.class);
    // From here on, the rows are bound only for clicks; the activity has no field for them, and
    // nothing is cast.
    view = Utils.findRequiredView(source, R.id.flip_settings, "method 'onViewClicked'");
    flipSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lost_settings, "method 'onViewClicked'");
    lostSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_settings, "method 'onViewClicked'");
    timeSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_settings, "method 'onViewClicked'");
    resetSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.restore_settings, "method 'onViewClicked'");
    restoreSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rate_settings, "method 'onViewClicked'");
    rateSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.we_chat_sport, "method 'onViewClicked'");
    weChatSportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.brightness_settings, "method 'onViewClicked'");
    brightnessSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.float_ball, "method 'onViewClicked'");
    floatBallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.anti_lost, "method 'onViewClicked'");
    antiLostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.intelligent, "method 'onViewClicked'");
    intelligentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.personalization, "method 'onViewClicked'");
    personalizationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.custom_view, "method 'onViewClicked'");
    customViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Counterpart of the two-argument constructor: it expects every View field that constructor set
   * to be non-null.
   */
  @Override
  public void unbind() {
    DeviceCommonActivity target = this.target;
    // A second call finds target already null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls only the activity's references; the views themselves stay in the hierarchy.
    target.mFlipState = null;
    target.mTimeFormat = null;
    target.mWeatherState = null;
    target.mWeatherForecast = null;
    target.mMusicState = null;
    target.mMusicCommand = null;
    target.mTitleBar = null;
    target.mDisplayState = null;
    target.mDisplayTime = null;
    target.mAGPS = null;
    target.mAGPSState = null;

    // Each anonymous listener captures target, so removing it stops the views from keeping the
    // activity reachable through this binding.
    flipSettingsView.setOnClickListener(null);
    flipSettingsView = null;
    lostSettingsView.setOnClickListener(null);
    lostSettingsView = null;
    timeSettingsView.setOnClickListener(null);
    timeSettingsView = null;
    resetSettingsView.setOnClickListener(null);
    resetSettingsView = null;
    restoreSettingsView.setOnClickListener(null);
    restoreSettingsView = null;
    rateSettingsView.setOnClickListener(null);
    rateSettingsView = null;
    weChatSportView.setOnClickListener(null);
    weChatSportView = null;
    weatherForecastView.setOnClickListener(null);
    weatherForecastView = null;
    musicCommandView.setOnClickListener(null);
    musicCommandView = null;
    displayTimeView.setOnClickListener(null);
    displayTimeView = null;
    brightnessSettingsView.setOnClickListener(null);
    brightnessSettingsView = null;
    agpsView.setOnClickListener(null);
    agpsView = null;
    floatBallView.setOnClickListener(null);
    floatBallView = null;
    antiLostView.setOnClickListener(null);
    antiLostView = null;
    intelligentView.setOnClickListener(null);
    intelligentView = null;
    personalizationView.setOnClickListener(null);
    personalizationView = null;
    customViewView.setOnClickListener(null);
    customViewView = null;
  }
}
