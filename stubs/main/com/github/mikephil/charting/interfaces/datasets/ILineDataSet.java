// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.interfaces.datasets;

/** A line data set as LineData holds it; the app casts it to LineDataSet to change it. */
public interface ILineDataSet {
}
