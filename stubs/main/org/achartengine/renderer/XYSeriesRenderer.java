// Stand-in for AChartEngine (not served here), written from the app's calls.
package org.achartengine.renderer;

import android.graphics.Color;

/** How one series is drawn: its colour and whether its values are written on the chart. */
public class XYSeriesRenderer {

    private int mColor = Color.BLUE;
    private boolean mDisplayChartValues;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setDisplayChartValues(boolean display) {
        mDisplayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return mDisplayChartValues;
    }
}
