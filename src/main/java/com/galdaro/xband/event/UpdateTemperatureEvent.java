/*
 * Carries whether temperature is supported, set through the constructor.
 */
package com.galdaro.xband.event;

public class UpdateTemperatureEvent {
    public boolean isSupported = false;

    public UpdateTemperatureEvent(boolean isSupported) {
        this.isSupported = isSupported;
    }
}
