/*
 * Adds no behaviour of its own: both constructors only pass their arguments to ListView, so it is
 * configured and behaves exactly as a ListView.
 */
package com.galdaro.xband.ui.view.run.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the run records. The swipe menus of its name are never set up by a caller, so it lists,
 * clicks and long-clicks like a plain ListView.
 */
public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
