/*
 * Places every child from one number, mScroll, instead of from view offsets: scrolling only
 * changes mScroll, and fill then rebuilds all visible children from scratch. onLayoutChildren
 * measures the first item once to get a shared item size, clamps mScroll and fills; scrollBy does
 * the same for each drag. fill works out each child's fractional distance from the centre, places
 * the child there and passes that distance to the PostLayoutListener, which
 * CarouselZoomPostLayoutListener uses for scaling. getCenterItemPosition and getOffsetToCenter
 * read mScroll for callers such as CenterScrollListener.
 */
package com.galdaro.xband.ui.view.caroursel;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Lays the items in one row (or column) with the current item in the centre of the RecyclerView.
 * All items take the size of the first one. With circleLayout the row wraps round, so scrolling
 * past the last item reaches the first again.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Called for each laid-out child with its distance from the centre in items (0 centred, -1 the
     * one before, 1 the one after, fractions while scrolling).
     */
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    /**
     * HORIZONTAL or VERTICAL. It decides whether the item width or the item height is the scroll
     * step, and which scroll method RecyclerView calls.
     */
    private final int mOrientation;
    private final boolean mCircleLayout;
    private PostLayoutListener mPostLayoutListener;
    /** Scrolled distance in pixels: item i is centred when mScroll == i * mItemSize. */
    private int mScroll;
    /**
     * Measured once from item 0 in onLayoutChildren. Zero means not yet measured, and the scroll
     * and fill methods do nothing while it is zero.
     */
    private int mItemWidth;
    private int mItemHeight;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        mOrientation = orientation;
        mCircleLayout = circleLayout;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        mPostLayoutListener = postLayoutListener;
        // Lays out again so the new listener transforms the children at once.
        requestLayout();
    }

    /**
     * Adapter position of the item nearest the centre.
     */
    public int getCenterItemPosition() {
        int count = getItemCount();
        if (count == 0 || itemSize() == 0) {
            return 0;
        }
        // In circle mode mScroll can be negative or past the end, and the double modulo maps it
        // into 0..count-1. Example: count 5, item size 100, mScroll -120 gives round(-1.2) = -1,
        // then (-1 % 5 + 5) % 5 = 4.
        int position = Math.round(mScroll / (float) itemSize());
        return (position % count + count) % count;
    }

    /**
     * Pixels to scroll so that the nearest item is exactly centred.
     */
    int getOffsetToCenter() {
        int size = itemSize();
        // Example: size 100 and mScroll 260 give round(2.6) = 3, so 300 - 260 = 40 pixels forward;
        // mScroll 240 gives 200 - 240 = -40.
        return size == 0 ? 0 : Math.round(mScroll / (float) size) * size - mScroll;
    }

    int getOrientation() {
        return mOrientation;
    }

    private int itemSize() {
        return mOrientation == HORIZONTAL ? mItemWidth : mItemHeight;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mScroll = 0;
            return;
        }
        if (itemSize() == 0) {
            // Item 0 is added only so it can be measured with its decorations, then it is
            // recycled; fill adds the real children afterwards.
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            mItemWidth = getDecoratedMeasuredWidth(first);
            mItemHeight = getDecoratedMeasuredHeight(first);
            removeAndRecycleView(first, recycler);
        }
        // Clamped again because the item count may have shrunk since the last scroll.
        mScroll = clamp(mScroll, state.getItemCount());
        fill(recycler, state.getItemCount());
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0 || itemSize() == 0) {
            return 0;
        }
        // The return value is the distance actually consumed. At a non-circular end it is smaller
        // than delta, which tells RecyclerView the edge was reached.
        int scroll = clamp(mScroll + delta, state.getItemCount());
        int consumed = scroll - mScroll;
        mScroll = scroll;
        fill(recycler, state.getItemCount());
        return consumed;
    }

    private int clamp(int scroll, int count) {
        if (mCircleLayout) {
            return scroll;
        }
        // The non-circular range runs from 0 to the scroll at which the last item is centred; for
        // example, 4 items of 100 px allow 0..300.
        return Math.max(0, Math.min(scroll, (count - 1) * itemSize()));
    }

    private void fill(RecyclerView.Recycler recycler, int count) {
        // Every pass scraps all children and adds them again, so no view keeps a stale position.
        detachAndScrapAttachedViews(recycler);
        int size = itemSize();
        if (size == 0) {
            return;
        }
        boolean horizontal = mOrientation == HORIZONTAL;
        float center = mScroll / (float) size;
        int centerIndex = Math.round(center);
        // Number of item slots on each side of the centre needed to cover half the view, plus one
        // for a partly shown item. Example: width 1080 and size 300 give ceil(540 / 300) = 2, plus
        // 1 is 3, so slots -3..3.
        int side = (int) Math.ceil((horizontal ? getWidth() : getHeight()) / 2f / size) + 1;
        int from = -side;
        int to = side;
        if (mCircleLayout) {
            // each adapter position can be shown only once
            from = Math.max(from, -(count - 1) / 2);
            // With 4 items the window is -1..2 (four slots); with 5 items it is -2..2.
            to = Math.min(to, count / 2);
        }
        for (int k = from; k <= to; k++) {
            int index = centerIndex + k;
            if (!mCircleLayout && (index < 0 || index >= count)) {
                continue;
            }
            View child = recycler.getViewForPosition((index % count + count) % count);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            // diff is the child's fractional distance from the centre in items, and it is also
            // handed to the listener; offset is the same distance in pixels along the scroll axis.
            float diff = index - center;
            int offset = Math.round(diff * size);
            // Every child is centred on the cross axis and moved away from the centre only along
            // the scroll axis, using the shared item size rather than its own measurement.
            int left = horizontal ? (getWidth() - mItemWidth) / 2 + offset : (getWidth() - mItemWidth) / 2;
            int top = horizontal ? (getHeight() - mItemHeight) / 2 : (getHeight() - mItemHeight) / 2 + offset;
            layoutDecoratedWithMargins(child, left, top, left + mItemWidth, top + mItemHeight);
            if (mPostLayoutListener != null) {
                mPostLayoutListener.transformChild(child, diff, mOrientation);
            }
        }
        // Views scrapped above but not reused in this pass are recycled. The list is copied first
        // because recycling changes the scrap list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }
}
