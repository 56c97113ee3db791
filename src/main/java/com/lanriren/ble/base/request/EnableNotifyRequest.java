/*
 * Carries an on/off switch for the band's notifications on one characteristic.
 */
package com.lanriren.ble.base.request;

import java.util.UUID;

/**
 * Turns the band's notifications on a characteristic on or off. Turning them on with a callback
 * makes that callback receive them, until the same request turns them off.
 */
public class EnableNotifyRequest extends BaseRequest {
    /**
     * True by default, so a freshly built request turns notifications on; call setEnable(false) on
     * that same object to turn them off.
     */
    private boolean enable = true;

    public EnableNotifyRequest(UUID serviceUuid, UUID characteristicUuid) {
        super(serviceUuid, characteristicUuid);
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
