/*
 * Wires a StabilitySettingsActivity to its layout with ButterKnife. The constructor finds the
 * title bar and list by id and writes them into the activity's fields. It then attaches a
 * debounced click listener to five more views, and each one forwards to the activity's
 * onViewClicked. Those five views are kept in this object's own fields so that unbind can detach
 * their listeners later. A missing id makes the lookup throw, so the layout must already hold
 * every id when binding runs. unbind may run only once.
 */
package com.galdaro.xband.ui.activity.stability;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class StabilitySettingsActivity_ViewBinding implements Unbinder {
    private StabilitySettingsActivity target;

    private View viewBase1;
    private View viewBase2;
    private View viewBase3;
    private View viewStability21;
    private View viewStability22;

    public StabilitySettingsActivity_ViewBinding(StabilitySettingsActivity target) {
        // The search root is the window's decor view, so ids are looked up across the whole view
        // tree of the activity.
        this(target, target.getWindow().getDecorView());
    }

    public StabilitySettingsActivity_ViewBinding(final StabilitySettingsActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.guide_rcv, "field 'recyclerView'", RecyclerView.class);
        // The view is cached in viewBase1 before its listener is set, because unbind needs this
        // reference to remove the listener. onViewClicked receives the clicked view v, which is
        // how one method serves all five views.
        view = Utils.findRequiredView(source, R.id.base1, "method 'onViewClicked'");
        viewBase1 = view;
        // ButterKnife's debouncing listener drops a second click that arrives before the first has
        // been handled, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.base2, "method 'onViewClicked'");
        viewBase2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.base3, "method 'onViewClicked'");
        viewBase3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.stability_2_1, "method 'onViewClicked'");
        viewStability21 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.stability_2_2, "method 'onViewClicked'");
        viewStability22 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        StabilitySettingsActivity target = this.target;
        // The first call sets target to null, so a second call throws instead of touching views
        // that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.recyclerView = null;

        // Each listener is removed before its cached reference is dropped, so these views no
        // longer hold anonymous listeners that capture the activity.
        viewBase1.setOnClickListener(null);
        viewBase1 = null;
        viewBase2.setOnClickListener(null);
        viewBase2 = null;
        viewBase3.setOnClickListener(null);
        viewBase3 = null;
        viewStability21.setOnClickListener(null);
        viewStability21 = null;
        viewStability22.setOnClickListener(null);
        viewStability22 = null;
    }
}
