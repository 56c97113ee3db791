// Stand-in for the XRefreshView pull-to-refresh layout (replaces com.andview.refreshview.XRefreshView):
// a vertical layout that puts a header above its content. Dragging down while the content is at
// its top opens the header and reports the move; letting go past the header's height (or calling
// startRefresh) starts a refresh, which stopRefresh ends.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class XRefreshView extends LinearLayout {

    /**
     * Has only the refresh and header-move hooks. XRefreshView's listener also has onLoadMore and
     * onRelease, which nothing here calls.
     */
    public static class SimpleXRefreshListener {
        public void onRefresh() {
        }

        public void onRefresh(boolean isPullDown) {
            onRefresh();
        }

        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }

    private final XRefreshViewHeader mHeader;
    private final XRefreshViewFooter mFooter;
    private final int mTouchSlop;
    private final int mRefreshHeight;
    private SimpleXRefreshListener mListener;
    private boolean mPullRefreshEnable = true;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private int mOffset;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new XRefreshViewHeader(context);
        mFooter = new XRefreshViewFooter(context);
        mFooter.setVisibility(GONE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    /**
     * Only shows or hides the footer. Nothing here ever loads more, whereas XRefreshView calls
     * onLoadMore when the footer is pulled up.
     */
    public void setPullLoadEnable(boolean enable) {
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    public void startRefresh() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        setHeaderHeight(mRefreshHeight);
        if (mListener != null) {
            mListener.onRefresh(true);
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        // Closes the header at once, where XRefreshView animates it back.
        setHeaderHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startsDrag(ev)) {
                    mOffset = (int) Math.max(0, (ev.getY() - mDownY) / 2);
                    setHeaderHeight(mOffset);
                    if (mListener != null) {
                        mListener.onHeaderMove((double) mOffset / mRefreshHeight, mOffset);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset >= mRefreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startsDrag(MotionEvent ev) {
        View content = getChildCount() > 1 ? getChildAt(1) : null;
        if (mPullRefreshEnable && !mRefreshing && ev.getY() - mDownY > mTouchSlop
                && (content == null || !content.canScrollVertically(-1))) {
            mDragging = true;
        }
        return mDragging;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        if (params != null) {
            params.height = height;
            mHeader.setLayoutParams(params);
        }
    }
}
