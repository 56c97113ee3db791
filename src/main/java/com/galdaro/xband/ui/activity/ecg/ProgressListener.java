/*
 * Progress callback reporting a change either as an int position or as a float angle.
 */
package com.galdaro.xband.ui.activity.ecg;

/**
 * 自定义进度回调接口
 */
public interface ProgressListener {
    void onPositionChanged(int position);

    void onPositionChanged(float angle);
}
