/*
 * Presenters implement start to begin their work and share TAG for logging.
 */
package com.galdaro.xband.mvp.base;

public interface BasePresenter {
    String TAG = "Jxr35";
    void start();
}
