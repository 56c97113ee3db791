/*
 * Binds UserInfoActivity's views to its fields and sends clicks on twelve views to the one
 * onViewClicked method, then undoes all of it in unbind. The two-argument constructor looks up
 * every view under the given root and fails at once if a required view is missing or has the wrong
 * type. It assigns eighteen target fields and keeps its own reference to each clickable view.
 * unbind is meant to run once after construction: it nulls the target's fields, detaches every
 * listener and drops the held views, and a second call throws.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.ItemView;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.ChildClickableLinearLayout;
import com.galdaro.xband.ui.view.CircleImageView;
import com.galdaro.xband.ui.view.ClearEditText;
import com.galdaro.xband.ui.view.TitleBar;

public class UserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and held until unbind; null here means the bindings were already
     * cleared.
     */
    private UserInfoActivity target;

    /**
     * Each of these holds a view that was given a click listener, so unbind can remove it again;
     * for the sex, birthday, height, weight, email, negative and positive views no target field is
     * assigned, so these fields are the only reference kept to them.
     */
    private View view2131297632;
    private View view2131297633;
    private View view2131297069;
    private View view2131297117;
    private View view2131296914;
    private View view2131297307;
    private View view2131296352;
    private View view2131296735;
    private View view2131297672;
    private View view2131296601;
    private View view2131296994;
    private View view2131297106;

    /**
     * Binds against the activity window's decor view, so the content view must already be set, or
     * the required lookups fail.
     */
    public UserInfoActivity_ViewBinding(UserInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * All lookups search under source rather than the activity itself, so any root that contains
     * these ids can be bound; the description strings only feed the exception message thrown when
     * a view is missing or of the wrong type.
     */
    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        this.target = target;

        // Reused for each clickable view: found, cast into a target field where there is one,
        // stored in its own field, then given a listener.
        View view;
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
        target.mLayoutDialog = Utils.findRequiredViewAsType(source, R.id.layout_dialog, "field 'mLayoutDialog'", ViewGroup.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mSetNamePage = Utils.findRequiredViewAsType(source, R.id.set_name_page, "field 'mSetNamePage'", ChildClickableLinearLayout.class);
        target.mUserNameInput = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mUserNameInput'", ClearEditText.class);
        // The description names both the field and the method, so a missing user_image view
        // reports both uses in one message.
        view = Utils.findRequiredView(source, R.id.user_image,
                "field 'mHeadImage' and method 'onViewClicked'");
        target.mHeadImage = Utils.castView(view,
                R.id.user_image, "field 'mHeadImage'", CircleImageView.class);
        view2131297632 = view;
        // Every listener forwards the clicked view to the same onViewClicked, so that method has
        // to tell the twelve views apart itself, for example by id; the debouncing base class
        // drops a click that arrives while an earlier debounced click is still being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_name,
                "field 'mUserName' and method 'onViewClicked'");
        target.mUserName = Utils.castView(view,
                R.id.user_name, "field 'mUserName'", TextView.class);
        view2131297633 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // mUserId is only bound for display and gets no listener.
        target.mUserId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'mUserId'", TextView.class);
        view = Utils.findRequiredView(source, R.id.phone,
                "field 'mPhone' and method 'onViewClicked'");
        target.mPhone = Utils.castView(view,
                R.id.phone, "field 'mPhone'", ItemView.class);
        view2131297069 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.pressure,
                "field 'pressureView' and method 'onViewClicked'");
        target.pressureView = Utils.castView(view,
                R.id.pressure, "field 'pressureView'", ItemView.class);
        view2131297117 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These value TextViews get no listeners; clicks are registered separately on the sex,
        // birthday, height, weight and email views further down.
        target.mSexValue = Utils.findRequiredViewAsType(source, R.id.sex_value, "field 'mSexValue'", TextView.class);
        target.mBirthdayValue = Utils.findRequiredViewAsType(source, R.id.birthday_value, "field 'mBirthdayValue'", TextView.class);
        target.mHeightValue = Utils.findRequiredViewAsType(source, R.id.height_value, "field 'mHeightValue'", TextView.class);
        target.mWeightValue = Utils.findRequiredViewAsType(source, R.id.weight_value, "field 'mWeightValue'", TextView.class);
        target.mPhoneValue = Utils.findRequiredViewAsType(source, R.id.phone_value, "field 'mPhoneValue'", TextView.class);
        target.mEmailValue = Utils.findRequiredViewAsType(source, R.id.email_value, "field 'mEmailValue'", TextView.class);
        target.mPressureValue = Utils.findRequiredViewAsType(source, R.id.pressure_value, "field 'mPressureValue'", TextView.class);
        view = Utils.findRequiredView(source, R.id.logout,
                "field 'mLogout' and method 'onViewClicked'");
        target.mLogout = Utils.castView(view,
                R.id.logout, "field 'mLogout'", TextView.class);
        view2131296914 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // From here on, views are found only to attach listeners; no target field receives them,
        // so the stored field is what lets unbind reach them later.
        view = Utils.findRequiredView(source, R.id.sex,
                "method 'onViewClicked'");
        view2131297307 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.birthday,
                "method 'onViewClicked'");
        view2131296352 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.height,
                "method 'onViewClicked'");
        view2131296735 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.weight,
                "method 'onViewClicked'");
        view2131297672 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.email,
                "method 'onViewClicked'");
        view2131296601 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.negative,
                "method 'onViewClicked'");
        view2131296994 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.positive,
                "method 'onViewClicked'");
        view2131297106 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Must not be called twice; the first call clears everything, the second throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        // Copying target into a local and nulling the field before any clearing means a repeated
        // call fails the null check instead of running the clearing again.
        UserInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity holds no references to the bound views, so any later use of
        // these fields sees null.
        target.mLayout = null;
        target.mLayoutDialog = null;
        target.mTitleBar = null;
        target.mSetNamePage = null;
        target.mUserNameInput = null;
        target.mHeadImage = null;
        target.mUserName = null;
        target.mUserId = null;
        target.mPhone = null;
        target.pressureView = null;
        target.mSexValue = null;
        target.mBirthdayValue = null;
        target.mHeightValue = null;
        target.mWeightValue = null;
        target.mPhoneValue = null;
        target.mEmailValue = null;
        target.mPressureValue = null;
        target.mLogout = null;

        // These fields are all non-null here because the constructor assigns every one of them;
        // each is cleared right after its listener is removed.
        view2131297632.setOnClickListener(null);
        view2131297632 = null;
        view2131297633.setOnClickListener(null);
        view2131297633 = null;
        view2131297069.setOnClickListener(null);
        view2131297069 = null;
        view2131297117.setOnClickListener(null);
        view2131297117 = null;
        view2131296914.setOnClickListener(null);
        view2131296914 = null;
        view2131297307.setOnClickListener(null);
        view2131297307 = null;
        view2131296352.setOnClickListener(null);
        view2131296352 = null;
        view2131296735.setOnClickListener(null);
        view2131296735 = null;
        view2131297672.setOnClickListener(null);
        view2131297672 = null;
        view2131296601.setOnClickListener(null);
        view2131296601 = null;
        view2131296994.setOnClickListener(null);
        view2131296994 = null;
        view2131297106.setOnClickListener(null);
        view2131297106 = null;
    }
}
