/*
 * Implemented once for each value format, such as a UTF-8 string or an integer.
 */
package com.lanriren.ble.ble_base_srv;

/**
 * Turns the bytes a read request got from the band into its value.
 */
public interface IDataParser<T> {
    T parse(byte[] value);
}
