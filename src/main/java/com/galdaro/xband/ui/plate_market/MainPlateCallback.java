/*
 * Hook that tells a screen it has been shown, so it can refresh.
 */
package com.galdaro.xband.ui.plate_market;

public interface MainPlateCallback {

    /**
     * 界面显示
     */
    void onFragmentShow();
}
