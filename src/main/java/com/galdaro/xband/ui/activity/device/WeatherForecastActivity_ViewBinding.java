/*
 * Connects the activity's view fields to views in the inflated layout and routes clicks on the
 * Celsius and Fahrenheit rows to onViewClicked. Each required lookup fails at once if the id is
 * missing or the view has the wrong type. unbind reverses the work: it clears every field and
 * removes both click listeners.
 */
package com.galdaro.xband.ui.activity.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;

public class WeatherForecastActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind. A null value marks the bindings as cleared.
   */
  private WeatherForecastActivity target;

  /**
   * The row views are kept so that unbind can detach their listeners.
   */
  private View viewDegreeCLayout;

  private View viewDegreeFLayout;

  public WeatherForecastActivity_ViewBinding(WeatherForecastActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public WeatherForecastActivity_ViewBinding(final WeatherForecastActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mForecastState = Utils.findRequiredViewAsType(source, R.id.forecast_state, "field 'mForecastState'", SettingItemView.class);
    target.mDegreeC = Utils.findRequiredViewAsType(source, R.id.iv_degree_c, "field 'mDegreeC'", ImageView.class);
    target.mDegreeF = Utils.findRequiredViewAsType(source, R.id.iv_degree_f, "field 'mDegreeF'", ImageView.class);
    // Looks up the view once and uses it both as a typed field and as the click source.
    view = Utils.findRequiredView(source, R.id.degree_c_layout, "field 'mDegreeCLayout' and method 'onViewClicked'");
    target.mDegreeCLayout = Utils.castView(view, R.id.degree_c_layout, "field 'mDegreeCLayout'", RelativeLayout.class);
    viewDegreeCLayout = view;
    // The debouncing listener suppresses rapid repeated clicks, so one tap sends the unit setting
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.degree_f_layout, "field 'mDegreeFLayout' and method 'onViewClicked'");
    target.mDegreeFLayout = Utils.castView(view, R.id.degree_f_layout, "field 'mDegreeFLayout'", RelativeLayout.class);
    viewDegreeFLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mUpdate = Utils.findRequiredViewAsType(source, R.id.update, "field 'mUpdate'", TextView.class);
    target.locationInfo = Utils.findRequiredViewAsType(source, R.id.location_info, "field 'locationInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    WeatherForecastActivity target = this.target;
    // Calling unbind a second time throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mForecastState = null;
    target.mDegreeC = null;
    target.mDegreeF = null;
    target.mDegreeCLayout = null;
    target.mDegreeFLayout = null;
    target.mUpdate = null;
    target.locationInfo = null;

    // Removing the listeners drops their references to the activity.
    viewDegreeCLayout.setOnClickListener(null);
    viewDegreeCLayout = null;
    viewDegreeFLayout.setOnClickListener(null);
    viewDegreeFLayout = null;
  }
}
