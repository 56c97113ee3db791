/*
 * Builds the dialog from a caller-chosen theme and a fixed layout; the content view is set in the
 * constructor, so the dialog can be shown as soon as it exists.
 */
package com.galdaro.xband.ui.view;

import android.app.Dialog;
import android.content.Context;

import com.galdaro.xband.R;

/**
 * Small dialog with a spinning progress indicator; callers show and dismiss it around a request.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.view_loading_dialog);
    }
}
