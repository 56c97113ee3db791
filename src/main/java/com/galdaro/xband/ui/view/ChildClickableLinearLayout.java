/*
 * A linear layout whose children can be cut off from touch input. After setChildClickable(false),
 * the layout intercepts every touch event, so its children receive none until the flag is set back
 * to true.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zhy.autolayout.AutoLinearLayout;

public class ChildClickableLinearLayout extends AutoLinearLayout {
    private boolean childClickable = true;    //子view是否可以点击

    public ChildClickableLinearLayout(Context context) {
        this(context, null);
    }

    public ChildClickableLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildClickableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChildClickableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true claims each event for this layout. With the default true flag this
        // returns false, and children get events as usual.
        return !childClickable;
    }

    public void setChildClickable(boolean childClickable) {
        this.childClickable = childClickable;
    }
}
