/*
 * Draws one horizontal line through the middle of the view, 14px thick with round ends, coloured
 * by a left-to-right gradient. The initial red-to-green gradient spans 100dp and mirrors, so wider
 * views repeat it back and forth. setColor swaps in a gradient that spans the current width and
 * redraws.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class LinearGradientView extends View {
    private float mDensity;
    private Paint mPaint;
    private float mStrokeWidth = 14;

    public LinearGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinearGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint = new Paint();
        mPaint.setStrokeCap(Paint.Cap.ROUND); // 设置两端点为圆形
        mPaint.setStyle(Paint.Style.FILL);
        LinearGradient lg = new LinearGradient(0, 0, mDensity * 100, 0, Color.RED, Color.GREEN, Shader.TileMode.MIRROR);
        mPaint.setShader(lg);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until layout has given the view a size.
        if (getWidth() > 0 && getHeight() > 0) {
            canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, mPaint);
        }

    }

    /**
     * 设置渐变颜色
     *
     * @param startColor 起始颜色
     * @param endColor 结束颜色
     */
    public void setColor(int startColor, int endColor) {
        // The gradient spans getWidth(), so calling this after layout stretches the colours
        // exactly across the line.
        LinearGradient lg = new LinearGradient(0, 0, getWidth(), 0, startColor, endColor, Shader.TileMode.MIRROR);
        mPaint.setShader(lg);
        invalidate();
    }

}
