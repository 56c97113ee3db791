// Stand-in for AChartEngine (not served here), written from the app's calls.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * How a chart is drawn: one renderer per series, the axis ranges, labels, colours and margins.
 * Sizes are in pixels. GraphicalView does not pan or zoom and draws no legend, so those settings
 * are only kept.
 */
public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> mRenderers = new ArrayList<>();
    private final Map<Double, String> mXTextLabels = new TreeMap<>();
    private String mChartTitle = "";
    private String mXTitle = "";
    private String mYTitle = "";
    /**
     * The axis ranges start at 0 and are never fitted to the data; AChartEngine takes an unset
     * range from the series. AChartEngine also keeps one range per scale, and this stub has only
     * one.
     */
    private double mXAxisMin;
    private double mXAxisMax;
    private double mYAxisMin;
    private double mYAxisMax;
    private int mAxesColor = Color.LTGRAY;
    private int mLabelsColor = Color.LTGRAY;
    private float mLabelsTextSize = 10f;
    private int mXLabels = 5;
    private int mYLabels = 5;
    private Align mXLabelsAlign = Align.CENTER;
    private Align mYLabelsAlign = Align.RIGHT;
    private float mYLabelsAngle;
    private double mBarSpacing;
    private int mBackgroundColor = Color.BLACK;
    private boolean mApplyBackgroundColor;
    /** Top, left, bottom, right. */
    private int[] mMargins = new int[]{20, 30, 10, 20};
    private int mMarginsColor = Color.TRANSPARENT;
    private boolean mShowLegend = true;
    private boolean mPanXEnabled = true;
    private boolean mPanYEnabled = true;
    private boolean mZoomXEnabled = true;
    private boolean mZoomYEnabled = true;
    private float mZoomRate = 1.5f;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public void setChartTitle(String title) {
        mChartTitle = title;
    }

    public String getChartTitle() {
        return mChartTitle;
    }

    public void setXTitle(String title) {
        mXTitle = title;
    }

    public String getXTitle() {
        return mXTitle;
    }

    public void setYTitle(String title) {
        mYTitle = title;
    }

    public String getYTitle() {
        return mYTitle;
    }

    public void setXAxisMin(double min) {
        mXAxisMin = min;
    }

    public double getXAxisMin() {
        return mXAxisMin;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    public double getXAxisMax() {
        return mXAxisMax;
    }

    public void setYAxisMin(double min) {
        mYAxisMin = min;
    }

    public double getYAxisMin() {
        return mYAxisMin;
    }

    public void setYAxisMax(double max) {
        mYAxisMax = max;
    }

    public double getYAxisMax() {
        return mYAxisMax;
    }

    public void setAxesColor(int color) {
        mAxesColor = color;
    }

    public int getAxesColor() {
        return mAxesColor;
    }

    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setLabelsTextSize(float size) {
        mLabelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    /** Puts text at x on the x axis. */
    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return mXTextLabels;
    }

    /** About how many numeric x labels to draw; 0 draws none. */
    public void setXLabels(int count) {
        mXLabels = count;
    }

    public int getXLabels() {
        return mXLabels;
    }

    /** About how many numeric y labels to draw; 0 or less draws none. */
    public void setYLabels(int count) {
        mYLabels = count;
    }

    public int getYLabels() {
        return mYLabels;
    }

    public void setXLabelsAlign(Align align) {
        mXLabelsAlign = align;
    }

    public Align getXLabelsAlign() {
        return mXLabelsAlign;
    }

    public void setYLabelsAlign(Align align) {
        mYLabelsAlign = align;
    }

    public Align getYLabelsAlign() {
        return mYLabelsAlign;
    }

    public void setYLabelsAngle(float angle) {
        mYLabelsAngle = angle;
    }

    public float getYLabelsAngle() {
        return mYLabelsAngle;
    }

    /** Space between bars, as a share of a bar's width. */
    public void setBarSpacing(double spacing) {
        mBarSpacing = spacing;
    }

    public double getBarSpacing() {
        return mBarSpacing;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return mApplyBackgroundColor;
    }

    /** Top, left, bottom, right margins around the chart area. */
    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public int[] getMargins() {
        return mMargins;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setShowLegend(boolean show) {
        mShowLegend = show;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        mPanXEnabled = enabledX;
        mPanYEnabled = enabledY;
    }

    public void setZoomEnabled(boolean enabled) {
        setZoomEnabled(enabled, enabled);
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        mZoomXEnabled = enabledX;
        mZoomYEnabled = enabledY;
    }

    public void setZoomRate(float rate) {
        mZoomRate = rate;
    }
}
