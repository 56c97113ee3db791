// Stand-in for the camera library's error listener (replaces com.cjt2325.cameralibrary.listener.ErrorListener).
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {

    void onError();

    void AudioPermissionError();
}
