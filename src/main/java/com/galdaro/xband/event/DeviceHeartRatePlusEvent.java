/*
 * Carries whether the device supports heart rate plus.
 */
package com.galdaro.xband.event;

public class DeviceHeartRatePlusEvent {
    public boolean isSupportHeartRatePlus = false;

    public DeviceHeartRatePlusEvent(boolean isSupportHeartRatePlus) {
        this.isSupportHeartRatePlus = isSupportHeartRatePlus;
    }
}
