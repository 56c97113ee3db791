/*
 * Base for charts that draws the shared axes, tick dots and dashed grid rows, and leaves labels,
 * value scaling and the curve to subclasses through abstract hooks. refreshView stores the data
 * and pulls both label lists from the subclass. onDraw then derives the origin and row height from
 * the view size and draws the axes, the grid, both label sets and finally the curve on top. One
 * shared Paint is passed through every step, so each step sets the color, width, shader or path
 * effect it needs.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.utils.DimenUtil;

import java.util.List;

public abstract class ChartView<T> extends View {


    public static final String TAG = "Jxr35";
    private List<String> mYLabels;
    private List<String> mXLabels;
    private Paint mPaint;
    private Paint mPaintRed;

    protected T mEntity;
    private PointF mOriginPointF = new PointF();

    public ChartView(Context context) {
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaintRed = new Paint() {
            {
                setAntiAlias(true);
                setColor(Color.RED);
            }
        };
    }

    //重置画笔
    public void resetPaint() {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Nothing is drawn until refreshView has supplied a non-empty Y label list, since the row
        // height divides by its size.
        if (mYLabels == null || mYLabels.size() == 0)
            return;
        //X轴下方留出19dp
        float offsetYSize = DimenUtil.dp2px(getContext(), 19);
        mOriginPointF.x = DimenUtil.dp2px(getContext(), 40);
        mOriginPointF.y = getMeasuredHeight() - offsetYSize;
        // The plot height is split evenly among the Y labels; for example, an origin y of 400 px
        // with 5 labels gives 80 px rows.
        float unitYPixel = mOriginPointF.y / (float) mYLabels.size();
        drawCoordinate(canvas, mOriginPointF, unitYPixel);
        // In that example rowNum is 4, so dashed lines fall at y = 320, 240, 160 and 80. The Y
        // axis reaches up to 40, half a row.
        drawDottedLine(canvas, mOriginPointF, unitYPixel, mYLabels.size() - 1);
        drawAxisY(canvas, mOriginPointF, mYLabels, unitYPixel, mPaint);
        drawAxisX(canvas, mOriginPointF, mXLabels, offsetYSize, mPaint);
        drawCurve(canvas, mOriginPointF, valueToYPixel(mEntity, mOriginPointF, unitYPixel), unitYPixel, mPaint);


    }

    private void drawCoordinate(Canvas canvas, PointF pointF, float unitYPixel) {
        mPaint.setColor(getResources().getColor(R.color.new_line_color));
        mPaint.setStrokeWidth(2);
        mPaint.setShader(null);
        //绘制x轴
        canvas.drawLine(pointF.x, pointF.y, getMeasuredWidth(), pointF.y, mPaint);
        for (int i = 0; i < 9; i++) {
            // Nine dots split the X axis into eight equal gaps. The span stops 5 px short of the
            // right edge, so the last dot, with radius 5, is not clipped.
            canvas.drawCircle(pointF.x + i * (getMeasuredWidth() - pointF.x - 5) / 8, pointF.y, 5, mPaintRed);
        }
        //绘制y轴
        canvas.drawLine(pointF.x, pointF.y, pointF.x, unitYPixel / 2, mPaint);
    }

    private void drawDottedLine(Canvas canvas, PointF pointF, float unitYPixel, int rowNum) {
        mPaint.setColor(getResources().getColor(R.color.new_line_color));
        mPaint.setStrokeWidth(2);
        mPaint.setShader(null);
        mPaint.setPathEffect(new DashPathEffect(new
                float[]{10, 10}, 0));
        for (int i = 0; i < rowNum; i++) {
            float y = pointF.y - unitYPixel * (i + 1);
            //绘制虚线
            canvas.drawLine(pointF.x, y, getMeasuredWidth(), y, mPaint);
        }
        //清除虚线效果
        mPaint.setPathEffect(null);

    }

    //绘制曲线
    protected abstract void drawCurve(Canvas canvas, PointF originPoint, List<Float> yPixelList, float unitYPixel, Paint paint);

    //绘制x轴的值
    protected abstract void drawAxisX(Canvas canvas, PointF originPoint, List<String> xLabelList, float offsetSize, Paint paint);

    //绘制y轴上的数据
    protected abstract void drawAxisY(Canvas canvas, PointF originPoint, List<String> yLabelList, float unitYPixel, Paint paint);

    //每一项数据 对应的 Y方向占多少个像素点
    protected abstract List<Float> valueToYPixel(T entity, PointF originPoint, float mUnitYPixel);

    //获取Y轴的值
    protected abstract List<String> getYLabels();

    //获取X轴的值
    protected abstract List<String> getXLabels();

    public void refreshView(T entity) {
        mEntity = entity;
        // Labels are fetched after mEntity is set, so getYLabels and getXLabels can build them
        // from the new data.
        mYLabels = getYLabels();
        mXLabels = getXLabels();
        invalidate();
    }

    protected T getData() {
        return mEntity;
    }
}
