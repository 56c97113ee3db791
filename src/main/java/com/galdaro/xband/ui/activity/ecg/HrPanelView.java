/*
 * Draws a dial whose track runs 270 degrees clockwise from the lower left to the lower right,
 * leaving a gap at the bottom, with a coloured arc over it in proportion to the rate clamped to
 * 0..200. setValue stores the rate and asks for a redraw, and onDraw fits the dial in the largest
 * centred square.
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
 * Heart-rate dial of the ECG measurement: a 270 degree arc over 0..200 bpm filled up to the
 * current rate, with the rate in the middle ("--" while it is 0).
 */
public class HrPanelView extends View {

    /**
     * Rate at which the arc is full.
     */
    private static final int MAX_RATE = 200;

    private int mValue;
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int mTrackColor;
    private final int mValueColor;

    public HrPanelView(Context context) {
        this(context, null);
    }

    public HrPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackColor = getResources().getColor(R.color.process_bar_uncompleted);
        mValueColor = getResources().getColor(R.color.rate_chart_color);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getResources().getColor(R.color.health_text_color));
    }

    public void setValue(int value) {
        mValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = size / 14f;
        mArcPaint.setStrokeWidth(stroke);
        // Centres the square in the view and insets it by half the stroke, so the whole width of
        // the ring stays inside.
        float left = (getWidth() - size) / 2f + stroke / 2;
        float top = (getHeight() - size) / 2f + stroke / 2;
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        mArcPaint.setColor(mTrackColor);
        canvas.drawArc(mOval, 135, 270, false, mArcPaint);
        // A rate of 100 sweeps 135 degrees, from 135 to 270, which is the top of the dial.
        float sweep = 270f * Math.max(0, Math.min(MAX_RATE, mValue)) / MAX_RATE;
        if (sweep > 0) {
            mArcPaint.setColor(mValueColor);
            canvas.drawArc(mOval, 135, sweep, false, mArcPaint);
        }
        mTextPaint.setTextSize(size / 4f);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative, so the baseline sits half the text height below the centre: an
        // ascent of -40 and a descent of 10 put it 15 px under; rates of 0 or below show as "--".
        canvas.drawText(mValue > 0 ? String.valueOf(mValue) : "--", getWidth() / 2f,
                getHeight() / 2f - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
