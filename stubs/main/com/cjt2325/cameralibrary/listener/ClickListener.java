// Stand-in for the camera library's click listener (replaces com.cjt2325.cameralibrary.listener.ClickListener).
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {

    void onClick();
}
