// Stand-in for colorful_ui's ItemView (replaces com.jxr202.colorful_ui.ItemView): a clickable row
// showing the text and icons its layout gives (android:text, android:drawableStart, ...).
package com.jxr202.colorful_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ItemView extends TextView {

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
