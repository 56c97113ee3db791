// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * A pie of the entries of the first data set, slices clockwise from the rotation angle, with an
 * optional hole in the middle. The values are drawn on the slices; with setUsePercentValues the
 * formatter is given each slice's percentage of the total. It does not rotate by touch.
 */
public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mDrawHole = true;
    /** In percent of the pie's radius. */
    private float mHoleRadius = 50f;
    private int mHoleColor = Color.WHITE;
    /** In percent of the pie's radius. */
    private float mTransparentCircleRadius = 55f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private boolean mRotationEnabled = true;
    /** Degrees clockwise from three o'clock where the first slice starts. */
    private float mRotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The angles are worked out while drawing, so there is nothing to recompute. */
    @Override
    public void notifyDataSetChanged() {
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        if (mData.getDataSetCount() == 0) {
            return;
        }
        PieDataSet set = mData.getDataSetByIndex(0);
        float total = 0f;
        for (int j = 0; j < set.getEntryCount(); j++) {
            total += Math.abs(set.getEntryForIndex(j).getY());
        }
        if (total == 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - dp(5f);
        if (radius <= 0f) {
            return;
        }
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setStyle(Paint.Style.FILL);

        float angle = mRotationAngle;
        for (int j = 0; j < set.getEntryCount(); j++) {
            float sweep = Math.abs(set.getEntryForIndex(j).getY()) / total * 360f;
            mPaint.setColor(set.getColor(j));
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            angle += sweep;
        }

        if (mDrawHole) {
            if (mTransparentCircleRadius > mHoleRadius) {
                mPaint.setColor(mTransparentCircleColor);
                mPaint.setAlpha(mTransparentCircleAlpha);
                canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mPaint);
            }
            if (mHoleRadius > 0f) {
                mPaint.setColor(mHoleColor);
                canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
            }
        }

        if (!set.isDrawValuesEnabled()) {
            return;
        }
        // The values sit halfway between the hole's edge and the pie's edge.
        float textRadius = mDrawHole ? radius * (1f + mHoleRadius / 100f) / 2f : radius * 0.6f;
        mPaint.setTextSize(dp(set.getValueTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(set.getValueTextColor());
        angle = mRotationAngle;
        // Only the values are drawn. MPAndroidChart also draws each entry's label on its slice by
        // default.
        for (int j = 0; j < set.getEntryCount(); j++) {
            PieEntry e = set.getEntryForIndex(j);
            float sweep = Math.abs(e.getY()) / total * 360f;
            float value = mUsePercentValues ? Math.abs(e.getY()) / total * 100f : e.getY();
            String text = set.getValueFormatter().getFormattedValue(value, e, 0, mViewPortHandler);
            double middle = Math.toRadians(angle + sweep / 2f);
            canvas.drawText(text, cx + (float) (textRadius * Math.cos(middle)),
                    cy + (float) (textRadius * Math.sin(middle)) + mPaint.getTextSize() / 3f, mPaint);
            angle += sweep;
        }
    }
}
