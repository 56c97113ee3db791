/*
 * Callback that passes a single int to onWaveChange when the waveform changes.
 */
package com.galdaro.xband.ui.activity.ecg;

/**
 * 自定义波形图改变回调接口
 */
public interface WaveChangeListener {
    void onWaveChange(int current);
}
