// Stand-in for XRefreshView's footer (replaces com.andview.refreshview.XRefreshViewFooter): the
// load-more area below the content; shown only while pull-to-load is enabled.
package com.andview.refreshview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Empty here, while XRefreshView's footer shows a load-more hint and a spinner.
 */
public class XRefreshViewFooter extends LinearLayout {

    public XRefreshViewFooter(Context context) {
        super(context);
    }
}
