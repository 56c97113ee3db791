/*
 * Binds the views of EcgDetailActivity's layout to the activity's fields, and clears them again,
 * as a ButterKnife Unbinder. The constructor looks up each required view by id under a root view
 * and casts it to the field's type. unbind nulls the same fields. unbind may run only once per
 * binding: a second call finds target already cleared and throws.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

public class EcgDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind. Once it is null, the binding counts as cleared.
     */
    private EcgDetailActivity target;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set or
     * the required lookups fail.
     */
    public EcgDetailActivity_ViewBinding(EcgDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup is required. A missing id, or a view of another type, makes
     * findRequiredViewAsType throw, and the quoted field name goes into the message. source can be
     * any ancestor of these views.
     */
    public EcgDetailActivity_ViewBinding(EcgDetailActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
        // The trace field is typed as a RecyclerView, so the layout's ecg_view must be one or the
        // cast check fails.
        target.mEcgView = Utils.findRequiredViewAsType(source, R.id.ecg_view, "field 'mEcgView'", RecyclerView.class);
        target.mStartTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'mStartTime'", TextView.class);
        target.mEcgResult = Utils.findRequiredViewAsType(source, R.id.ecg_result, "field 'mEcgResult'", TextView.class);
        target.mBp = Utils.findRequiredViewAsType(source, R.id.bp, "field 'mBp'", TextView.class);
        target.mHr = Utils.findRequiredViewAsType(source, R.id.hr, "field 'mHr'", TextView.class);
        target.mBo = Utils.findRequiredViewAsType(source, R.id.bo, "field 'mBo'", TextView.class);
        target.mFa = Utils.findRequiredViewAsType(source, R.id.fa, "field 'mFa'", TextView.class);
        target.mBmi = Utils.findRequiredViewAsType(source, R.id.bmi, "field 'mBmi'", TextView.class);
        target.mSn = Utils.findRequiredViewAsType(source, R.id.sn, "field 'mSn'", TextView.class);
        target.mRm = Utils.findRequiredViewAsType(source, R.id.rm, "field 'mRm'", TextView.class);
        target.mSa = Utils.findRequiredViewAsType(source, R.id.sa, "field 'mSa'", TextView.class);
        target.mPn = Utils.findRequiredViewAsType(source, R.id.pn, "field 'mPn'", TextView.class);
        // Each ImageView here pairs by id with the TextView of the same prefix bound above.
        target.mBpValue = Utils.findRequiredViewAsType(source, R.id.bp_value, "field 'mBpValue'", ImageView.class);
        target.mHrValue = Utils.findRequiredViewAsType(source, R.id.hr_value, "field 'mHrValue'", ImageView.class);
        target.mBoValue = Utils.findRequiredViewAsType(source, R.id.bo_value, "field 'mBoValue'", ImageView.class);
        target.mFaValue = Utils.findRequiredViewAsType(source, R.id.fa_value, "field 'mFaValue'", ImageView.class);
        target.mBmiValue = Utils.findRequiredViewAsType(source, R.id.bmi_value, "field 'mBmiValue'", ImageView.class);
        target.mSnValue = Utils.findRequiredViewAsType(source, R.id.sn_value, "field 'mSnValue'", ImageView.class);
        target.mRmValue = Utils.findRequiredViewAsType(source, R.id.rm_value, "field 'mRmValue'", ImageView.class);
        target.mSaValue = Utils.findRequiredViewAsType(source, R.id.sa_value, "field 'mSaValue'", ImageView.class);
        target.mPnValue = Utils.findRequiredViewAsType(source, R.id.pn_value, "field 'mPnValue'", ImageView.class);
        target.mHealthSuggest = Utils.findRequiredViewAsType(source, R.id.health_suggest, "field 'mHealthSuggest'", TextView.class);
    }

    @Override
    public void unbind() {
        // Reads and clears target before touching the fields, so a repeated unbind meets null and
        // throws instead of nulling twice.
        EcgDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field bound in the constructor lets the views be released even while the
        // activity object lives on. This list must stay in step with the constructor's.
        target.mTitleBar = null;
        target.mScrollView = null;
        target.mEcgView = null;
        target.mStartTime = null;
        target.mEcgResult = null;
        target.mBp = null;
        target.mHr = null;
        target.mBo = null;
        target.mFa = null;
        target.mBmi = null;
        target.mSn = null;
        target.mRm = null;
        target.mSa = null;
        target.mPn = null;
        target.mBpValue = null;
        target.mHrValue = null;
        target.mBoValue = null;
        target.mFaValue = null;
        target.mBmiValue = null;
        target.mSnValue = null;
        target.mRmValue = null;
        target.mSaValue = null;
        target.mPnValue = null;
        target.mHealthSuggest = null;
    }
}
