/*
 * Lifecycle hooks a presenter implements: start with a reload flag, and teardown.
 */
package com.galdaro.xband.ui.activity.base;

public interface DBasePresenter {
    void start(boolean isReload);

    void onDestroy();
}
