/*
 * Carries whether heart rate data exists, set via constructor.
 */
package com.galdaro.xband.event;

public class HasHeartRateDataEvent {
    public boolean hasData = false;

    public HasHeartRateDataEvent(boolean hasData) {
        this.hasData = hasData;
    }
}
