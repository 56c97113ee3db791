/*
 * Covers a centred circle with a translucent wedge that shrinks as updateUI raises the progress;
 * onDraw draws only the part not yet uncovered.
 */
package com.galdaro.xband.ui.activity.main_device;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress cover over a watch face being sent: a dark translucent disc from which a clockwise
 * sector, starting at the top, is cut away as the progress grows. The progress is in degrees
 * (0 fully covered, 360 uncovered).
 */
public class LoadSendView extends View {

    private float mDegrees;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public LoadSendView(Context context) {
        this(context, null);
    }

    public LoadSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x99000000);
    }

    public void updateUI(float degrees) {
        // Clamping to 0..360 keeps the sweep below from ever going negative.
        mDegrees = Math.max(0, Math.min(360, degrees));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // At 360 the face is fully uncovered, so nothing is drawn.
        if (size <= 0 || mDegrees >= 360) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mOval.set(left, top, left + size, top + size);
        // The wedge starts where the uncovered part ends: at 90 it begins at 3 o'clock and sweeps
        // 270 degrees clockwise back to the top, and useCenter fills it as a wedge.
        canvas.drawArc(mOval, -90 + mDegrees, 360 - mDegrees, true, mPaint);
    }
}
