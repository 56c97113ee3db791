// Stand-in for AChartEngine (not served here), written from the app's calls.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Makes chart views and intents. */
public class ChartFactory {

    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
                                                XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        // This makes no parameter check, while AChartEngine throws IllegalArgumentException when
        // the dataset or renderer is null or their series counts differ.
        return new GraphicalView(context, new BarChart(dataset, renderer, type));
    }

    /**
     * An intent for a full-screen bar chart. The stand-in has no chart activity, so the intent
     * names none; only the app's sample chart (never started) asks for it.
     */
    public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset,
                                           XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new Intent();
    }
}
