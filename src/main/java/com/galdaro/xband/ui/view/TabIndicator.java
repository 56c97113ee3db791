/*
 * Draws a tab underline as a single horizontal line with rounded ends, sized in dp. setStartX
 * moves the line to a tab's left edge and requests a redraw. The line is centered inside a fixed
 * 50dp tab slot and sits near the bottom of a 44dp tab height.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.utils.DimenUtil;

public class TabIndicator extends View {
    private int mStartX = 0;
    /**
     * This is the stroke width in raw pixels, not dp.
     */
    private final int mTabIndicatorHeight = 6;
    /**
     * The constructor replaces this initial width with 30dp.
     */
    private int mTabIndicatorWidth = 78;
    private int mTabHeight;
    private int mTabWidth;
    private int mMarginBottom;

    private Paint mDrawPaint;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mTabWidth = DimenUtil.dp2px(context, 50);
        mTabIndicatorWidth = DimenUtil.dp2px(context, 30);
        mTabHeight = DimenUtil.dp2px(context, 44);
        mMarginBottom = DimenUtil.dp2px(context, 3);

        mDrawPaint = new Paint();
        mDrawPaint.setColor(getResources().getColor(R.color.tab_select_on));
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
        mDrawPaint.setStrokeWidth(mTabIndicatorHeight);
    }

    /**
     * startX is the selected tab's left edge in pixels. postInvalidate lets this be called from
     * any thread.
     */
    public void setStartX(int startX){
        mStartX = startX;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicatorView(canvas);
    }

    private void drawIndicatorView(Canvas canvas){
        // For example, at 3x density a 150px tab and a 90px line give an inset of 30px.
        int startX = mStartX + (mTabWidth - mTabIndicatorWidth)/2;

        // The stroke is centered on y, so half of its width extends below it into the bottom
        // margin.
        float y = mTabHeight - mTabIndicatorHeight - mMarginBottom;
        float startY = y;
        float endY = y;;

        canvas.drawLine(startX, startY, startX + mTabIndicatorWidth, endY, mDrawPaint);
    }
}
