/*
 * Callbacks a view implements to learn that health data finished loading or that loading one
 * metric failed.
 */
package com.galdaro.xband.mvp.view;

import com.galdaro.xband.mvp.base.BaseView;

public interface HeyHealthSyncView<T> extends BaseView {

    void onLoadHealthDataFinished();

    void onLoadHeartRateFailed();
    void onLoadRealRateFailed();

    void onLoadBloodPressureFailed();

    void onLoadBloodOxygenFailed();

    void onLoadFatigueFailed();
}
