/*
 * Carries the bytes to write to one characteristic and whether the write expects no response.
 */
package com.lanriren.ble.base.request;

import java.util.UUID;

/**
 * Writes a value to a characteristic. A value longer than the packet length
 * (JPackageManager.getLength()) goes out in several writes, in order.
 */
public class WriteRequest extends BaseRequest {
    /**
     * Null until setValue is called; the setter stores the array itself, not a copy.
     */
    private byte[] value;
    /**
     * No setter: only getNoRspInstance makes a request without response, and the public
     * constructor always leaves this false.
     */
    private boolean noResponse;

    public WriteRequest(UUID serviceUuid, UUID characteristicUuid) {
        super(serviceUuid, characteristicUuid);
    }

    /**
     * A write the band does not acknowledge (write without response).
     */
    public static WriteRequest getNoRspInstance(UUID serviceUuid, UUID characteristicUuid) {
        WriteRequest request = new WriteRequest(serviceUuid, characteristicUuid);
        request.noResponse = true;
        return request;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public boolean isNoResponse() {
        return noResponse;
    }
}
