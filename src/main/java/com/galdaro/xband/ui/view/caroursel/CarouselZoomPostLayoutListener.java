/*
 * The scale is 1 / (1 + 0.4 * |diff|): 1.0 for the centred item, about 0.71 for a neighbour and
 * about 0.56 two items away, changing smoothly while scrolling.
 */
package com.galdaro.xband.ui.view.caroursel;

import android.view.View;

/**
 * Shows the centred item at full size and the others smaller the further they are from the centre.
 */
public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public void transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = 1f / (1f + 0.4f * Math.abs(itemPositionToCenterDiff));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
