/*
 * Binds fourteen view fields of CustomViewActivity by id: three ViewGroups and the title bar by
 * type, and ten clickable views cast to TextView or ImageView, each given a click listener that
 * forwards to target.onViewClicked. Each clickable view is also kept in a field of this class so
 * that unbind can detach its listener. unbind nulls every target field, removes the ten listeners
 * and can run only once.
 */
package com.galdaro.xband.ui.activity.main_device;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class CustomViewActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    private CustomViewActivity target;

    /**
     * Each of these fields holds one clickable view so that unbind can remove the listener
     * attached to it; they are set in the constructor and nulled in unbind.
     */
    private View view2131297434;
    private View view2131297435;
    private View view2131297000;
    private View view2131297086;
    private View view2131296938;
    private View view2131296939;
    private View view2131296551;
    private View view2131296392;
    private View view2131297663;
    private View view2131297148;

    public CustomViewActivity_ViewBinding(CustomViewActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public CustomViewActivity_ViewBinding(final CustomViewActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: it is found first without a type, then cast, then stored
        // and given a listener.
        View view;
        // Required lookups throw if an id is absent or has the wrong type, so every id below must
        // exist in the layout with a matching view class.
        target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayoutRoot'", ViewGroup.class);
        target.mLayoutCustom = Utils.findRequiredViewAsType(source, R.id.container_custom, "field 'mLayoutCustom'", ViewGroup.class);
        target.mLayoutTime = Utils.findRequiredViewAsType(source, R.id.container_time, "field 'mLayoutTime'", ViewGroup.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        // The two tabs are TextViews; the remaining eight clickable views are ImageViews.
        view = Utils.findRequiredView(source, R.id.tab_1, "field 'mTab1' and method 'onViewClicked'");
        target.mTab1 = Utils.castView(view, R.id.tab_1, "field 'mTab1'", TextView.class);
        view2131297434 = view;
        // DebouncingOnClickListener ignores further clicks on debounced views until a re-enable
        // posted to the main thread runs, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All ten listeners call the same method with the clicked view, so onViewClicked
                // has to tell them apart, for example by id.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_2, "field 'mTab2' and method 'onViewClicked'");
        target.mTab2 = Utils.castView(view, R.id.tab_2, "field 'mTab2'", TextView.class);
        view2131297435 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.normal, "field 'mNormal' and method 'onViewClicked'");
        target.mNormal = Utils.castView(view, R.id.normal, "field 'mNormal'", ImageView.class);
        view2131297000 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.picture, "field 'mPicture' and method 'onViewClicked'");
        target.mPicture = Utils.castView(view, R.id.picture, "field 'mPicture'", ImageView.class);
        view2131297086 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.masking_none, "field 'mMaskingNone' and method 'onViewClicked'");
        target.mMaskingNone = Utils.castView(view, R.id.masking_none, "field 'mMaskingNone'", ImageView.class);
        view2131296938 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.masking_yes, "field 'mMaskingYes' and method 'onViewClicked'");
        target.mMaskingYes = Utils.castView(view, R.id.masking_yes, "field 'mMaskingYes'", ImageView.class);
        view2131296939 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Each listener is a new anonymous instance that captures the constructor's target
        // parameter, which is why that parameter is declared final.
        view = Utils.findRequiredView(source, R.id.distance, "field 'mDistance' and method 'onViewClicked'");
        target.mDistance = Utils.castView(view, R.id.distance, "field 'mDistance'", ImageView.class);
        view2131296551 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.calorie, "field 'mCalorie' and method 'onViewClicked'");
        target.mCalorie = Utils.castView(view, R.id.calorie, "field 'mCalorie'", ImageView.class);
        view2131296392 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.weather, "field 'mWeather' and method 'onViewClicked'");
        target.mWeather = Utils.castView(view, R.id.weather, "field 'mWeather'", ImageView.class);
        view2131297663 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rate, "field 'mRate' and method 'onViewClicked'");
        target.mRate = Utils.castView(view, R.id.rate, "field 'mRate'", ImageView.class);
        // Each view stored in a field here has a matching setOnClickListener(null) in unbind.
        view2131297148 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the activity's fields be nulled after this.target has been cleared.
        CustomViewActivity target = this.target;
        // Calling unbind twice throws rather than failing on the nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these drops the activity's references to its views.
        target.mLayoutRoot = null;
        target.mLayoutCustom = null;
        target.mLayoutTime = null;
        target.mTitleBar = null;
        target.mTab1 = null;
        target.mTab2 = null;
        target.mNormal = null;
        target.mPicture = null;
        target.mMaskingNone = null;
        target.mMaskingYes = null;
        target.mDistance = null;
        target.mCalorie = null;
        target.mWeather = null;
        target.mRate = null;

        // Removing each listener stops later clicks from reaching the activity and releases the
        // listener, which holds the activity, together with the view references.
        view2131297434.setOnClickListener(null);
        view2131297434 = null;
        view2131297435.setOnClickListener(null);
        view2131297435 = null;
        view2131297000.setOnClickListener(null);
        view2131297000 = null;
        view2131297086.setOnClickListener(null);
        view2131297086 = null;
        view2131296938.setOnClickListener(null);
        view2131296938 = null;
        view2131296939.setOnClickListener(null);
        view2131296939 = null;
        view2131296551.setOnClickListener(null);
        view2131296551 = null;
        view2131296392.setOnClickListener(null);
        view2131296392 = null;
        view2131297663.setOnClickListener(null);
        view2131297663 = null;
        view2131297148.setOnClickListener(null);
        view2131297148 = null;
    }
}
