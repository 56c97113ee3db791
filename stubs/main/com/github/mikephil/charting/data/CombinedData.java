// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** The data of a combined chart. The app combines line data only, so that is what it holds. */
public class CombinedData extends ChartData<Object> {

    private LineData mLineData;

    public CombinedData() {
        super(new ArrayList<Object>());
    }

    /**
     * MPAndroidChart also accepts bar, bubble, scatter and candle data here.
     */
    public void setData(LineData data) {
        mLineData = data;
        mDataSets.clear();
        mDataSets.addAll(data.getDataSets());
        calcMinMax();
    }

    public LineData getLineData() {
        return mLineData;
    }
}
