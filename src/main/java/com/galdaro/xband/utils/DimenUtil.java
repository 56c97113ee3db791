/*
 * Converts between density-independent units, design pixels and screen pixels, and formats
 * fractions and decimals for display. Every method is static and keeps no state.
 */
package com.galdaro.xband.utils;

import android.content.Context;
import android.content.res.Resources;

import java.math.BigDecimal;
import java.util.Locale;

public class DimenUtil {

    /**
     * Width of the design the fixed x offsets are measured on.
     */
    private static final int DESIGN_WIDTH = 750;

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5, which is cast to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A fraction as a percentage with one decimal, e.g. 0.755 gives "75.5%".
     */
    public static String getPercentFormat(double fraction) {
        return String.format(Locale.US, "%.1f%%", fraction * 100);
    }

    /**
     * A fraction as a whole percentage, e.g. 0.126 gives "13%".
     */
    public static String getPercentInt(double fraction) {
        return Math.round(fraction * 100) + "%";
    }

    /**
     * Pixels on this screen for a length given on the 750-wide design.
     */
    public static int getRealWidth(int designPx) {
        // Multiplying before dividing keeps the fraction from being lost first: 375 on a
        // 1080-pixel-wide screen gives 375 * 1080 / 750 = 540.
        return designPx * Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }

    /**
     * value rounded half-up to scale decimals.
     */
    public static double scaleValue(double value, int scale) {
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
