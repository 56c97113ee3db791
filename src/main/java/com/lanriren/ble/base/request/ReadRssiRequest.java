/*
 * A read request for the link's RSSI, always built with null UUIDs and an integer parser.
 */
package com.lanriren.ble.base.request;

import com.lanriren.ble.ble_base_srv.SimpleIntegerDataParser;

/**
 * Reads the signal strength (dBm) of the link; it belongs to no characteristic.
 */
public class ReadRssiRequest extends ReadRequest<SimpleIntegerDataParser> {

    private ReadRssiRequest() {
        super(null, null, new SimpleIntegerDataParser());
    }

    public static ReadRssiRequest getInstance() {
        // A new object every call, so every read has its own request and parser.
        return new ReadRssiRequest();
    }
}
