/*
 * Inflates a row layout into itself, finds the texts and the switch by fixed ids, and applies the
 * siv_* attributes through the same setters that screens use. Switch changes and row clicks go to
 * whichever listeners are set when the event happens, because the wrapping listeners read the
 * fields on each event. The package-private constructor takes the layout id, so a subclass can
 * supply another layout that holds the same ids and share everything else.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdaro.xband.R;

/**
 * Settings row: a text with an optional second line on the left, an optional text in the middle
 * and a switch on the right. The switch is a direct child of this view; layout attribute
 * siv_toggleId gives it the id a screen's CheckChangeListener checks. A click on the row (outside
 * the switch) goes to the ItemClickListener with this view.
 * Layout attributes: siv_leftText, siv_leftBelowText, siv_middleText, siv_toggleId, siv_showToggle.
 */
public class SettingItemView extends RelativeLayout {

    public interface CheckChangeListener {
        void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

    public interface ItemClickListener {
        void onItemClick(View view);
    }

    private TextView mLeftText;
    private TextView mLeftBelowText;
    private TextView mMiddleText;
    private CompoundButton mToggle;
    private CheckChangeListener mCheckChangeListener;
    private ItemClickListener mItemClickListener;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.view_setting_item);
    }

    /**
     * The layout must contain siv_left_text, siv_left_below_text, siv_middle_text and siv_toggle,
     * the last one a CompoundButton; the casts and the setter calls below depend on this.
     */
    SettingItemView(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        // 56 dp converted to pixels, for example 168 px at density 3.
        setMinimumHeight((int) (56 * getResources().getDisplayMetrics().density));
        mLeftText = (TextView) findViewById(R.id.siv_left_text);
        mLeftBelowText = (TextView) findViewById(R.id.siv_left_below_text);
        mMiddleText = (TextView) findViewById(R.id.siv_middle_text);
        // The switch is found before siv_toggleId is applied, so mToggle keeps pointing at it
        // after its id changes, while a later lookup by siv_toggle would no longer find it.
        mToggle = (CompoundButton) findViewById(R.id.siv_toggle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        // A missing attribute comes back as null. setLeftText then shows an empty text, while the
        // second line and the middle text are hidden.
        setLeftText(a.getString(R.styleable.SettingItemView_siv_leftText));
        setLeftBelowText(a.getString(R.styleable.SettingItemView_siv_leftBelowText));
        setMiddleText(a.getString(R.styleable.SettingItemView_siv_middleText));
        int toggleId = a.getResourceId(R.styleable.SettingItemView_siv_toggleId, View.NO_ID);
        if (toggleId != View.NO_ID) {
            // A screen-specific id lets one CheckChangeListener tell several rows apart by the
            // button it receives.
            mToggle.setId(toggleId);
        }
        if (!a.getBoolean(R.styleable.SettingItemView_siv_showToggle, true)) {
            setToggleGone();
        }
        // recycle must come after the last attribute read.
        a.recycle();

        mToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mCheckChangeListener != null) {
                    mCheckChangeListener.onToggleCheckedChanged(buttonView, isChecked);
                }
            }
        });
        // Setting a click listener also makes the row clickable. While the switch is clickable,
        // touches on it go to the switch and change it instead of reaching this listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(SettingItemView.this);
                }
            }
        });
    }

    /**
     * Null stops the callbacks, so the switch can be set from code without reporting it.
     */
    public void setOnCheckChangeListener(CheckChangeListener listener) {
        mCheckChangeListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Reports to the CheckChangeListener when the state changes and a listener is set.
     */
    public void setToggleChecked(boolean checked) {
        mToggle.setChecked(checked);
    }

    /**
     * False makes the switch ignore touches; a touch on it then counts as a click on the row.
     */
    public void setToggleCheckable(boolean checkable) {
        mToggle.setClickable(checkable);
        mToggle.setFocusable(checkable);
    }

    public void setToggleGone() {
        mToggle.setVisibility(GONE);
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftBelowText(String text) {
        mLeftBelowText.setText(text);
        // Null or empty text hides the line, so the row's height follows its content.
        mLeftBelowText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setLeftBelowTextColor(int color) {
        mLeftBelowText.setTextColor(color);
    }

    public void setMiddleText(String text) {
        mMiddleText.setText(text);
        mMiddleText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
