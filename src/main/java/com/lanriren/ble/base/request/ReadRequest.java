/*
 * Pairs a characteristic with the parser for its value, and the type parameter ties the parser to
 * the response type in IBleManagerSrv.execute.
 */
package com.lanriren.ble.base.request;

import com.lanriren.ble.ble_base_srv.IDataParser;

import java.util.UUID;

/**
 * Reads a characteristic; the parser turns the bytes into the value the caller gets.
 */
public class ReadRequest<P extends IDataParser<?>> extends BaseRequest {
    /**
     * Final, so the parser chosen at construction is the one used for the value read.
     */
    private final P parser;

    public ReadRequest(UUID serviceUuid, UUID characteristicUuid, P parser) {
        super(serviceUuid, characteristicUuid);
        this.parser = parser;
    }

    public P getParser() {
        return parser;
    }
}
