// Stand-in for AChartEngine (not served here), written from the app's calls.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.BarChart;

/** A view drawing a chart over its whole area. It does not pan or zoom. */
public class GraphicalView extends View {

    private final BarChart mChart;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, BarChart chart) {
        super(context);
        mChart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // AChartEngine's view draws into the canvas clip bounds, not the whole view.
        mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
    }
}
