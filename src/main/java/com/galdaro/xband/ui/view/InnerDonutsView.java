/*
 * Draws a full background ring in the track colour and, over it, an accent arc whose sweep is the
 * clamped progress, starting at the top. The ring fits the largest square centred in the view. The
 * stroke width scales with that square, so the proportions stay the same at any size.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galdaro.xband.R;

/**
 * Ring that fills clockwise from the top. The progress is in degrees: 0 is empty, 360 full.
 */
public class InnerDonutsView extends View {

    private int mProgress;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public InnerDonutsView(Context context) {
        this(context, null);
    }

    public InnerDonutsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setColor(getResources().getColor(R.color.process_bar_uncompleted));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(getResources().getColor(R.color.app_accent));
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Values outside 0..360 are drawn as 0 or 360 but kept as given.
     */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke is a twelfth of the square's side, and the oval is inset by half a stroke so
        // the outer edge of the stroke touches the square. Example: a 240x300 view gives size 240
        // and stroke 20, with the oval from (10, 40) to (230, 260).
        float stroke = size / 12f;
        mTrackPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke / 2;
        float top = (getHeight() - size) / 2f + stroke / 2;
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        float sweep = Math.max(0, Math.min(360, mProgress));
        if (sweep > 0) {
            // -90 degrees is the top, since 0 is at three o'clock and angles grow clockwise; the
            // round cap extends the arc by half a stroke at each end.
            canvas.drawArc(mOval, -90, sweep, false, mProgressPaint);
        }
    }
}
