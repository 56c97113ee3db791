/*
 * Connects HealthHistoryActivity to its layout: it looks up the title bar, the three tab images,
 * the date strip and the pager, stores them in the activity's fields and routes clicks on each tab
 * to onViewClicked. unbind reverses this by clearing the fields and removing the tab listeners,
 * and a second call throws.
 */
package com.galdaro.xband.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.MyViewPager;
import com.galdaro.xband.ui.view.TitleBar;

public class HealthHistoryActivity_ViewBinding implements Unbinder {
  private HealthHistoryActivity target;

  /**
   * The tab views are kept here, apart from the activity fields, so unbind can still remove their
   * click listeners after clearing those fields.
   */
  private View dayTabView;
  private View weekTabView;
  private View monthTabView;

  /**
   * Uses the window's decor view as the root, so every id must be somewhere in the activity's
   * content.
   */
  public HealthHistoryActivity_ViewBinding(HealthHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HealthHistoryActivity_ViewBinding(final HealthHistoryActivity target, View source) {
    this.target = target;

    // ButterKnife's required lookups throw when the id is missing or the view has the wrong type,
    // so layout changes surface here at bind time.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tab_day, "field 'mTabDay' and method 'onViewClicked'");
    target.mTabDay = Utils.castView(view, R.id.tab_day, "field 'mTabDay'", ImageView.class);
    dayTabView = view;
    // ButterKnife's debouncing listener drops rapid repeated clicks, so a fast double tap on a tab
    // runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_week, "field 'mTabWeek' and method 'onViewClicked'");
    target.mTabWeek = Utils.castView(view, R.id.tab_week, "field 'mTabWeek'", ImageView.class);
    weekTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_month, "field 'mTabMonth' and method 'onViewClicked'");
    target.mTabMonth = Utils.castView(view, R.id.tab_month, "field 'mTabMonth'", ImageView.class);
    monthTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.date_scroller, "field 'mScrollView'", RecyclerView.class);
    // The same fragment_container id is used by the activity as the container for its fragment
    // transactions.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mViewPager'", MyViewPager.class);
  }

  @Override
  public void unbind() {
    HealthHistoryActivity target = this.target;
    // Clearing target before the rest makes any second unbind throw instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTabDay = null;
    target.mTabWeek = null;
    target.mTabMonth = null;
    target.mScrollView = null;
    target.mViewPager = null;

    dayTabView.setOnClickListener(null);
    dayTabView = null;
    weekTabView.setOnClickListener(null);
    weekTabView = null;
    monthTabView.setOnClickListener(null);
    monthTabView = null;
  }
}
