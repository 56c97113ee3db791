/*
 * Fixes a vertical, top-to-bottom LinearLayoutManager, so callers pass only a context.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout of the sport records.
 */
public class SportLayoutManager extends LinearLayoutManager {

    public SportLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
