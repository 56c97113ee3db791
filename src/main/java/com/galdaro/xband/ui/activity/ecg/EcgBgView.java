/*
 * A View that paints ECG grid paper. On each onDraw it builds a full-size bitmap through
 * EcgBgBitmapUtils and draws it at the origin, with the calibration pulse baseline at half the
 * height. setDrawCalibrationVoltage toggles the pulse and requests a redraw.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class EcgBgView extends View {

    private Paint mPaint;

    private boolean isDrawCalibrationVoltage = false;

    public EcgBgView(Context context) {
        this(context, null);
    }

    public EcgBgView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EcgBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Allocates a new bitmap sized to the current view on each draw, reusing mPaint for both
        // building and drawing it.
        Bitmap ecgBgBitmap = EcgBgBitmapUtils.createEcgBgBitmap(getContext(), getWidth(), getHeight(),
                getHeight() / 2f, isDrawCalibrationVoltage, mPaint);
        canvas.drawBitmap(ecgBgBitmap, 0, 0, mPaint);
    }

    public void setDrawCalibrationVoltage(boolean drawCalibrationVoltage) {
        isDrawCalibrationVoltage = drawCalibrationVoltage;
        // invalidate schedules onDraw so that the new flag takes effect.
        invalidate();
    }
}
