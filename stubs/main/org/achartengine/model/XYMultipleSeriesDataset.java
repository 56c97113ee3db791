// Stand-in for AChartEngine (not served here), written from the app's calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series of a chart, in drawing order. */
public class XYMultipleSeriesDataset {

    private final List<XYSeries> mSeries = new ArrayList<>();

    public void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public int getSeriesCount() {
        return mSeries.size();
    }

    public XYSeries getSeriesAt(int index) {
        return mSeries.get(index);
    }
}
