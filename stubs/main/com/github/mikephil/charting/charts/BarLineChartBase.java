// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.BarLineScatterCandleBubbleRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;

import java.util.List;

/**
 * A chart with an x axis and y axes. It shows at most the visible x range
 * (setVisibleXRangeMaximum) and can be dragged sideways; the values are mapped to the left axis.
 * It does not zoom. The right axis is kept but not drawn (the app turns it off).
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected DataRenderer mRenderer;
    private OnChartGestureListener mGestureListener;

    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoomEnabled;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mDragDecelerationEnabled = true;
    private boolean mDrawGridBackground;

    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    /** The x value at the left edge of the content area. */
    private float mLowX = -Float.MAX_VALUE;
    /** Offsets set by setViewPortOffsets, or null to size them from the labels. */
    private float[] mOffsets;

    private float mLastTouchX;
    private float mLastTouchY;
    private boolean mDragged;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(T data) {
        super.setData(data);
        mRenderer = data != null ? createRenderer(data) : null;
    }

    protected DataRenderer createRenderer(T data) {
        return new BarLineScatterCandleBubbleRenderer(data, mViewPortHandler, dp(1f));
    }

    /** Half the width of the space added left and right of the data on the x axis. */
    protected float getXSpace() {
        return 0f;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mXAxis.calculate(mData.getXMin() - getXSpace(), mData.getXMax() + getXSpace());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        // This flag is stored but never read, so dragging highlights nothing here. MPAndroidChart
        // can highlight values while dragging.
        mHighlightPerDragEnabled = enabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        // This flag is stored but never read, so a drag stops when the finger lifts.
        // MPAndroidChart keeps the chart moving and slows it down after a fling when this is
        // enabled.
        mDragDecelerationEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Shows at most maxXRange x units at a time; the rest is reached by dragging or moveViewToX. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    /** The stand-in does not zoom, so the whole axis range stays in view and this changes nothing. */
    public void setVisibleYRange(float minYRange, float maxYRange, YAxis.AxisDependency axis) {
    }

    /** Fixed space in pixels between the view's edges and the content area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsets = new float[]{left, top, right, bottom};
    }

    /** Puts xValue at the left edge of the view, as far as the axis range allows. */
    public void moveViewToX(float xValue) {
        mLowX = xValue;
        invalidate();
    }

    /** Sets the content area and the window of values shown, keeping the window inside the axis range. */
    private void updateViewPort() {
        float left;
        float top;
        float right;
        float bottom;
        if (mOffsets != null) {
            left = mOffsets[0];
            top = mOffsets[1];
            right = mOffsets[2];
            bottom = mOffsets[3];
        } else {
            left = dp(10f);
            top = dp(15f);
            right = dp(10f);
            bottom = dp(10f);
            if (mAxisLeft.isEnabled()) {
                mPaint.setTextSize(dp(mAxisLeft.getTextSize()));
                float widest = 0f;
                for (float v : mAxisLeft.getLabelPositions()) {
                    widest = Math.max(widest, mPaint.measureText(mAxisLeft.getFormattedLabel(v)));
                }
                left += widest;
            }
            if (mXAxis.isEnabled()) {
                bottom += dp(mXAxis.getTextSize()) * 1.5f;
            }
        }
        mViewPortHandler.setContentRect(left, top, getWidth() - right, getHeight() - bottom);

        float min = mXAxis.getAxisMinimum();
        float max = mXAxis.getAxisMaximum();
        float range = Math.min(max - min, mVisibleXRangeMaximum);
        mLowX = Math.max(min, Math.min(mLowX, max - range));
        mViewPortHandler.setValueWindow(mLowX, mLowX + range, mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMaximum());
    }

    @Override
    protected void drawChart(Canvas canvas) {
        updateViewPort();
        RectF content = mViewPortHandler.getContentRect();
        mPaint.setPathEffect(null);
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, mPaint);
        }
        drawXAxis(canvas, content);
        drawLeftAxis(canvas, content);

        canvas.save();
        canvas.clipRect(content);
        if (mRenderer != null) {
            mRenderer.drawData(canvas);
        }
        canvas.restore();
        if (mRenderer != null) {
            mRenderer.drawValues(canvas);
        }
    }

    private void drawXAxis(Canvas canvas, RectF content) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        float low = mViewPortHandler.getLowestVisibleX();
        float high = mViewPortHandler.getHighestVisibleX();
        mPaint.setTextSize(dp(mXAxis.getTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (float v : mXAxis.getLabelPositions()) {
            if (v < low || v > high) {
                continue;
            }
            float x = mViewPortHandler.pixelX(v);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(1f));
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, content.top, x, content.bottom, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mXAxis.getTextColor());
            // The labels always go below the content area. MPAndroidChart's XAxis is drawn at the
            // top by default.
            canvas.drawText(mXAxis.getFormattedLabel(v), x, content.bottom + dp(4f) + mPaint.getTextSize(), mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
        mPaint.setColor(mXAxis.getAxisLineColor());
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, mPaint);
    }

    private void drawLeftAxis(Canvas canvas, RectF content) {
        YAxis axis = mAxisLeft;
        if (axis.isEnabled()) {
            mPaint.setTextSize(dp(axis.getTextSize()));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            for (float v : axis.getLabelPositions()) {
                float y = mViewPortHandler.pixelY(v);
                if (axis.isDrawGridLinesEnabled()) {
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(dp(1f));
                    mPaint.setColor(axis.getGridColor());
                    canvas.drawLine(content.left, y, content.right, y, mPaint);
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(axis.getTextColor());
                canvas.drawText(axis.getFormattedLabel(v), content.left - dp(4f), y + mPaint.getTextSize() / 3f, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
            mPaint.setColor(axis.getAxisLineColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, mPaint);
            if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() < 0f && axis.getAxisMaximum() > 0f) {
                float y = mViewPortHandler.pixelY(0f);
                mPaint.setColor(axis.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, mPaint);
            }
        }
        List<LimitLine> limitLines = axis.getLimitLines();
        for (LimitLine line : limitLines) {
            if (!line.isEnabled() || line.getLimit() < axis.getAxisMinimum() || line.getLimit() > axis.getAxisMaximum()) {
                continue;
            }
            float y = mViewPortHandler.pixelY(line.getLimit());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(line.getLineWidth()));
            mPaint.setColor(line.getLineColor());
            mPaint.setPathEffect(line.getDashPathEffect());
            canvas.drawLine(content.left, y, content.right, y, mPaint);
            mPaint.setPathEffect(null);
            String label = line.getLabel();
            if (label != null && !label.isEmpty()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(line.getTextColor());
                mPaint.setTextSize(dp(line.getTextSize()));
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, content.right - dp(4f), y - dp(4f), mPaint);
            }
        }
    }

    /** Dragging sideways moves the visible window; the gesture listener is told about it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                mDragged = false;
                // This stops the parent from scrolling from the first touch on, even for vertical
                // moves. MPAndroidChart does this only once a drag or a scale has begun.
                if (mDragEnabled && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dX = event.getX() - mLastTouchX;
                float dY = event.getY() - mLastTouchY;
                RectF content = mViewPortHandler.getContentRect();
                // Any sideways movement counts as a drag, since there is no trigger distance as in
                // MPAndroidChart. A slightly shaky tap therefore ends as DRAG, and no single tap
                // is reported.
                if (mDragEnabled && dX != 0f && content.width() > 0f) {
                    float shown = mViewPortHandler.getHighestVisibleX() - mViewPortHandler.getLowestVisibleX();
                    mLowX = mViewPortHandler.getLowestVisibleX() - dX * shown / content.width();
                    updateViewPort();
                    invalidate();
                    mDragged = true;
                    if (mGestureListener != null) {
                        mGestureListener.onChartTranslate(event, dX, dY);
                    }
                }
                mLastTouchX = event.getX();
                mLastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGestureListener != null) {
                    if (!mDragged && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        mGestureListener.onChartSingleTapped(event);
                    }
                    mGestureListener.onChartGestureEnd(event, mDragged
                            ? ChartTouchListener.ChartGesture.DRAG : ChartTouchListener.ChartGesture.NONE);
                }
                return true;
            default:
                return true;
        }
    }
}
