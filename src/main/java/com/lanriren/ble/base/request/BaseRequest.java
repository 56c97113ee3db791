/*
 * Holds the two UUIDs that pick the target characteristic on the band; subclasses add what is done
 * there.
 */
package com.lanriren.ble.base.request;

import java.util.UUID;

/**
 * A request to the band on one characteristic of one of its services.
 */
public abstract class BaseRequest {
    /**
     * Both may be null, as in ReadRssiRequest, whose read targets no characteristic.
     */
    private final UUID serviceUuid;
    private final UUID characteristicUuid;

    protected BaseRequest(UUID serviceUuid, UUID characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }
}
