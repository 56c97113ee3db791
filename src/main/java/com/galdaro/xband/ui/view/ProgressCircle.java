/*
 * Draws a ring-shaped progress indicator. It first draws a full circle with the uncompleted paint.
 * It then draws an arc with the completed paint, starting at the top and sweeping clockwise by
 * percentage out of 360 degrees. Both paints are built once in init, and percentage is read on
 * each onDraw.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galdaro.xband.R;

/**
 * @description 圆环形的进度条
 *
 */
public class ProgressCircle extends View {
    private final String TAG = ProgressCircle.class.getSimpleName();

    private Paint mUncompletedPaint;
    private Paint mCompletedPaint;

    private int percentage;

    public ProgressCircle(Context context) {
        this(context, null);
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mUncompletedPaint = new Paint();
        mUncompletedPaint.setColor(getResources().getColor(R.color.process_bar_uncompleted));
        mUncompletedPaint.setAntiAlias(true);
        mUncompletedPaint.setStrokeWidth(7);
        mUncompletedPaint.setStyle(Paint.Style.STROKE);


        mCompletedPaint = new Paint();
        mCompletedPaint.setColor(getResources().getColor(R.color.new_theme_color));
        mCompletedPaint.setAntiAlias(true);
        mCompletedPaint.setStrokeWidth(7);
        mCompletedPaint.setStyle(Paint.Style.STROKE);

        percentage = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.i(TAG, "---> onDraw():" + percentage);
        super.onDraw(canvas);

        // 以View的最大边长的1/2为半径画圆
        int minR = Math.max(getMeasuredWidth(), getMeasuredHeight()) / 2;
        RectF oval = new RectF();
        // Integer math truncates, so 33 gives 33 * 360 / 100 = 118 degrees and 25 gives 90; no
        // clamp is applied, so values above 100 sweep past a full turn.
        int completedArc = percentage * 360 / 100;
        // The oval is a square inset by 10 px: for a 200 by 100 view minR is 100, so the oval runs
        // from 10 to 190 on both axes, beyond the shorter side.
        oval.set(10, 10, minR * 2 - 10, minR * 2 - 10);
        // Android measures angles clockwise from three o'clock, so -90 starts at the top; the full
        // circle is drawn first so the completed arc paints over it.
        canvas.drawArc(oval, -90, 360, false, mUncompletedPaint);
        canvas.drawArc(oval, -90, completedArc, false, mCompletedPaint);
    }

    /**
     * 为外部提供的获取完成百分比的接口
     */
    public int getPercentage() {
        return percentage;
    }

    /**
     * 为外部提供的设置完成百分比的接口
     */
    public void setPercentage(int percentage) {
        // The ring shows this value the next time onDraw runs.
        this.percentage = percentage;
    }
}
