/*
 * Draws a gauge along the upper half of a circle, from the left end over the top to the right end,
 * with a second arc laid over the track in proportion to the index clamped to 0..100.
 * setHealthIndex stores the value and asks for a redraw, and onDraw works out every size from the
 * current view size.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galdaro.xband.R;

/**
 * Health index gauge of the ECG record: a half ring over 0..100 filled up to the index, with the
 * index in the middle.
 */
public class HealthIndexView extends View {

    private int mHealthIndex;
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int mTrackColor;
    private final int mIndexColor;

    public HealthIndexView(Context context) {
        this(context, null);
    }

    public HealthIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackColor = getResources().getColor(R.color.process_bar_uncompleted);
        mIndexColor = getResources().getColor(R.color.app_accent);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getResources().getColor(R.color.health_text_color));
    }

    public void setHealthIndex(int healthIndex) {
        mHealthIndex = healthIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // the half ring is twice as wide as it is high
        float radius = Math.min(getWidth() / 2f, getHeight());
        // Before layout the size is 0, and nothing is drawn.
        if (radius <= 0) {
            return;
        }
        float stroke = radius / 8f;
        mArcPaint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        // Centres the ring's box vertically, with its top at (height - radius) / 2: a 200 x 300
        // view gives radius 100 and cy 200, so the ring spans y 100 to 200.
        float cy = (getHeight() + radius) / 2f;
        float r = radius - stroke / 2;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        mArcPaint.setColor(mTrackColor);
        canvas.drawArc(mOval, 180, 180, false, mArcPaint);
        // Angles run clockwise from 3 o'clock, so 180 is the left end; an index of 75 sweeps 135
        // degrees, past the top.
        float sweep = 180f * Math.max(0, Math.min(100, mHealthIndex)) / 100;
        if (sweep > 0) {
            mArcPaint.setColor(mIndexColor);
            canvas.drawArc(mOval, 180, sweep, false, mArcPaint);
        }
        mTextPaint.setTextSize(radius / 2.5f);
        // The label prints the stored index unclamped, with its baseline one stroke above the
        // centre.
        canvas.drawText(String.valueOf(mHealthIndex), cx, cy - stroke, mTextPaint);
    }
}
