// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** Entries drawn as bubbles; the largest bubble size gets the largest circle. */
public class BubbleDataSet extends DataSet<BubbleEntry> {

    public BubbleDataSet(List<BubbleEntry> values, String label) {
        super(values, label);
    }

    public float getMaxSize() {
        float max = 0f;
        for (BubbleEntry e : mValues) {
            max = Math.max(max, e.getSize());
        }
        return max;
    }
}
