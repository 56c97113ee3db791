/*
 * Both conversions use the float constant. inch2Cm takes whole inches, so 70 gives about 177.8,
 * and results carry float rounding.
 */
package com.galdaro.xband.utils;

/**
 * Height conversion between centimetres and inches (1 in = 2.54 cm).
 */
public class MeasureTransform {

    private static final float CM_PER_INCH = 2.54f;

    public static double cm2Inch(double cm) {
        return cm / CM_PER_INCH;
    }

    public static float inch2Cm(int inch) {
        return inch * CM_PER_INCH;
    }
}
