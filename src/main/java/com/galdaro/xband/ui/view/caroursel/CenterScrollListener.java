/*
 * Acts only when the RecyclerView stops scrolling and its layout manager is a
 * CarouselLayoutManager. It then reads getOffsetToCenter and, if that is non-zero, starts a smooth
 * scroll of that many pixels along the carousel's axis.
 */
package com.galdaro.xband.ui.view.caroursel;

import android.support.v7.widget.RecyclerView;

/**
 * When a carousel comes to rest between two items, scrolls on until the nearest one is centred.
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE
                || !(recyclerView.getLayoutManager() instanceof CarouselLayoutManager)) {
            return;
        }
        CarouselLayoutManager manager = (CarouselLayoutManager) recyclerView.getLayoutManager();
        int offset = manager.getOffsetToCenter();
        // The snap scroll ends in a new idle state, which calls this method again; the non-zero
        // check is what stops it once the item is centred.
        if (offset != 0) {
            if (manager.getOrientation() == CarouselLayoutManager.HORIZONTAL) {
                recyclerView.smoothScrollBy(offset, 0);
            } else {
                recyclerView.smoothScrollBy(0, offset);
            }
        }
    }
}
