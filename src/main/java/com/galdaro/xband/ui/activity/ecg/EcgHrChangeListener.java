/*
 * Callback that receives the heart-rate value under the chart cursor.
 */
package com.galdaro.xband.ui.activity.ecg;

public interface EcgHrChangeListener {
    void onHrChanged(int hr);
}
