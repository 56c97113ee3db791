/*
 * Draws a full-circle arc around the text with a sweep-gradient stroke, whose start angle is
 * driven by a ValueAnimator that runs while the view is attached. onSizeChanged builds the shader
 * and bounding oval from the current size. Each animation frame stores the angle in mOffset and
 * invalidates, and onDraw paints the arc after the text. Detaching cancels the animator.
 */
package com.galdaro.xband.ui.sport;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.galdaro.xband.R;

/**
 * 旋转显示的 textview
 */

public class AutoRollTextView extends AppCompatTextView {

    private ValueAnimator mAnimator;
    private float mOffset = 0;
    /**
     * Gradient stops for the three colors. With the sweep starting at 0 degrees, the stroke is
     * solid accent up to 252 degrees (0.7 × 360) and fades to transparent over the last 108.
     */
    private float[] positions = {0.0f, 0.7f, 1};

    private float mStroke = 10;
    private RectF rectF;
    /**
     * These are resource ids, not colors; onSizeChanged resolves them with getColor before
     * building the shader. The array must stay the same length as positions.
     */
    private int[] colorResIds = {R.color.app_accent, R.color.app_accent, R.color.transparent};
    private Paint mPaint;

    public AutoRollTextView(Context context) {
        super(context);
        init();
    }

    public AutoRollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//消除锯齿
        mPaint.setStrokeWidth(mStroke);//画笔宽度
        mPaint.setStyle(Paint.Style.STROKE);//只绘制描边
        mPaint.setStrokeCap(Paint.Cap.SQUARE); //Cap的样式是方形
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mStroke = 10 * dm.density;
        float mW = getWidth();
        float mH = getHeight();

        // 颜色资源 id 需先解析为实际颜色值
        int[] colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = getResources().getColor(colorResIds[i]);
        }
        SweepGradient sweepGradient = new SweepGradient(mW / 2, mH / 2, colors, positions);
        mPaint.setShader(sweepGradient);
        // Insets the oval by half of mStroke on every side, so a stroke of that width centered on
        // the oval edge stays inside the view.
        rectF = new RectF(mStroke / 2, mStroke / 2, mW - mStroke / 2, mH - mStroke / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // mOffset is the start angle in degrees; a 360-degree sweep closes the circle, and false
        // draws no lines to the center.
        canvas.drawArc(rectF, mOffset, 360, false, mPaint);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is built on every attach, running 0 to 360 degrees every 2.5 seconds and
        // restarting forever until onDetachedFromWindow cancels it.
        mAnimator = ValueAnimator.ofFloat(0, 360);
        mAnimator.setDuration(2500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAnimator.cancel();
    }
}
