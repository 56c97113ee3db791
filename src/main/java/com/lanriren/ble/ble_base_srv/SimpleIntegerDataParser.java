/*
 * Parses a read value into an Integer through DataTransferUtils.bytesToInt, starting at offset 0,
 * so the integer must begin the byte array.
 */
package com.lanriren.ble.ble_base_srv;

import com.lanriren.ble.base.DataTransferUtils;

/**
 * A value that is a 4-byte little-endian integer, like the signal strength ReadRssiRequest reads.
 */
public class SimpleIntegerDataParser implements IDataParser<Integer> {
    @Override
    public Integer parse(byte[] value) {
        return DataTransferUtils.bytesToInt(value, 0);
    }
}
