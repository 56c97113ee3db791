// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** The data of a bubble chart; data sets are added one by one. */
public class BubbleData extends ChartData<BubbleDataSet> {

    public BubbleData() {
        super(new ArrayList<BubbleDataSet>());
    }
}
