/*
 * A new instance has no custom background, alpha 0 (no mask) and display type 0, which is none of
 * the listed values.
 */
package com.galdaro.xband.cache;

/**
 * The band's time screen settings: custom background or not, mask alpha (0 = no mask) and which
 * value is shown with the time (1 steps, 2 calories, 3 weather, 4 heart rate).
 */
public class TimeViewCache {
    public boolean mIsCustom;
    public int mAlpha;
    public int mDisplayType;
}
