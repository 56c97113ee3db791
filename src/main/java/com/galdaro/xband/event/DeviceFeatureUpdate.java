/*
 * Holds one mConnected flag, false unless assigned directly.
 */
package com.galdaro.xband.event;

public class DeviceFeatureUpdate {
    public boolean mConnected = false;
}
