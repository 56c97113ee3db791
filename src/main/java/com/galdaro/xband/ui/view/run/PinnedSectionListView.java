/*
 * Draws a copy of the current section row over the top of the list instead of keeping a real child
 * there. The internal scroll listener is installed once in the constructor, and
 * setOnScrollListener is overridden so that a caller's listener is stored and called from it
 * rather than replacing it. On each scroll event, updatePinnedView finds the section row at or
 * above the first visible item, binds and lays out mPinnedView for it and works out mPinnedOffset.
 * dispatchDraw then paints it after the list's own children.
 */
package com.galdaro.xband.ui.view.run;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * List whose section rows stay pinned at the top while the rows of their section scroll under
 * them; the next section row pushes the pinned one out. The adapter tells which view types are
 * section rows.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener mUserScrollListener;
    private View mPinnedView;
    /**
     * Vertical shift of the pinned view: 0, or negative while the next section row is pushing it
     * up.
     */
    private int mPinnedOffset;

    private final OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mUserScrollListener != null) {
                mUserScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mUserScrollListener != null) {
                mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called directly because this class's own setOnScrollListener only stores a
        // caller's listener.
        super.setOnScrollListener(mScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mUserScrollListener = listener;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView(int first, int visibleCount) {
        ListAdapter listAdapter = getAdapter();
        // With an adapter that lacks the pinned interface, or with nothing visible, no row is
        // pinned.
        if (!(listAdapter instanceof PinnedSectionListAdapter) || visibleCount == 0) {
            mPinnedView = null;
            return;
        }
        PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) listAdapter;
        int section = first;
        // Walks back from the first visible row to its section row; if there is none above,
        // nothing is pinned.
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        if (section < 0) {
            mPinnedView = null;
            return;
        }
        // bound again on every pass, so a changed data set shows at once
        mPinnedView = adapter.getView(section, mPinnedView, this);
        // Measured to the list's inner width and its own natural height, then laid out at 0,0;
        // dispatchDraw moves it into place.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
        // the next section row, once it reaches the pinned one, pushes it up
        mPinnedOffset = 0;
        // Looks only at the visible rows below the first one. Child index i matches adapter
        // position first + i, because child 0 is the first visible item.
        for (int i = 1; i < visibleCount && first + i < adapter.getCount(); i++) {
            if (isPinned(adapter, first + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                // Example: a pinned view 60 px tall and the next section row 40 px below the top
                // padding give min(0, 40 - 60) = -20, so the pinned view is drawn 20 px higher. At
                // 60 px or more the offset is 0.
                mPinnedOffset = Math.min(0, top - mPinnedView.getHeight());
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            canvas.save();
            // Drawn after the children so it covers them, placed at the left and top padding plus
            // the push offset.
            canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
            mPinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
