// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the line, bar and bubble data sets of a chart, only the entries in the visible x window.
 * mXBounds holds the indexes of the first and last visible entries of the data set drawn last.
 */
public class BarLineScatterCandleBubbleRenderer extends DataRenderer {

    /** Indexes of the entries at the left and right edge of the visible window. */
    public class XBounds {
        public int min;
        public int max;
        public int range;

        /** min: the last entry at or left of the left edge; max: the first at or right of the right edge. */
        void set(DataSet<?> set) {
            int count = set.getEntryCount();
            min = Math.max(0, lastIndexAtOrBelow(set, mViewPortHandler.getLowestVisibleX()));
            int high = lastIndexAtOrBelow(set, mViewPortHandler.getHighestVisibleX());
            if (high < 0 || set.getEntryForIndex(high).getX() < mViewPortHandler.getHighestVisibleX()) {
                high++;
            }
            max = Math.min(count - 1, high);
            range = max - min;
        }
    }

    protected XBounds mXBounds = new XBounds();
    private final ChartData<?> mData;

    public BarLineScatterCandleBubbleRenderer(ChartData<?> data, ViewPortHandler viewPortHandler, float density) {
        super(viewPortHandler, density);
        mData = data;
    }

    /** Index of the last entry whose x is at most x, or -1; the entries are sorted by x. */
    private static int lastIndexAtOrBelow(DataSet<?> set, float x) {
        int low = 0;
        int high = set.getEntryCount() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (set.getEntryForIndex(mid).getX() <= x) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return high;
    }

    @Override
    public void drawData(Canvas c) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<?> set = (DataSet<?>) mData.getDataSetByIndex(i);
            if (set.getEntryCount() == 0) {
                continue;
            }
            mXBounds.set(set);
            if (set instanceof LineDataSet) {
                drawLine(c, (LineDataSet) set);
            } else if (set instanceof BarDataSet) {
                drawBars(c, (BarDataSet) set);
            } else if (set instanceof BubbleDataSet) {
                drawBubbles(c, (BubbleDataSet) set);
            }
        }
    }

    private void drawLine(Canvas c, LineDataSet set) {
        ViewPortHandler v = mViewPortHandler;
        Path path = new Path();
        Entry first = set.getEntryForIndex(mXBounds.min);
        path.moveTo(v.pixelX(first.getX()), v.pixelY(first.getY()));
        for (int j = mXBounds.min + 1; j <= mXBounds.max; j++) {
            Entry prev = set.getEntryForIndex(j - 1);
            Entry e = set.getEntryForIndex(j);
            float x = v.pixelX(e.getX());
            float y = v.pixelY(e.getY());
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float prevX = v.pixelX(prev.getX());
                float midX = prevX + (x - prevX) / 2f;
                path.cubicTo(midX, v.pixelY(prev.getY()), midX, y, x, y);
            } else {
                path.lineTo(x, y);
            }
        }

        if (set.isDrawFilledEnabled()) {
            RectF content = v.getContentRect();
            Path fill = new Path(path);
            fill.lineTo(v.pixelX(set.getEntryForIndex(mXBounds.max).getX()), content.bottom);
            fill.lineTo(v.pixelX(first.getX()), content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                c.save();
                c.clipPath(fill);
                drawable.setBounds(new Rect((int) content.left, (int) content.top, (int) content.right, (int) content.bottom));
                drawable.draw(c);
                c.restore();
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getFillColor());
                mPaint.setAlpha(85);
                c.drawPath(fill, mPaint);
            }
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
        // Only the first colour is used; MPAndroidChart colours each segment of a linear line by
        // its entry when the set has several colours.
        mPaint.setColor(set.getColor(0));
        c.drawPath(path, mPaint);

        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            float radius = set.getCircleRadius() * mDensity;
            for (int j = mXBounds.min; j <= mXBounds.max; j++) {
                Entry e = set.getEntryForIndex(j);
                float x = v.pixelX(e.getX());
                float y = v.pixelY(e.getY());
                mPaint.setColor(set.getCircleColor());
                c.drawCircle(x, y, radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(0xFFFFFFFF);
                    // The hole is half the radius here; MPAndroidChart uses a separate hole
                    // radius, 4 dp unless set, and a hole colour, white unless set.
                    c.drawCircle(x, y, radius / 2f, mPaint);
                }
            }
        }
    }

    private void drawBars(Canvas c, BarDataSet set) {
        ViewPortHandler v = mViewPortHandler;
        float half = ((BarData) mData).getBarWidth() / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        for (int j = mXBounds.min; j <= mXBounds.max; j++) {
            Entry e = set.getEntryForIndex(j);
            mPaint.setColor(set.getColor(j));
            c.drawRect(v.pixelX(e.getX() - half), v.pixelY(Math.max(e.getY(), 0f)),
                    v.pixelX(e.getX() + half), v.pixelY(Math.min(e.getY(), 0f)), mPaint);
        }
    }

    private void drawBubbles(Canvas c, BubbleDataSet set) {
        ViewPortHandler v = mViewPortHandler;
        RectF content = v.getContentRect();
        float reference = Math.min(content.width(), content.height());
        float maxSize = set.getMaxSize();
        mPaint.setStyle(Paint.Style.FILL);
        for (int j = mXBounds.min; j <= mXBounds.max; j++) {
            BubbleEntry e = set.getEntryForIndex(j);
            float factor = maxSize == 0f ? 1f : (float) Math.sqrt(e.getSize() / maxSize);
            mPaint.setColor(set.getColor(j));
            c.drawCircle(v.pixelX(e.getX()), v.pixelY(e.getY()), reference * factor / 2f, mPaint);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        ViewPortHandler v = mViewPortHandler;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<?> set = (DataSet<?>) mData.getDataSetByIndex(i);
            // Values are drawn for every visible entry here; MPAndroidChart draws none once the
            // data hold at least its maximum visible count, 100 by default, times the x zoom.
            if (!set.isDrawValuesEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            mXBounds.set(set);
            mPaint.setTextSize(set.getValueTextSize() * mDensity);
            mPaint.setColor(set.getValueTextColor());
            for (int j = mXBounds.min; j <= mXBounds.max; j++) {
                Entry e = set.getEntryForIndex(j);
                String text = set.getValueFormatter().getFormattedValue(e.getY(), e, i, v);
                if (text == null || text.isEmpty()) {
                    continue;
                }
                float x = v.pixelX(e.getX());
                if (x < v.getContentRect().left || x > v.getContentRect().right) {
                    continue;
                }
                float y = v.pixelY(e.getY());
                if (set instanceof BubbleDataSet) {
                    y += mPaint.getTextSize() / 3f;
                } else {
                    // A fixed 5 dp lift here; MPAndroidChart lifts line values by 1.75 circle
                    // radii, half that when circles are off.
                    y -= 5f * mDensity;
                }
                c.drawText(text, x, y, mPaint);
            }
        }
    }
}
