/*
 * Differs from SettingItemView only in the layout passed to the package-private constructor. That
 * layout must hold the same view ids, since all lookup and attribute handling happens in the
 * parent.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galdaro.xband.R;

/**
 * SettingItemView whose texts take the whole width left of the switch and wrap onto several
 * lines. Same listeners, setters and layout attributes (siv_*).
 */
public class SettingLongItemView extends SettingItemView {

    public SettingLongItemView(Context context) {
        this(context, null);
    }

    public SettingLongItemView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_setting_long_item);
    }
}
