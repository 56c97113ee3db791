// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws the data of a chart into its content area. */
public abstract class DataRenderer {

    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Pixels per dp. */
    protected final float mDensity;

    /**
     * MPAndroidChart's constructor takes a ChartAnimator and a ViewPortHandler; this stub takes a
     * density instead.
     */
    protected DataRenderer(ViewPortHandler viewPortHandler, float density) {
        mViewPortHandler = viewPortHandler;
        mDensity = density;
    }

    /** Draws the lines, bars or bubbles. */
    public abstract void drawData(Canvas c);

    /** Draws the value texts next to the entries. */
    public abstract void drawValues(Canvas c);
}
