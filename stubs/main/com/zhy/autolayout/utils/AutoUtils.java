// Stand-in for AutoLayout's AutoUtils (replaces com.zhy.autolayout.utils.AutoUtils): nothing is scaled
// here, so both calls leave the view as it is.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    public static void auto(View view) {
    }

    public static void autoSize(View view) {
    }
}
