/*
 * Draws the cells of a month grid for the calendar widget. Each day is drawn as centred text; days
 * with a scheme get a filled circle behind the text, and the selected day gets an outlined ring
 * slightly larger than that circle. onPreviewHook computes the radius once from the cell size
 * supplied by the base class, and both circle drawings reuse it.
 */
package com.galdaro.xband.ui.activity.aunt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

public class SimpleMonthView extends MonthView {

    private int mRadius;

    public SimpleMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Divides before doubling: a 100 by 90 cell gives 90/5 = 18, times 2 = 36.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;

        // Stroke style turns the selection into a ring drawn two pixels outside the scheme circle.
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, mRadius + 2, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int top = y ;
        float baseLine = top + mTextBaseLine;
        // A selected day always uses the selection text paint. Otherwise today's paint comes
        // first, then the scheme or plain current-month paint, and days from other months use
        // their own paint.
        if (!isSelected) {
            if (hasScheme) {
                canvas.drawText(String.valueOf(calendar.getDay()),
                        cx,
                        baseLine,
                        calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            } else {
                canvas.drawText(String.valueOf(calendar.getDay()),
                        cx,
                        baseLine,
                        calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            }
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baseLine,
                    mSelectTextPaint);
        }
    }
}
