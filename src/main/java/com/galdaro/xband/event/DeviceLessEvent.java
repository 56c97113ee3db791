/*
 * Carries one isLess flag, set through the constructor.
 */
package com.galdaro.xband.event;

public class DeviceLessEvent {
    public boolean isLess = false;

    public DeviceLessEvent(boolean isLess) {
        this.isLess = isLess;
    }
}
