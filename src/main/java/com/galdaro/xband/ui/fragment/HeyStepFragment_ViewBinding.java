/*
 * Assigns ten view fields of HeyStepFragment by id and routes clicks on the step value, step goal
 * and run sport views to its onViewClicked. Each click goes through a DebouncingOnClickListener.
 * References to those three clickable views are kept so unbind can detach their listeners after
 * clearing the fields.
 */
package com.galdaro.xband.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.github.mikephil.charting.charts.LineChart;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.InnerDonutsView;

public class HeyStepFragment_ViewBinding implements Unbinder {
  private HeyStepFragment target;

  /**
   * Held only so unbind can remove the click listeners; the run_sport view has no fragment field.
   */
  private View stepValueView;
  private View stepGoalView;
  private View runSportView;

  public HeyStepFragment_ViewBinding(final HeyStepFragment target, View source) {
    this.target = target;

    target.mXRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mXRefreshView'", XRefreshView.class);
    target.mCircle = Utils.findRequiredViewAsType(source, R.id.goal_progress_circle, "field 'mCircle'", InnerDonutsView.class);
    View view;
    // The view is looked up once and reused both for the typed field and for the click listener.
    view = Utils.findRequiredView(source, R.id.step_value, "field 'mStepCount' and method 'onViewClicked'");
    target.mStepCount = Utils.castView(view, R.id.step_value, "field 'mStepCount'", TextView.class);
    stepValueView = view;
    // ButterKnife's debouncing listener collapses rapid repeated clicks into a single
    // onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.step_goal, "field 'mStepGoal' and method 'onViewClicked'");
    target.mStepGoal = Utils.castView(view, R.id.step_goal, "field 'mStepGoal'", TextView.class);
    stepGoalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mStepDistance = Utils.findRequiredViewAsType(source, R.id.step_distance, "field 'mStepDistance'", TextView.class);
    target.mDistanceUnit = Utils.findRequiredViewAsType(source, R.id.distance_unit, "field 'mDistanceUnit'", TextView.class);
    target.mStepEnergy = Utils.findRequiredViewAsType(source, R.id.step_energy, "field 'mStepEnergy'", TextView.class);
    target.mStepTime = Utils.findRequiredViewAsType(source, R.id.step_time, "field 'mStepTime'", TextView.class);
    target.mSyncBleTime = Utils.findRequiredViewAsType(source, R.id.sync_time, "field 'mSyncBleTime'", TextView.class);
    target.mStepChart = Utils.findRequiredViewAsType(source, R.id.step_chart, "field 'mStepChart'", LineChart.class);
    // This view is wired for clicks only, with no field assigned on the fragment.
    view = Utils.findRequiredView(source, R.id.run_sport, "method 'onViewClicked'");
    runSportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HeyStepFragment target = this.target;
    // Unbinding twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mXRefreshView = null;
    target.mCircle = null;
    target.mStepCount = null;
    target.mStepGoal = null;
    target.mStepDistance = null;
    target.mDistanceUnit = null;
    target.mStepEnergy = null;
    target.mStepTime = null;
    target.mSyncBleTime = null;
    target.mStepChart = null;

    // Each listener holds target, so removing them stops the views from keeping the fragment
    // reachable.
    stepValueView.setOnClickListener(null);
    stepValueView = null;
    stepGoalView.setOnClickListener(null);
    stepGoalView = null;
    runSportView.setOnClickListener(null);
    runSportView = null;
  }
}
