/*
 * The selected index mSelected and the pixel offset mOffset together say where the list sits.
 * onDraw places every row from these two values, moveBy shifts them as the finger drags, and
 * settle animates the offset back to 0 before calling the listener. The height is split into five
 * equal rows, and positions are worked out on every draw, so the view adapts to any size. Changing
 * the data or selection from code resets the offset to 0.
 */
package com.galdaro.xband.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galdaro.xband.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical scrolling picker over a list of strings. Five rows show; the middle one is the selected
 * item, drawn larger. Dragging moves the list; on release it settles on the nearest item and
 * reports it through onSelectListener. Setting the data or the selection from code reports
 * nothing.
 */
public class PickerView extends View {

    /**
     * Called with the settled item's text only when a drag ends and its settle animation runs to
     * the end.
     */
    public interface onSelectListener {
        void onSelect(String text);
    }

    private static final int VISIBLE_ROWS = 5;

    private final List<String> mData = new ArrayList<>();
    private int mSelected;
    /** Distance the list is dragged from the rest position of mSelected, in pixels. */
    private float mOffset;
    private float mLastY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSelectedColor;
    private final int mNormalColor;
    private onSelectListener mListener;
    /**
     * The running settle animation, kept so that a new touch can cancel it.
     */
    private ValueAnimator mSettle;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectedColor = getResources().getColor(R.color.app_accent);
        mNormalColor = getResources().getColor(R.color.font_grey);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the selected index where the new list is long enough, otherwise selects its last item.
     */
    public void setData(List<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Example: if index 7 was selected, a new list of 5 items selects 4. An empty list gives
        // max(0, -1) = 0, an index that onDraw and onTouchEvent never read while the list is
        // empty.
        mSelected = Math.max(0, Math.min(mSelected, mData.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public void setSelected(int index) {
        if (index >= 0 && index < mData.size()) {
            mSelected = index;
            mOffset = 0;
            invalidate();
        }
    }

    /**
     * Selects the first item equal to text; an unknown text changes nothing.
     */
    public void setSelected(String text) {
        setSelected(mData.indexOf(text));
    }

    private float rowHeight() {
        // Zero until the view is laid out, which makes onDraw return early.
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        if (row <= 0 || mData.isEmpty()) {
            return;
        }
        float maxSize = row * 0.6f;
        float centerY = getHeight() / 2f;
        // Only items up to three rows from the selection are drawn. Two rows show on each side of
        // the middle and the drag offset is at most half a row, so this covers every row that can
        // appear.
        for (int i = Math.max(0, mSelected - 3); i <= Math.min(mData.size() - 1, mSelected + 3); i++) {
            float y = centerY + (i - mSelected) * row + mOffset;
            // 0 on the middle row, 1 two rows away or further
            float distance = Math.min(1f, Math.abs(y - centerY) / (2 * row));
            // Example: a row one row away from the centre has distance 0.5, so it gets 0.8 of
            // maxSize, the normal colour and alpha 255 * 0.7 = 178.
            mPaint.setTextSize(maxSize * (1f - 0.4f * distance));
            // A row gets the accent colour while it is less than half a row from the middle, so
            // during a drag the colour passes to the next item at the same point where moveBy
            // changes mSelected.
            mPaint.setColor(distance < 0.25f ? mSelectedColor : mNormalColor);
            // setAlpha must come after setColor, which replaces the alpha with the colour's own.
            mPaint.setAlpha((int) (255 * (1f - 0.6f * distance)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent puts the text's vertical centre on y,
            // rather than its baseline.
            canvas.drawText(mData.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With an empty list touches are not consumed, so they pass on to the parent.
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSettle != null) {
                    // A cancelled settle leaves mOffset where it stopped and reports nothing, so
                    // the new drag carries on from that point.
                    mSettle.cancel();
                }
                mLastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move adds only the change since the previous event.
                moveBy(event.getY() - mLastY);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    private void moveBy(float dy) {
        float row = rowHeight();
        mOffset += dy;
        // Once the offset passes half a row, the neighbouring item takes the middle and the offset
        // is rewritten relative to it. Example: with row 100, offset 140 becomes one item earlier
        // with offset 40.
        while (mOffset > row / 2 && mSelected > 0) {
            mSelected--;
            mOffset -= row;
        }
        while (mOffset < -row / 2 && mSelected < mData.size() - 1) {
            mSelected++;
            mOffset += row;
        }
        // past either end the list follows the finger by at most half a row
        mOffset = Math.max(-row / 2, Math.min(row / 2, mOffset));
        invalidate();
    }

    private void settle() {
        // mSelected is already final when the settle starts, so the animation moves only the
        // offset, from where it is to 0 over 150 ms.
        mSettle = ValueAnimator.ofFloat(mOffset, 0);
        mSettle.setDuration(150);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSettle.addListener(new AnimatorListenerAdapter() {
            // A separate flag for each settle, so cancelling one does not silence the next.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so the flag stops a cancelled settle
                // from reporting. The size check covers an empty list set during the animation.
                if (!mCancelled && mListener != null && mSelected < mData.size()) {
                    mListener.onSelect(mData.get(mSelected));
                }
            }
        });
        mSettle.start();
    }
}
