/*
 * Carries whether plates are supported, set through the constructor.
 */
package com.galdaro.xband.event;

/**
 * A plate event.
 */

public class UpdatePlateEvent {
    public boolean isSupported = false;

    public UpdatePlateEvent(boolean isSupport) {
        this.isSupported = isSupport;
    }
}
