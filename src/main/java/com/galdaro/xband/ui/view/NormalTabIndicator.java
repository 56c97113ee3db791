/*
 * Draws a tab underline: a 2dp accent-coloured line, 87dp long, centred within one tab of a
 * two-tab strip. Sizes come from the screen width in the constructor, and setStartX moves the line
 * to the tab that begins at the given X.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galdaro.xband.R;
import com.galdaro.xband.utils.DimenUtil;
import com.galdaro.xband.utils.ImageUtil;

public class NormalTabIndicator extends View {

    //指示器的宽度
    private int mTabIndicatorWidth;
    private int mTabIndicatorHeight;
    private int mTabWidth;
    private int mTabHeight;
    private int mMarginBottom;
    private int mStartX = 0;
    private Paint mDrawPaint;

    public NormalTabIndicator(Context context) {
        this(context, null);
    }

    public NormalTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTabIndicatorWidth = DimenUtil.dp2px(context, 87);
        mTabIndicatorHeight = DimenUtil.dp2px(context, 2);
        // Each of two tabs takes half the screen width less 55dp on each side; for example 1080px
        // at density 3 gives (1080 - 330) / 2 = 375px.
        mTabWidth = (ImageUtil.getScreenWidth(context) - DimenUtil.dp2px(context, 55) * 2) / 2;
        mTabHeight = DimenUtil.dp2px(context, 36);
        mMarginBottom = DimenUtil.dp2px(context, 2);

        mDrawPaint = new Paint();
        mDrawPaint.setColor(getResources().getColor(R.color.app_accent));
        mDrawPaint.setAntiAlias(true);
        mDrawPaint.setStyle(Paint.Style.STROKE);
        mDrawPaint.setStrokeCap(Paint.Cap.ROUND);
        mDrawPaint.setStrokeWidth(mTabIndicatorHeight);
    }
    public void setStartX(int startX) {
        mStartX = startX;
        // postInvalidate queues the redraw, so this can also be called off the UI thread.
        postInvalidate();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicatorView(canvas);
    }

    private void drawIndicatorView(Canvas canvas) {
        // Centres the indicator in the tab; with 375px tabs and a 261px indicator it starts 57px
        // past mStartX.
        int startX = mStartX + (mTabWidth - mTabIndicatorWidth) / 2;
        // The line sits above the tab's bottom by the margin and its own thickness: 36dp - 2dp -
        // 2dp = 32dp.
        float offset = (float) (mTabHeight - mTabIndicatorHeight - mMarginBottom);
        canvas.drawLine(startX, offset, startX + mTabIndicatorWidth, offset, mDrawPaint);
    }
}
