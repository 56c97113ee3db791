// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

/** A chart of bars; the x axis leaves half a bar free at both ends. */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected float getXSpace() {
        // This always pads the axis; MPAndroidChart does so only after setFitBars(true).
        return mData.getBarWidth() / 2f;
    }
}
