/*
 * Connects TargetHomeActivity's seven text fields and six clickable rows to its layout. The
 * constructor finds the title bar and the six target labels by id, then attaches a debounced
 * listener to each of the sport, weight, calorie, distance, sport_time and sleep_time views. Every
 * listener forwards to the one onViewClicked, which tells the rows apart by id. unbind clears the
 * fields and removes all six listeners, and may be called only once.
 */
package com.galdaro.xband.ui.activity.target;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class TargetHomeActivity_ViewBinding implements Unbinder {
  private TargetHomeActivity target;

  /**
   * These six fields hold, in order, the sport, weight, calorie, distance, sport_time and
   * sleep_time views. They exist only so that unbind can remove each view's listener.
   */
  private View view2131297355;

  private View view2131297672;

  private View view2131296392;

  private View view2131296551;

  private View view2131297372;

  private View view2131297337;

  public TargetHomeActivity_ViewBinding(TargetHomeActivity target) {
    // Binds against the window's decor view, so it must run after setContentView, as initUI does.
    this(target, target.getWindow().getDecorView());
  }

  public TargetHomeActivity_ViewBinding(final TargetHomeActivity target, View source) {
    // The target is kept until unbind so that the click listeners and the unbind check can reach
    // it.
    this.target = target;

    View view;
    // Each required lookup throws, naming the field or method, if the layout lacks the id or the
    // view is of another type. A missing row therefore fails at bind time rather than on the first
    // tap.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mTargetSport = Utils.findRequiredViewAsType(source, R.id.target_sport, "field 'mTargetSport'", TextView.class);
    target.mTargetWeight = Utils.findRequiredViewAsType(source, R.id.target_weight, "field 'mTargetWeight'", TextView.class);
    target.mTargetCalorie = Utils.findRequiredViewAsType(source, R.id.target_calorie, "field 'mTargetCalorie'", TextView.class);
    target.mTargetDistance = Utils.findRequiredViewAsType(source, R.id.target_distance, "field 'mTargetDistance'", TextView.class);
    target.mTargetSportTime = Utils.findRequiredViewAsType(source, R.id.target_sport_time, "field 'mTargetSportTime'", TextView.class);
    target.mTargetSleepTime = Utils.findRequiredViewAsType(source, R.id.target_sleep_time, "field 'mTargetSleepTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sport, "method 'onViewClicked'");
    view2131297355 = view;
    // The debouncing listener drops repeated taps until the main thread has run again, so a quick
    // double tap on a row opens its editor once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weight, "method 'onViewClicked'");
    view2131297672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.calorie, "method 'onViewClicked'");
    view2131296392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.distance, "method 'onViewClicked'");
    view2131296551 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sport_time, "method 'onViewClicked'");
    view2131297372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The sleep_time row is the last to be wired; it goes through the same debounced path to
    // onViewClicked as the other rows.
    view = Utils.findRequiredView(source, R.id.sleep_time, "method 'onViewClicked'");
    view2131297337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TargetHomeActivity target = this.target;
    // A second unbind throws, because target is set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's views; the text fields must not be used after
    // unbind.
    target.mTitleBar = null;
    target.mTargetSport = null;
    target.mTargetWeight = null;
    target.mTargetCalorie = null;
    target.mTargetDistance = null;
    target.mTargetSportTime = null;
    target.mTargetSleepTime = null;

    // Each listener is removed before its view reference is dropped, so the rows no longer call
    // back into the activity.
    view2131297355.setOnClickListener(null);
    view2131297355 = null;
    view2131297672.setOnClickListener(null);
    view2131297672 = null;
    view2131296392.setOnClickListener(null);
    view2131296392 = null;
    view2131296551.setOnClickListener(null);
    view2131296551 = null;
    view2131297372.setOnClickListener(null);
    view2131297372 = null;
    view2131297337.setOnClickListener(null);
    view2131297337 = null;
  }
}
