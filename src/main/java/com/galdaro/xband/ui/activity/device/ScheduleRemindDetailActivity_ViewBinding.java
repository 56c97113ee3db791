/*
 * Connects a schedule-reminder detail screen to its layout with ButterKnife. The constructors look
 * up each view by id from a root view and store it in the activity's fields. They also attach
 * click listeners that all route into the single target.onViewClicked(View). The binding keeps its
 * own references to the clickable views so that unbind can later detach their listeners. Unbind
 * clears the activity fields and these references together, and it may run only once per binding.
 */
package com.galdaro.xband.ui.activity.device;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jxr202.colorful_ui.ItemView;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.view.TitleBar;

/**
 * Holds the bound activity plus one reference per clickable view. A null target marks a binding
 * that has already been unbound.
 */
public class ScheduleRemindDetailActivity_ViewBinding implements Unbinder {

    private ScheduleRemindDetailActivity target;

    /**
     * Kept only so unbind can remove this view's listener, because the activity field for the same
     * view is nulled separately and the confirm button has no activity field at all.
     */
    private View mStartTimeView;
    private View mEndTimeView;
    private View mRepeatView;
    private View mMondayView;
    private View mTuesdayView;
    private View mWednesdayView;
    private View mThursdayView;
    private View mFridayView;
    private View mSaturdayView;
    private View mSundayView;
    private View mConfirmView;

    /**
     * Binds against the window's decor view, so each id is searched across the whole content
     * hierarchy. It must be called after the activity's layout is set, or the required lookups
     * fail.
     */
    public ScheduleRemindDetailActivity_ViewBinding(ScheduleRemindDetailActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    /**
     * Each lookup uses a required variant that throws when the id is missing from source, or, for
     * the typed variants, when the view is not of the requested class. The quoted description
     * names the field or method in that error. Views bound before a failure stay assigned.
     */
    public ScheduleRemindDetailActivity_ViewBinding(final ScheduleRemindDetailActivity target, View source) {
        this.target = target;

        View view;
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", ViewGroup.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.event, "field 'mTitle'", EditText.class);
        // Clickable views are first fetched as a plain View so the same instance can be cast for
        // the field and also kept for listener removal.
        view = Utils.findRequiredView(source, R.id.time, "field 'mStartTime' and method 'onViewClicked'");
        target.mStartTime = Utils.castView(view, R.id.time, "field 'mStartTime'", TextView.class);
        mStartTimeView = view;
        // DebouncingOnClickListener drops clicks that arrive while an earlier click on any
        // debounced view is still being handled. Every listener here passes the clicked view
        // along, so onViewClicked must tell the buttons apart by the id of v.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.end_time, "field 'mEndTime' and method 'onViewClicked'");
        target.mEndTime = Utils.castView(view, R.id.end_time, "field 'mEndTime'", TextView.class);
        mEndTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.repeat, "field 'mRepeat' and method 'onViewClicked'");
        target.mRepeat = Utils.castView(view, R.id.repeat, "field 'mRepeat'", TextView.class);
        mRepeatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The seven weekday rows must be ItemView instances; a failed cast throws rather than
        // leaving a null field.
        view = Utils.findRequiredView(source, R.id.monday, "field 'mMonday' and method 'onViewClicked'");
        target.mMonday = Utils.castView(view, R.id.monday, "field 'mMonday'", ItemView.class);
        mMondayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tuesday, "field 'mTuesday' and method 'onViewClicked'");
        target.mTuesday = Utils.castView(view, R.id.tuesday, "field 'mTuesday'", ItemView.class);
        mTuesdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.wednesday, "field 'mWednesday' and method 'onViewClicked'");
        target.mWednesday = Utils.castView(view, R.id.wednesday, "field 'mWednesday'", ItemView.class);
        mWednesdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.thursday, "field 'mThursday' and method 'onViewClicked'");
        target.mThursday = Utils.castView(view, R.id.thursday, "field 'mThursday'", ItemView.class);
        mThursdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.friday, "field 'mFriday' and method 'onViewClicked'");
        target.mFriday = Utils.castView(view, R.id.friday, "field 'mFriday'", ItemView.class);
        mFridayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.saturday, "field 'mSaturday' and method 'onViewClicked'");
        target.mSaturday = Utils.castView(view, R.id.saturday, "field 'mSaturday'", ItemView.class);
        mSaturdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.sunday, "field 'mSunday' and method 'onViewClicked'");
        target.mSunday = Utils.castView(view, R.id.sunday, "field 'mSunday'", ItemView.class);
        mSundayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The weekday images get no listeners, so unbind only nulls their fields.
        target.mMondayImage = Utils.findRequiredViewAsType(source, R.id.monday_image, "field 'mMondayImage'", ImageView.class);
        target.mTuesdayImage = Utils.findRequiredViewAsType(source, R.id.tuesday_image, "field 'mTuesdayImage'", ImageView.class);
        target.mWednesdayImage = Utils.findRequiredViewAsType(source, R.id.wednesday_image, "field 'mWednesdayImage'", ImageView.class);
        target.mThursdayImage = Utils.findRequiredViewAsType(source, R.id.thursday_image, "field 'mThursdayImage'", ImageView.class);
        target.mFridayImage = Utils.findRequiredViewAsType(source, R.id.friday_image, "field 'mFridayImage'", ImageView.class);
        target.mSaturdayImage = Utils.findRequiredViewAsType(source, R.id.saturday_image, "field 'mSaturdayImage'", ImageView.class);
        target.mSundayImage = Utils.findRequiredViewAsType(source, R.id.sunday_image, "field 'mSundayImage'", ImageView.class);
        // The confirm button is bound for its click alone; no activity field receives it.
        view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
        mConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ScheduleRemindDetailActivity target = this.target;
        // A second call finds target already null and throws instead of touching the listeners
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else so the guard above trips on any later call.
        this.target = null;

        // Nulling these fields drops the activity's references to the view tree while the activity
        // object itself lives on.
        target.mLayout = null;
        target.mTitleBar = null;
        target.mTitle = null;
        target.mStartTime = null;
        target.mEndTime = null;
        target.mRepeat = null;
        target.mMonday = null;
        target.mTuesday = null;
        target.mWednesday = null;
        target.mThursday = null;
        target.mFriday = null;
        target.mSaturday = null;
        target.mSunday = null;
        target.mMondayImage = null;
        target.mTuesdayImage = null;
        target.mWednesdayImage = null;
        target.mThursdayImage = null;
        target.mFridayImage = null;
        target.mSaturdayImage = null;
        target.mSundayImage = null;

        // Each anonymous listener captures target, so the listeners are detached. Left attached, a
        // later click would call onViewClicked on an unbound activity whose fields are null.
        mStartTimeView.setOnClickListener(null);
        mStartTimeView = null;
        mEndTimeView.setOnClickListener(null);
        mEndTimeView = null;
        mRepeatView.setOnClickListener(null);
        mRepeatView = null;
        mMondayView.setOnClickListener(null);
        mMondayView = null;
        mTuesdayView.setOnClickListener(null);
        mTuesdayView = null;
        mWednesdayView.setOnClickListener(null);
        mWednesdayView = null;
        mThursdayView.setOnClickListener(null);
        mThursdayView = null;
        mFridayView.setOnClickListener(null);
        mFridayView = null;
        mSaturdayView.setOnClickListener(null);
        mSaturdayView = null;
        mSundayView.setOnClickListener(null);
        mSundayView = null;
        mConfirmView.setOnClickListener(null);
        mConfirmView = null;
    }
}
