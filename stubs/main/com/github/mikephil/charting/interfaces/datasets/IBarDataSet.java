// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.interfaces.datasets;

/** A bar data set as BarData holds it. */
public interface IBarDataSet {
}
