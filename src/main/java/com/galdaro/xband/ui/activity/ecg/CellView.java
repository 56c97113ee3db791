/*
 * Draws a grid of evenly spaced lines in a fixed color across the whole view: 6 rows by 22
 * columns. Cell size is worked out from the current size on every draw, so the grid stretches to
 * any layout.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CellView extends View {
    private Paint mPaint;
    private int rows = 6;
    private int cols = 22;

    public CellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }


    private void init() {
        mPaint = new Paint() {
            {
                setAntiAlias(true);
                setStrokeWidth(1f);
                setColor(Color.parseColor("#56B4D3"));
                setStrokeCap(Paint.Cap.BUTT);
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // A view with no width yet draws nothing.
        if (width > 0) {
            float colPixel  = width * 1f / cols;
            float rowPixel  = height * 1f / rows;
            // Using <= draws both edges, so there are 7 horizontal and 23 vertical lines; at a
            // width of 440 each column is 440 / 22 = 20 px wide.
            for (int i = 0; i <= rows; i++) {
                float rowsy = rowPixel * i;
                canvas.drawLine(0, rowsy, width, rowsy, mPaint);
            }
            for (int i = 0; i <= cols; i++) {
                float colsy = colPixel * i;
                canvas.drawLine(colsy, 0, colsy, height, mPaint);
            }
        }
    }

}
