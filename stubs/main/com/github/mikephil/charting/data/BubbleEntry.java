// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.data;

/** One bubble: position, size (relative to the largest of its set) and an attached object. */
public class BubbleEntry extends Entry {

    private final float mSize;

    public BubbleEntry(float x, float y, float size, Object data) {
        super(x, y, data);
        mSize = size;
    }

    public float getSize() {
        return mSize;
    }
}
