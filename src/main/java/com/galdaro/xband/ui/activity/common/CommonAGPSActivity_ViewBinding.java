/*
 * Binds the three view fields of CommonAGPSActivity to their layout ids and clears them again. The
 * one-argument constructor searches the activity's decor view, while the other searches any view
 * passed in. findRequiredViewAsType throws if a view is missing or has the wrong type.
 */
package com.galdaro.xband.ui.activity.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;

public class CommonAGPSActivity_ViewBinding implements Unbinder {

    private CommonAGPSActivity target;

    public CommonAGPSActivity_ViewBinding(CommonAGPSActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CommonAGPSActivity_ViewBinding(CommonAGPSActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mAgpsState = Utils.findRequiredViewAsType(source, R.id.agps_state, "field 'mAgpsState'", SettingItemView.class);
        target.mUpdate = Utils.findRequiredViewAsType(source, R.id.update, "field 'mUpdate'", TextView.class);
    }

    @Override
    public void unbind() {
        CommonAGPSActivity target = this.target;
        // Because target is nulled below, a second unbind call throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the activity from holding its views after unbinding.
        target.mTitleBar = null;
        target.mAgpsState = null;
        target.mUpdate = null;
    }
}
