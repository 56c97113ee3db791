/*
 * Draws a heart-rate line chart with a movable cursor and a label showing the reading under it.
 * initialize copies the readings and bounds and picks the vertical margins from their spread. The
 * first draw after that renders the background, grid lines and curve into a cached bitmap. Every
 * draw then overlays the cursor line and the label at mPercent. setProgressPercent moves the
 * cursor, reports the reading at that spot to the listener and redraws. Nothing is drawn until
 * initialize supplies a list and non-negative bounds.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.utils.DimenUtil;

import java.util.ArrayList;
import java.util.List;

public class EcgHrChartView extends View {

    /**
     * Shared by every drawing step, so each step sets the color, stroke and style it needs before
     * drawing.
     */
    private Paint mPaint;

    /**
     * Built once from the measured size and the data present at the first draw, then reused by
     * each onDraw.
     */
    private Bitmap mBgBitmap;

    private List<HeartRate> mHeartRate;

    private EcgHrChangeListener mListener;

    /**
     * Cursor position as a fraction of the width, from 0 at the left edge to 1 at the right.
     */
    private float mPercent;
    /**
     * Fraction of the height kept free above and below the curve.
     */
    private float retainScale = 0.25f;

    /**
     * Both are -1 until initialize, and onDraw skips drawing while either is negative.
     */
    private int maxHr = -1, minHr = -1;

    public EcgHrChartView(Context context) {
        this(context, null);
    }

    public EcgHrChartView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EcgHrChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint();
        initPaint();
    }

    private void initPaint() {
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHeartRate == null || maxHr < 0 || minHr < 0) {
            return;
        }

        if (mBgBitmap == null) {
            mBgBitmap = createBgBitmap(getMeasuredWidth(), getMeasuredHeight(), mPaint);
        }

        canvas.drawBitmap(mBgBitmap, 0, 0, mPaint);
        // 画刻度线
        drawCursor(canvas, mPercent, mPaint);
        // 画刻度
        drawTimestampLabel(canvas, mPercent, mPaint);
    }

    public void initialize(List<HeartRate> hrs, int maxHrVal, int minHrVal) {
        mHeartRate = copy(hrs);
        maxHr = maxHrVal;
        minHr = minHrVal;

        // Wider spreads get smaller margins. A gap of 30 gives 0.2, 15 gives 0.3, and 10 or less
        // gives 0.4, leaving 60%, 40% or 20% of the height for the curve.
        int gap = maxHr - minHr;
        if (gap > 20) {
            retainScale = 0.2f;
        } else if (gap > 10) {
            retainScale = 0.3f;
        } else {
            retainScale = 0.4f;
        }

        invalidate();
    }

    /**
     * Copies only each reading's value into a new HeartRate, so later changes to the caller's list
     * or items don't reach the chart.
     */
    private List<HeartRate> copy(List<HeartRate> hrs) {
        List<HeartRate> arr = new ArrayList<>();
        for (int i = 0; i < hrs.size(); i++) {
            HeartRate hr = hrs.get(i);
            HeartRate copy = new HeartRate();
            copy.setValue(hr.getValue());
            arr.add(copy);
        }
        return arr;
    }

    public void setProgressPercent(float percent) {
        mPercent = percent;
        if (mListener != null && mHeartRate != null && mHeartRate.size() > 0) {
            // Maps the fraction to a reading by truncation: with 11 readings, 0.55 gives
            // 10*0.55=5.5, so index 5. percent must stay within 0 to 1 for the index to stay in
            // range.
            int index = (int) ((mHeartRate.size() - 1) * percent);
            mListener.onHrChanged(mHeartRate.get(index).getValue());
        }
        invalidate();
    }

    public void setEcgHrChangeListener(EcgHrChangeListener listener) {
        mListener = listener;
    }

    /**
     * 创建心率曲线背景
     */
    public Bitmap createBgBitmap(int w, int h, Paint paint) {
        // Order matters: background first, then grid lines, then the curve on top.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawBackground(canvas, paint);
        drawDottedLine(canvas, paint);
        drawHrCurve(canvas, mHeartRate, paint);
        return bitmap;
    }

    private void drawBackground(Canvas canvas, Paint paint) {
        paint.setColor(Color.parseColor("#444444"));
        canvas.drawPaint(paint);
    }

    private void drawDottedLine(Canvas canvas, Paint paint) {
        // Splits the height into fifths and draws the four inner horizontal lines. The first and
        // fourth use 5px dashes, and the second and third use 10px dashes.
        int gridHeight = getMeasuredHeight() / 5;

        paint.setColor(0xFFF6F6F6);
        paint.setStrokeWidth(1f);
        DashPathEffect solidEffect = new DashPathEffect(new float[] {5f, 5f}, 0);
        DashPathEffect dashEffect = new DashPathEffect(new float[] {10f, 10f}, 0);
        for (int i = 0; i < 4; ++i) {
            if (i % 3 == 0) {
                paint.setPathEffect(solidEffect);
            } else {
                paint.setPathEffect(dashEffect);
            }
            float y = (i + 1) * gridHeight;
            canvas.drawLine(0, y, getMeasuredWidth(), y, paint);
        }
        // Clears the effect so later strokes on the shared paint are solid.
        paint.setPathEffect(null);
    }

    private void drawHrCurve(Canvas canvas, List<HeartRate> hrs, Paint paint) {
        PointF originPointF = getOriginPointF();
        float yPercentPerPixel = getYPixelPerUnit();

        Path path = new Path();
        // Readings are spaced xStep apart starting from x 0, so the first touches the left edge
        // and the last the right edge. An empty list leaves the path empty.
        if (hrs.size() > 0) {
            float xStep = getXStep(hrs);
            float firstY = hrToYValue(hrs.get(0).getValue(), originPointF, yPercentPerPixel);
            path.moveTo(originPointF.x, firstY);
            for (int i = 1; i < hrs.size(); ++i) {
                float x = i * xStep;
                float y = hrToYValue(hrs.get(i).getValue(), originPointF, yPercentPerPixel);
                path.lineTo(originPointF.x + x, y);
            }
        }
        paint.setColor(Color.parseColor("#84ff01"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        canvas.drawPath(path, paint);
    }

    /**
     * 画游标值指示线
     * @param canvas 画布
     * @param percent 百分比
     * @param paint paint
     */
    private void drawCursor(Canvas canvas, float percent, Paint paint) {
        paint.setStrokeWidth(2f);
        paint.setColor(0xFFFFFFFF);
        // Vertical line at the cursor's share of the width, running the full height.
        float x = getMeasuredWidth() * percent;
        canvas.drawLine(x, 0, x, getMeasuredHeight(), paint);
    }

    /**
     * 画游标值（用坐标点来取对应的游标值）
     * @param canvas 画布
     * @param percent 百分比
     * @param paint paint
     */
    private void drawTimestampLabel(Canvas canvas, float percent, Paint paint) {
        if (mHeartRate == null || mHeartRate.size() <= 0) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(DimenUtil.dp2px(getContext(), 12)); // 标签刻度字体
        paint.setTextAlign(Paint.Align.CENTER);

        float padding = DimenUtil.dp2px(getContext(), 5);

        int size = mHeartRate.size();
        // Uses the same truncating index as setProgressPercent, so the label matches the value
        // sent to the listener.
        int position = (int) ((size - 1) * percent);
        String label = String.valueOf(mHeartRate.get(position).getValue());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float h = metrics.descent - metrics.ascent;
        float w = paint.measureText(label, 0, label.length());

        float totalH = h + padding;
        float totalW = w + padding * 2;

        // The label box is centered on the cursor horizontally. Vertically it sits at retainScale
        // minus 0.07 of the height, inside the top margin above the curve.
        PointF pointF = new PointF();
        // 刻度值背景边的中心点x
        pointF.x = getMeasuredWidth() * percent;
        // 刻度值背景边的中心点y
        pointF.y = getMeasuredHeight() * (retainScale - 0.07f);

        // 边距
        float margin = DimenUtil.dp2px(getContext(), 2);

        // Clamps the center so the whole box plus a 2dp margin stays inside the view. Near either
        // edge the box stops while the cursor keeps moving.
        pointF.x = Math.max(pointF.x, totalW / 2 + margin);
        pointF.x = Math.min(pointF.x, getMeasuredWidth() - totalW / 2 - margin);

        float left = pointF.x - w / 2 - padding;
        float top = pointF.y - h / 2 - padding;
        float bottom = top + totalH;
        float right = left + totalW;

        paint.setColor(0xFFFFFFFF);
        canvas.drawRect(left, top, right, bottom, paint);

        // 画刻度字体
        float x = pointF.x;
        // Baseline that centers the text vertically in the box, using the font metrics' top and
        // bottom.
        float y = (bottom + top - metrics.bottom - metrics.top) / 2;
        paint.setColor(0xFF666666);
        canvas.drawText(label, x, y, paint);
    }

    /**
     * Example: height 200, retainScale 0.2, minHr 60, maxHr 90 give an origin of 160 and
     * 200*0.6/30=4 pixels per unit, so 75 maps to 160-15*4=100 and 90 maps to 40.
     */
    private float hrToYValue(int hr, PointF originPointF, float yP) {
        // (hr - minHr)代表该点超出最小值的高度
        return originPointF.y - (hr - minHr) * yP;
    }

    /**
     * Math.max keeps a single reading from dividing by zero.
     */
    private float getXStep(List<HeartRate> hrs) {
        // 减一是因为要看做数组下标而不是单纯的长度，不然最后一个点只能画到倒数第二个位置
        return getMeasuredWidth() * 1f / Math.max(1, hrs.size() - 1);
    }

    /**
     * The origin is the bottom edge of the curve area, one retainScale of the height above the
     * view's bottom.
     */
    private PointF getOriginPointF() {
        PointF pointF = new PointF();
        pointF.x = 0;
        pointF.y = getMeasuredHeight() * (1 - retainScale);
        return pointF;
    }

    /**
     * A gap of zero or less gives 0 pixels per unit, so every reading lands on the origin line.
     */
    private float getYPixelPerUnit() {
        int gap = maxHr - minHr;
        float unit;

        if (gap <= 0) {
            unit = 0;
            getOriginPointF().y = (float) (getMeasuredHeight() / 2);
        } else {
            // 上下各留出retainScale比例的区域，其余区域存放折线
            unit = getMeasuredHeight() * (1 - retainScale * 2) / gap;
        }

        return unit;
    }
}
