// Stand-in for AChartEngine (not served here), written from the app's calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * A bar chart. STACKED puts the bars of the series at the same x on top of each other, in series
 * order, each in its series' colour.
 */
public class BarChart {

    public enum Type {
        /**
         * AChartEngine's Type also has DEFAULT, which puts the series' bars side by side; this
         * stub lacks it.
         */
        STACKED
    }

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;
    /**
     * Never read: draw always adds the series at one x onto each other. AChartEngine's STACKED
     * instead draws each bar up from the axis, so later series overlap earlier ones.
     */
    private final Type mType;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        mDataset = dataset;
        mRenderer = renderer;
        mType = type;
    }

    /** Draws the chart into the area of the given size at (x, y). */
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        // No legend is drawn, whereas AChartEngine draws one unless setShowLegend(false) is
        // called.
        XYMultipleSeriesRenderer r = mRenderer;
        int[] margins = r.getMargins();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r.getLabelsTextSize());
        if (r.isApplyBackgroundColor()) {
            paint.setColor(r.getMarginsColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        boolean xLabels = r.getXLabels() > 0 || !r.getXTextLabels().isEmpty();
        float left = x + margins[1];
        float top = y + margins[0] + (r.getChartTitle().isEmpty() ? 0f : r.getLabelsTextSize() * 1.5f);
        float right = x + width - margins[3];
        float bottom = y + height - margins[2] - (xLabels ? r.getLabelsTextSize() * 1.5f : 0f)
                - (r.getXTitle().isEmpty() ? 0f : r.getLabelsTextSize() * 1.5f);
        if (r.isApplyBackgroundColor()) {
            paint.setColor(r.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        double xMin = r.getXAxisMin();
        double xMax = Math.max(r.getXAxisMax(), xMin + 1e-9);
        double yMin = r.getYAxisMin();
        double yMax = Math.max(r.getYAxisMax(), yMin + 1e-9);
        double xScale = (right - left) / (xMax - xMin);
        double yScale = (bottom - top) / (yMax - yMin);

        // Bars: each series' value is stacked on the sum of the series before it.
        float halfWidth = (float) (xScale / (2 * (1 + r.getBarSpacing())));
        int items = 0;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            items = Math.max(items, mDataset.getSeriesAt(s).getItemCount());
        }
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int i = 0; i < items; i++) {
            double base = 0;
            for (int s = 0; s < mDataset.getSeriesCount(); s++) {
                XYSeries series = mDataset.getSeriesAt(s);
                if (i >= series.getItemCount()) {
                    continue;
                }
                XYSeriesRenderer seriesRenderer = r.getSeriesRendererAt(s);
                double value = series.getY(i);
                float px = (float) (left + (series.getX(i) - xMin) * xScale);
                float y0 = (float) (bottom - (base - yMin) * yScale);
                float y1 = (float) (bottom - (base + value - yMin) * yScale);
                paint.setColor(seriesRenderer.getColor());
                canvas.drawRect(px - halfWidth, Math.min(y0, y1), px + halfWidth, Math.max(y0, y1), paint);
                if (seriesRenderer.isDisplayChartValues()) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(format(value), px, Math.min(y0, y1) - 3f, paint);
                }
                base += value;
            }
        }
        canvas.restore();

        paint.setColor(r.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        paint.setColor(r.getLabelsColor());
        paint.setTextAlign(r.getXLabelsAlign());
        float labelY = bottom + r.getLabelsTextSize() * 1.2f;
        for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
            canvas.drawText(label.getValue(), (float) (left + (label.getKey() - xMin) * xScale), labelY, paint);
        }
        if (r.getXLabels() > 0) {
            double step = step(xMax - xMin, r.getXLabels());
            for (double v = Math.ceil(xMin / step) * step; v <= xMax; v += step) {
                canvas.drawText(format(v), (float) (left + (v - xMin) * xScale), labelY, paint);
            }
        }
        if (r.getYLabels() > 0) {
            paint.setTextAlign(r.getYLabelsAlign());
            double step = step(yMax - yMin, r.getYLabels());
            for (double v = Math.ceil(yMin / step) * step; v <= yMax; v += step) {
                float ly = (float) (bottom - (v - yMin) * yScale);
                canvas.save();
                canvas.rotate(r.getYLabelsAngle(), left - 4f, ly);
                canvas.drawText(format(v), left - 4f, ly, paint);
                canvas.restore();
            }
        }

        paint.setTextAlign(Paint.Align.CENTER);
        if (!r.getChartTitle().isEmpty()) {
            canvas.drawText(r.getChartTitle(), (left + right) / 2f, y + margins[0] + r.getLabelsTextSize(), paint);
        }
        if (!r.getXTitle().isEmpty()) {
            canvas.drawText(r.getXTitle(), (left + right) / 2f, y + height - margins[2] - r.getLabelsTextSize() * 0.3f, paint);
        }
        if (!r.getYTitle().isEmpty()) {
            canvas.save();
            canvas.rotate(-90, x + r.getLabelsTextSize(), (top + bottom) / 2f);
            canvas.drawText(r.getYTitle(), x + r.getLabelsTextSize(), (top + bottom) / 2f, paint);
            canvas.restore();
        }
    }

    /** The smallest step of 1, 2 or 5 times a power of ten that gives at most count labels. */
    private static double step(double range, int count) {
        double raw = range / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double ratio = raw / magnitude;
        return (ratio <= 1 ? 1 : ratio <= 2 ? 2 : ratio <= 5 ? 5 : 10) * magnitude;
    }

    private static String format(double value) {
        return new DecimalFormat("0.##").format(value);
    }
}
