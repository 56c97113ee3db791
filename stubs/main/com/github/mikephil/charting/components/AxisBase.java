// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** What the x and y axes share: range, labels, grid and limit lines. */
public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter mValueFormatter;
    private boolean mDrawGridLines = true;
    private int mGridColor = Color.GRAY;
    private int mAxisLineColor = Color.GRAY;
    /** In dp. */
    private float mAxisLineWidth = 1f;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private final List<LimitLine> mLimitLines = new ArrayList<>();

    private boolean mCustomAxisMin;
    private boolean mCustomAxisMax;
    private float mAxisMinimum;
    private float mAxisMaximum;
    /** Share of the data range left free below and above the data. */
    protected float mSpaceMin;
    protected float mSpaceMax;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    /** Width in dp. */
    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    /** About how many labels to draw; the positions are rounded to even steps. */
    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** With force, exactly count labels are drawn, spread evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    /** Sets the range from the data's range, keeping the bounds the app set. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        // A zero or reversed range is widened by 1 on one side only. MPAndroidChart widens an
        // empty range by 1 on both sides.
        if (max <= min) {
            if (mCustomAxisMax && !mCustomAxisMin) {
                min = max - 1f;
            } else {
                max = min + 1f;
            }
        }
        float range = max - min;
        // The spaces are shares of the range here; MPAndroidChart's AxisBase adds them as axis
        // units.
        mAxisMinimum = mCustomAxisMin ? min : min - range * mSpaceMin;
        mAxisMaximum = mCustomAxisMax ? max : max + range * mSpaceMax;
    }

    /** The positions that get a label. */
    public List<Float> getLabelPositions() {
        List<Float> positions = new ArrayList<>();
        float range = mAxisMaximum - mAxisMinimum;
        if (mLabelCount <= 0 || range <= 0f) {
            return positions;
        }
        if (mForceLabels) {
            float step = mLabelCount > 1 ? range / (mLabelCount - 1) : 0f;
            for (int i = 0; i < mLabelCount; i++) {
                positions.add(mAxisMinimum + i * step);
            }
            return positions;
        }
        double step = getStep();
        for (double v = Math.ceil(mAxisMinimum / step) * step; v <= mAxisMaximum + step * 1e-4; v += step) {
            positions.add((float) v);
        }
        return positions;
    }

    /** The label of a position: from the app's formatter, else the number itself. */
    public String getFormattedLabel(float value) {
        if (mValueFormatter != null) {
            return mValueFormatter.getFormattedValue(value, this);
        }
        double step = mForceLabels && mLabelCount > 1
                ? (mAxisMaximum - mAxisMinimum) / (mLabelCount - 1) : getStep();
        int digits = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
        StringBuilder pattern = new StringBuilder("###,###,##0");
        for (int i = 0; i < digits; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        return new DecimalFormat(pattern.toString()).format(value);
    }

    /** The smallest step of 1, 2 or 5 times a power of ten that gives at most the label count. */
    private double getStep() {
        // MPAndroidChart rounds this raw step to one significant digit instead, so its label
        // positions can differ.
        double raw = (mAxisMaximum - mAxisMinimum) / mLabelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        return (r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude;
    }
}
