/*
 * Carries a point type, TYPE_UPDATE or TYPE_INFO, and a show flag.
 */
package com.galdaro.xband.event;

public class RedPointEvent {
    /**
     * Update
     */
    public static final int TYPE_UPDATE = 1;
    /**
     * Information
     */
    public static final int TYPE_INFO = 2;

    public int mPointType = 0;
    public boolean mIsShow = false;

    /**
     * Leaves mIsShow false.
     */
    public RedPointEvent(int pointType) {
        mPointType = pointType;
    }

    public RedPointEvent(int pointType, boolean isShow) {
        mPointType = pointType;
        mIsShow = isShow;
    }
}
