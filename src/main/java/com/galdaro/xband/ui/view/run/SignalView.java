/*
 * Draws a three-bar signal-strength indicator, lighting bars according to the SignalType passed to
 * setType. NONE lights no bars, WEEK the first, NORMAL the first two and STRONG all three. Each
 * bar is a vertical round-capped line, and the bars get taller from left to right.
 */
package com.galdaro.xband.ui.view.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galdaro.xband.utils.DimenUtil;

public class SignalView extends View {

    private Paint mPaint = new Paint();

    /**
     * Bar count used by the geometry in drawSignal; onDraw itself always draws exactly three bars.
     */
    private int signalCount = 3;

    private SignalType type = SignalType.NONE;

    public enum SignalType {
        NONE, WEEK, NORMAL, STRONG
    }

    private int noneSignal = Color.parseColor("#cccccc");
    private int hasSignal = Color.parseColor("#1a85d3");

    private float strokeWidth;

    public SignalView(Context context) {
        this(context, null);
    }

    public SignalView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SignalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokeWidth = DimenUtil.dp2px(getContext(), 3);
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setType(SignalType type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /******* draw first signal *****************************************/
        int color = (type == SignalType.NONE) ? noneSignal : hasSignal;
        drawSignal(canvas, 0, color);

        /******* draw second signal ****************************************/
        color = (type == SignalType.NORMAL || type == SignalType.STRONG) ? hasSignal : noneSignal;
        drawSignal(canvas, 1, color);

        /******* draw third signal ****************************************/
        color = (type == SignalType.STRONG) ? hasSignal : noneSignal;
        drawSignal(canvas, 2, color);
    }

    /**
     * The measured width is split into 2*signalCount-1 slots, and bar i is placed at the start of
     * slot 2i, inset by half the stroke. Bar heights run from half to all of the height minus the
     * stroke. For example, with width 50, height 40 and stroke 4, bar 1 sits at x 22, and from a
     * base at y 38 bars 0 and 2 reach y 20 and y 2.
     */
    private void drawSignal(Canvas canvas, int index, int color) {
        mPaint.setColor(color);
        
        final float width = this.getMeasuredWidth();
        final float height = this.getMeasuredHeight();
        float x0 = index * 2 * (width / (signalCount * 2 - 1)) + strokeWidth / 2;
        float y0 = height - strokeWidth / 2;
        float y1 = y0 - ((index * 1.0f / (signalCount - 1)) + 1) * (height - strokeWidth) / 2;
        canvas.drawLine(x0, y0, x0, y1, mPaint);
    }
}
