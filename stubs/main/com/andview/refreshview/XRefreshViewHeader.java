// Stand-in for XRefreshView's header (replaces com.andview.refreshview.XRefreshViewHeader): the area
// pulled open above the content, showing a spinner.
package com.andview.refreshview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class XRefreshViewHeader extends LinearLayout {

    public XRefreshViewHeader(Context context) {
        super(context);
        // Shows only a spinner. XRefreshView's header also shows an arrow, a status text and the
        // last refresh time.
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
