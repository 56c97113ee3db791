/*
 * Fills the whole view with the horizontal ECG grid bitmap from EcgBgBitmapUtils, sized to the
 * view's current width and height.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class EcgGridView extends View {

    private Paint mPaint = new Paint();

    public EcgGridView(Context context) {
        this(context, null);
    }

    public EcgGridView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EcgGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Built again on every draw at the current size, so a resize needs no extra state.
        Bitmap bitmap = EcgBgBitmapUtils.createEcgHorizontalBitmap(getWidth(), getHeight(), mPaint);
        canvas.drawBitmap(bitmap, 0, 0, mPaint);
    }
}
