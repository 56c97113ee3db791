// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.data;

/** The data of a pie chart: one data set, one slice per entry. */
public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(toList(new PieDataSet[]{dataSet}));
    }
}
