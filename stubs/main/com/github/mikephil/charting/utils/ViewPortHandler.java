// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The area of a chart the data is drawn in and the window of values shown there; maps values to
 * pixels.
 */
public class ViewPortHandler {

    private final RectF mContentRect = new RectF();
    private float mMinX;
    private float mMaxX = 1f;
    private float mMinY;
    private float mMaxY = 1f;

    public void setContentRect(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    /** Sets the x and y values shown at the edges of the content area. */
    public void setValueWindow(float minX, float maxX, float minY, float maxY) {
        mMinX = minX;
        mMaxX = maxX;
        mMinY = minY;
        mMaxY = maxY;
    }

    public float getLowestVisibleX() {
        return mMinX;
    }

    public float getHighestVisibleX() {
        return mMaxX;
    }

    /**
     * Maps linearly through the value window set here, whereas MPAndroidChart's ViewPortHandler
     * keeps no value window and leaves value-to-pixel mapping to a Transformer's matrices.
     */
    public float pixelX(float x) {
        return mContentRect.left + (x - mMinX) / (mMaxX - mMinX) * mContentRect.width();
    }

    public float pixelY(float y) {
        return mContentRect.bottom - (y - mMinY) / (mMaxY - mMinY) * mContentRect.height();
    }
}
