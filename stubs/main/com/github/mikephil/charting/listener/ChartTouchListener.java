// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.listener;

/** Touch handling of the charts; here it only names the gestures reported to OnChartGestureListener. */
public abstract class ChartTouchListener {

    public enum ChartGesture {
        /**
         * MPAndroidChart also names zoom, tap, long-press, fling and rotate gestures.
         */
        NONE, DRAG
    }
}
