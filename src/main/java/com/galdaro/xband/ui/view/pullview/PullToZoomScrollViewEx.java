/*
 * Builds its own child tree: a vertical LinearLayout holding a FrameLayout header container and
 * then the scroll content, with the zoom view at index 0 of the container so the header draws over
 * it. onTouchEvent watches vertical drags. While the view is scrolled to the top, a downward drag
 * (or any drag once the header is enlarged) changes the container's layout height instead of
 * scrolling, and on release springBack animates it back. mHeaderHeight holds the natural height,
 * recorded on the first pull, and isZooming compares the current height with it.
 */
package com.galdaro.xband.ui.view.pullview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Scroll view with a header on top of the content. The zoom view lies behind the header; pulling
 * down while scrolled to the top makes the header taller and the zoom view grows with it, and on
 * release both spring back.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    private final LinearLayout mRoot;
    private final FrameLayout mHeaderContainer;
    private View mZoomView;
    private View mHeaderView;
    private View mContentView;
    private int mHeaderHeight;
    /**
     * Y of the previous touch event. -1 means no gesture is in progress, so the first MOVE takes
     * its own Y as the base and gives a dy of 0.
     */
    private float mLastY = -1;
    /**
     * The running spring-back, kept so that a new one can cancel it.
     */
    private ValueAnimator mSpringBack;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRoot.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A ScrollView takes a single child, so every part goes into mRoot.
        addView(mRoot, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        // Index 0 puts the zoom view under the header, and MATCH_PARENT makes it follow the
        // container's height as the container grows.
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        // Added after the zoom view, so it draws above it. WRAP_CONTENT keeps its natural height,
        // which sets the container's normal height.
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRoot.removeView(mContentView);
        }
        mContentView = contentView;
        // The content goes after the header container in mRoot, so replacing it keeps the header
        // first.
        mRoot.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY < 0) {
                    mLastY = ev.getY();
                }
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                int height = mHeaderContainer.getHeight();
                // Zooming happens only at the scroll top. A downward drag starts it, and once the
                // header is enlarged, upward drags also land here and shrink the header instead of
                // scrolling the content.
                if (getScrollY() == 0 && (dy > 0 || isZooming())) {
                    // Example: natural height 300, container at 340, finger moves 20 px down, so
                    // the height becomes 340 + 10 = 350. A 100 px upward move gives max(300, 290)
                    // = 300.
                    if (mHeaderHeight == 0) {
                        // The first pull records the unstretched height, and this value is used as
                        // the baseline from then on.
                        mHeaderHeight = height;
                    }
                    // half the finger's travel, never below the header's own height
                    setHeaderHeight(Math.max(mHeaderHeight, height + (int) (dy / 2)));
                    // The event is consumed so ScrollView does not also scroll.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset so the next gesture starts from its own first point.
                mLastY = -1;
                // Only an enlarged header needs the spring; a normal release goes on to
                // ScrollView's own handling.
                if (isZooming()) {
                    springBack();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isZooming() {
        // False until the first pull has recorded mHeaderHeight, and false again once the height
        // is back at that value.
        return mHeaderHeight > 0 && mHeaderContainer.getHeight() > mHeaderHeight;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Changing the height in the layout params makes the container lay out again, and the zoom
        // view, which matches its parent, stretches with it.
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }

    private void springBack() {
        if (mSpringBack != null) {
            mSpringBack.cancel();
        }
        // Animates from the current height to the recorded height over 200 ms, setting the layout
        // height on every frame.
        mSpringBack = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
        mSpringBack.setDuration(200);
        mSpringBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((int) animation.getAnimatedValue());
            }
        });
        mSpringBack.start();
    }
}
