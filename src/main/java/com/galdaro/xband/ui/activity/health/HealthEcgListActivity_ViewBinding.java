/*
 * Binds HealthEcgListActivity's four view fields by id from a source view and clears them in
 * unbind. The one-argument constructor searches the activity window's decor view, so it must run
 * after setContentView.
 */
package com.galdaro.xband.ui.activity.health;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.DateSelectView;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class HealthEcgListActivity_ViewBinding implements Unbinder {
    private HealthEcgListActivity target;

    public HealthEcgListActivity_ViewBinding(HealthEcgListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HealthEcgListActivity_ViewBinding(HealthEcgListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing from the layout or its view has a
        // different type, so a layout change shows up at bind time.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mDateSelectView = Utils.findRequiredViewAsType(source, R.id.date_view, "field 'mDateSelectView'", DateSelectView.class);
        target.mEcgList = Utils.findRequiredViewAsType(source, R.id.ecg_list, "field 'mEcgList'", RecyclerView.class);
        target.mEcgEmpty = Utils.findRequiredViewAsType(source, R.id.ecg_empty, "field 'mEcgEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        HealthEcgListActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mDateSelectView = null;
        target.mEcgList = null;
        target.mEcgEmpty = null;
    }
}
