// Stand-in for Android-PickerView's custom-layout hook (replaces com.bigkoo.pickerview.listener.CustomListener).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    /** Gets the view inflated from the layout given to setLayoutRes. */
    void customLayout(View v);
}
