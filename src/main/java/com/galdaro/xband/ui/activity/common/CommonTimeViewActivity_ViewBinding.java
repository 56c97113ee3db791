/*
 * Finds each required view by id in the source view and stores it straight into the activity's
 * fields. It then gives the eight image views their own debounced listeners, each forwarding the
 * tapped view to onViewClicked. unbind reverses both steps, clearing the fields and detaching the
 * listeners, and may run only once per binding. The quoted field descriptions are used only in the
 * exception raised when a view is missing or has the wrong type.
 */
package com.galdaro.xband.ui.activity.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

/**
 * Binds the fields that CommonTimeViewActivity marks with @Bind and wires its @OnClick ids to
 * onViewClicked.
 */
public class CommonTimeViewActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind. Null marks a binding that has already been
     * cleared.
     */
    private CommonTimeViewActivity target;

    /**
     * Kept so that unbind can detach exactly the listeners that were set here.
     */
    private View[] clickViews;

    public CommonTimeViewActivity_ViewBinding(CommonTimeViewActivity target) {
        // Binds against the window's decor view, so it must run after setContentView, or the ids
        // are not found and the lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    public CommonTimeViewActivity_ViewBinding(final CommonTimeViewActivity target, View source) {
        this.target = target;

        // A missing view, or one that is not a TitleBar, throws here, and the message names the
        // field.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
        target.mNormal = Utils.findRequiredViewAsType(source, R.id.normal, "field 'mNormal' and method 'onViewClicked'", ImageView.class);
        target.mPicture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'mPicture' and method 'onViewClicked'", ImageView.class);
        target.mMaskingNone = Utils.findRequiredViewAsType(source, R.id.masking_none, "field 'mMaskingNone' and method 'onViewClicked'", ImageView.class);
        target.mMaskingYes = Utils.findRequiredViewAsType(source, R.id.masking_yes, "field 'mMaskingYes' and method 'onViewClicked'", ImageView.class);
        target.mDistance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'mDistance' and method 'onViewClicked'", ImageView.class);
        target.mCalorie = Utils.findRequiredViewAsType(source, R.id.calorie, "field 'mCalorie' and method 'onViewClicked'", ImageView.class);
        target.mWeather = Utils.findRequiredViewAsType(source, R.id.weather, "field 'mWeather' and method 'onViewClicked'", ImageView.class);
        target.mRate = Utils.findRequiredViewAsType(source, R.id.rate, "field 'mRate' and method 'onViewClicked'", ImageView.class);

        // Every listener passes on the view it was attached to, so onViewClicked must tell these
        // eight apart by the view's id.
        clickViews = new View[]{target.mNormal, target.mPicture, target.mMaskingNone, target.mMaskingYes,
                target.mDistance, target.mCalorie, target.mWeather, target.mRate};
        for (View view : clickViews) {
            // ButterKnife's debouncing listener drops a repeat click that arrives before the
            // previous one has been handled, so a quick double tap gives one onViewClicked call.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        CommonTimeViewActivity target = this.target;
        // A second unbind throws, because the first one left target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so any later unbind trips the guard above.
        this.target = null;

        target.mTitleBar = null;
        target.mLayout = null;
        target.mNormal = null;
        target.mPicture = null;
        target.mMaskingNone = null;
        target.mMaskingYes = null;
        target.mDistance = null;
        target.mCalorie = null;
        target.mWeather = null;
        target.mRate = null;

        // After this, none of the views holds a listener that refers back to the activity.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
    }
}
