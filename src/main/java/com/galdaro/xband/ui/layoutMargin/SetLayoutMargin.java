/*
 * Chainable helpers that write margins, sizes and weight straight into a view's existing
 * LayoutParams and return this. Every width, height and margin goes through
 * UnitConversionUtil.getSizewithpx, so callers pass design units rather than pixels. Each margin
 * setter casts the params to the class of one parent layout type, so the caller must pick the
 * method that matches the view's parent, or the cast throws ClassCastException. Most methods
 * return without change on a null view; setLinerLayoutWeight has no such check.
 */
package com.galdaro.xband.ui.layoutMargin;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SetLayoutMargin {

    public SetLayoutMargin() {

    }

    /**
     * Needs FrameLayout.LayoutParams, which means the parent must be a FrameLayout; each of the
     * four margins is scaled on its own.
     */
    public SetLayoutMargin setFrameLayoutLayoutMargin(View view, int leftmargin, int topmargin, int rightmargin, int bottommargin) {
        if (null == view)
            return this;
        ( (FrameLayout.LayoutParams) view.getLayoutParams()).setMargins(UnitConversionUtil.getSizewithpx(leftmargin), UnitConversionUtil.getSizewithpx(topmargin), UnitConversionUtil.getSizewithpx(rightmargin), UnitConversionUtil.getSizewithpx(bottommargin));
        return this;
    }

    /**
     * Same as the FrameLayout version, but casts to LinearLayout.LayoutParams.
     */
    public SetLayoutMargin setLinearLayoutMargin(View view, int leftmargin, int topmargin, int rightmargin, int bottommargin) {
        if (null == view)
            return this;
        ( (LinearLayout.LayoutParams) view.getLayoutParams()).setMargins(UnitConversionUtil.getSizewithpx(leftmargin), UnitConversionUtil.getSizewithpx(topmargin), UnitConversionUtil.getSizewithpx(rightmargin), UnitConversionUtil.getSizewithpx(bottommargin));

        return this;
    }

    /**
     * Same again for RelativeLayout.LayoutParams.
     */
    public SetLayoutMargin setRelativeLayoutMargin(View view, int leftmargin, int topmargin, int rightmargin, int bottommargin) {
        if (null == view)
            return this;
        ( (RelativeLayout.LayoutParams) view.getLayoutParams()).setMargins(UnitConversionUtil.getSizewithpx(leftmargin), UnitConversionUtil.getSizewithpx(topmargin), UnitConversionUtil.getSizewithpx(rightmargin), UnitConversionUtil.getSizewithpx(bottommargin));
        return this;
    }

    /**
     * Works on any LayoutParams type. For example, width 375 on a 1080-pixel-wide screen becomes
     * 375 * 1080 / 750 = 540 px.
     */
    public SetLayoutMargin setSize(View view, int width, int height) {
        if (null == view)
            return this;
        view.getLayoutParams().width = UnitConversionUtil.getSizewithpx(width);
        view.getLayoutParams().height = UnitConversionUtil.getSizewithpx(height);
        return this;
    }

    /**
     * Same result as setSize, but the cast also requires RelativeLayout.LayoutParams.
     */
    public SetLayoutMargin setRalativeLayoutSize(View view, int width, int height) {
        if (null == view)
            return this;
        ( (RelativeLayout.LayoutParams) view.getLayoutParams()).width = UnitConversionUtil.getSizewithpx(width);
        ( (RelativeLayout.LayoutParams) view.getLayoutParams()).height = UnitConversionUtil.getSizewithpx(height);
        return this;
    }

    public SetLayoutMargin setFrameLayout(View view, int width, int height, int leftmargin, int topmargin, int rightmargin, int bottommargin) {
        // determine and showText run before the null check; determine returns on a null view or
        // parent and showText has an empty body.
        determine(view);
        showText(view);
        if (null == view)
            return this;
        // Margins are set before the size; both pass through the same scaling.
        setFrameLayoutLayoutMargin(view, leftmargin, topmargin, rightmargin, bottommargin);
        setSize(view, width, height);
        return this;
    }

    public SetLayoutMargin setLinearLayout(View view, int width, int height, int leftmargin, int topmargin, int rightmargin, int bottommargin) {
        determine(view);
        showText(view);
        if (null == view)
            return this;
        setLinearLayoutMargin(view, leftmargin, topmargin, rightmargin, bottommargin);
        setSize(view, width, height);
        return this;
    }

    public SetLayoutMargin setRelativeLayout(View view, int width, int height, int leftmargin, int topmargin, int rightmargin, int bottommargin) {
        determine(view);
        showText(view);

        if (null == view)
            return this;
        setRelativeLayoutMargin(view, leftmargin, topmargin, rightmargin, bottommargin);
        setSize(view, width, height);
        return this;
    }

    public SetLayoutMargin setWidth(View view, int width) {
        determine(view);
        showText(view);
        if (null == view)
            return this;
        view.getLayoutParams().width = UnitConversionUtil.getSizewithpx(width);
        return this;
    }

    public SetLayoutMargin setHeight(View view, int height) {
        determine(view);
        showText(view);
        if (null == view)
            return this;
        view.getLayoutParams().height = UnitConversionUtil.getSizewithpx(height);
        return this;
    }

    /**
     * Sets margins and height only; the width is left unchanged.
     */
    public SetLayoutMargin setLinearLayoutHight(View view, int height, int leftmargin, int topmargin, int rightmargin, int bottommargin) {
        determine(view);
        showText(view);
        if (null == view)
            return this;
        setLinearLayoutMargin(view, leftmargin, topmargin, rightmargin, bottommargin);
        setHeight(view, height);
        return this;

    }

    /**
     * The weight is not scaled, and a null view throws NullPointerException here.
     */
    public SetLayoutMargin setLinerLayoutWeight(View view, float weight) {

        ( (LinearLayout.LayoutParams) view.getLayoutParams()).weight = weight;
        return this;
    }


    public void determine(View view) {
        if (null == view || null == view.getParent())
            return;
        Class parent = view.getParent().getClass();
        boolean isLinear = parent.equals(LinearLayout.class);

    }

    public void showText(View view) {
    }


}
