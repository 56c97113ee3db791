// Stand-in for CalendarView's MonthView (replaces com.haibin.calendarview.MonthView): draws the
// current month as a grid of weeks (Sunday first, with the neighbouring months' days filling the
// first and last week) by calling the subclass's hooks for each cell; today is the selected day.
// Nothing here sets schemes, so no cell has one.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends android.view.View {

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    protected Paint mCurMonthTextPaint = textPaint(Color.BLACK);
    protected Paint mOtherMonthTextPaint = textPaint(Color.LTGRAY);
    protected Paint mCurDayTextPaint = textPaint(Color.RED);
    protected Paint mSchemeTextPaint = textPaint(Color.WHITE);
    protected Paint mSelectTextPaint = textPaint(Color.BLACK);
    protected Paint mSelectedPaint = fillPaint(Color.rgb(0x04, 0x6C, 0xEA));
    protected Paint mSchemePaint = fillPaint(Color.rgb(0xFF, 0x76, 0x76));

    private final List<Calendar> mItems = new ArrayList<>();
    private final int mRowHeight;

    public MonthView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Row height and text size are fixed here, while in the library they come from the
        // CalendarView's attributes.
        mRowHeight = (int) (56 * density);
        float textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSchemeTextPaint, mSelectTextPaint}) {
            paint.setTextSize(textSize);
        }
        buildMonth();
    }

    protected void onPreviewHook() {
    }

    /** Returns whether the scheme should also be drawn on the selected day. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /**
     * This stub never calls this, because no cell has a scheme; the library calls it for days that
     * have one.
     */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, mItems.size() / 7 * mRowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        mItemHeight = mRowHeight;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = i % 7 * mItemWidth;
            int y = i / 7 * mItemHeight;
            boolean selected = calendar.isCurrentDay();
            if (selected) {
                // The returned flag is ignored here, while in the library a true result also lets
                // onDrawScheme draw on the selected day.
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, false, selected);
        }
    }

    private void buildMonth() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        java.util.Calendar day = (java.util.Calendar) today.clone();
        day.set(java.util.Calendar.DAY_OF_MONTH, 1);
        day.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - day.get(java.util.Calendar.DAY_OF_WEEK));
        int month = today.get(java.util.Calendar.MONTH);
        do {
            for (int i = 0; i < 7; i++) {
                boolean currentMonth = day.get(java.util.Calendar.MONTH) == month;
                boolean currentDay = currentMonth && day.get(java.util.Calendar.DAY_OF_MONTH) == today.get(java.util.Calendar.DAY_OF_MONTH);
                mItems.add(new Calendar(day.get(java.util.Calendar.DAY_OF_MONTH), currentDay, currentMonth));
                day.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
        } while (day.get(java.util.Calendar.MONTH) == month);
    }

    private static Paint textPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
        return paint;
    }
}
