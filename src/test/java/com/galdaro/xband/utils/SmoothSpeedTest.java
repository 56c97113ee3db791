/*
 * Checks SmoothSpeed.slidingWindow, which rewrites the given array in place rather than returning
 * a new one.
 */
package com.galdaro.xband.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SmoothSpeedTest {

    @Test
    public void everyFullWindowIsAveragedAndTheTailIsPaddedWithTheLastSpeed() {
        Double[] speeds = {1.0, 2.0, 3.0, 4.0, 5.0};
        SmoothSpeed.slidingWindow(speeds, 3);
        // Each value becomes the mean of itself and the next two, so (1+2+3)/3 = 2; near the end
        // the window is padded with the last speed, so the fourth is (4+5+5)/3 = 14/3.
        assertArrayEquals(new Double[]{2.0, 3.0, 4.0, 14.0 / 3, 5.0}, speeds);
    }

    @Test
    public void aNegativeSpeedInTheWindowIsReplacedByTheRunningMean() {
        Double[] speeds = {6.0, -1.0, 6.0, 3.0};
        SmoothSpeed.slidingWindow(speeds, 2);
        // Index 0 averages 6 with the -1 replaced by the running mean 6, giving 6; index 2 is
        // (6+3)/2 = 4.5; the -1 itself stays at index 1.
        assertArrayEquals(new Double[]{6.0, -1.0, 4.5, 3.0}, speeds);
    }
}
