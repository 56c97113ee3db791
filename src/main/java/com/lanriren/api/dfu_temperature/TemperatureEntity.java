/*
 * Plain result of the band's temperature-series answer, filled in by FileHandle.
 */
package com.lanriren.api.dfu_temperature;

import java.util.Arrays;

/**
 * A day's temperature series from the band: mIndex is days back from today, mValues in °C.
 */
public class TemperatureEntity {
    public int mIndex;
    /**
     * One value per entry of the answer, kept in the answer's order.
     */
    public float[] mValues;

    @Override
    public String toString() {
        return "TemperatureEntity{mIndex=" + mIndex + ", mValues=" + Arrays.toString(mValues) + '}';
    }
}
