/*
 * Shows or hides the soft keyboard for a given view through InputMethodManager. Showing can happen
 * at once or after a 200 ms delay posted to the view. A null view makes each method return without
 * doing anything.
 */
package com.galdaro.xband.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public final class SoftKeyUtil {

    /**
     * 显示软键盘
     */
    public static void showSoftKeyImmediately(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // A null manager is skipped silently.
        if (imm != null)
            imm.showSoftInput(view, 0);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyImmediately(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hiding is keyed on the view's window token rather than on the view itself.
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 延迟200ms显示软键盘
     */
    public static void showSoftKey(final View view) {
        if (view == null) return;

        // The service is looked up inside the runnable, when it runs from the view's message queue
        // 200 ms later, not at call time.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, 0);
            }
        }, 200);
    }
}
