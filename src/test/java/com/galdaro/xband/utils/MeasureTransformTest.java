/*
 * Checks both height conversions with whole-number truncation: 170 cm gives 66 inches, shown as 5
 * feet 6 inches, and 67 inches gives back 170 cm after the cast.
 */
package com.galdaro.xband.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Height as the profile screens convert it: cm to whole inches for the feet/inch picker, and back.
 */
public class MeasureTransformTest {

    @Test
    public void centimetresToInches() {
        // The cast truncates, so any fraction of an inch is dropped rather than rounded.
        int inches = (int) MeasureTransform.cm2Inch(170);
        assertEquals(66, inches);
        // 66 / 12 = 5 feet and 66 % 12 = 6 inches.
        assertEquals("5'6''", String.format("%d'%d''", inches / 12, inches % 12));
    }

    @Test
    public void inchesToCentimetres() {
        assertEquals(170, (int) MeasureTransform.inch2Cm(5 * 12 + 7));
    }
}
