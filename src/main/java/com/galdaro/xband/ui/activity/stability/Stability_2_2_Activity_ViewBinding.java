/*
 * Binds a Stability_2_2_Activity to its layout. The constructor looks up the title bar and image
 * views gif_1 through gif_5 under source, casts each to its declared type, and stores them in the
 * activity's fields. unbind clears the same six fields. No listeners are attached, so nothing else
 * needs releasing. A required lookup throws when an id is absent or its view type differs, so
 * activity_stability_2_2 must provide all six ids.
 */
package com.galdaro.xband.ui.activity.stability;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.Fsgifview;
import com.galdaro.xband.ui.view.TitleBar;

public class Stability_2_2_Activity_ViewBinding implements Unbinder {
    private Stability_2_2_Activity target;

    public Stability_2_2_Activity_ViewBinding(Stability_2_2_Activity target) {
        // This constructor uses the decor view as its root, which only works once the activity's
        // layout has been inflated.
        this(target, target.getWindow().getDecorView());
    }

    public Stability_2_2_Activity_ViewBinding(Stability_2_2_Activity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mGif1 = Utils.findRequiredViewAsType(source, R.id.gif_1, "field 'mGif1'", Fsgifview.class);
        target.mGif2 = Utils.findRequiredViewAsType(source, R.id.gif_2, "field 'mGif2'", Fsgifview.class);
        target.mGif3 = Utils.findRequiredViewAsType(source, R.id.gif_3, "field 'mGif3'", Fsgifview.class);
        target.mGif4 = Utils.findRequiredViewAsType(source, R.id.gif_4, "field 'mGif4'", Fsgifview.class);
        target.mGif5 = Utils.findRequiredViewAsType(source, R.id.gif_5, "field 'mGif5'", Fsgifview.class);
    }

    @Override
    public void unbind() {
        Stability_2_2_Activity target = this.target;
        // A second unbind finds target null and throws IllegalStateException, so each binding may
        // be released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mGif1 = null;
        target.mGif2 = null;
        target.mGif3 = null;
        target.mGif4 = null;
        target.mGif5 = null;
    }
}
