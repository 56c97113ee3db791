// Stand-in for AChartEngine (not served here), written from the app's calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A titled series of (x, y) points. */
public class XYSeries {

    private final String mTitle;
    private final List<double[]> mPoints = new ArrayList<>();

    public XYSeries(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void add(double x, double y) {
        // Points stay in insertion order; AChartEngine's XYSeries sorts them by x.
        mPoints.add(new double[]{x, y});
    }

    public int getItemCount() {
        return mPoints.size();
    }

    public double getX(int index) {
        return mPoints.get(index)[0];
    }

    public double getY(int index) {
        return mPoints.get(index)[1];
    }
}
