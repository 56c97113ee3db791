/*
 * Builds read requests for three characteristics of one GATT service, and gives each request a new
 * DeviceInfoHandle as its parser. When the read returns, parse turns the raw bytes into a String.
 * The three factory methods differ only in the characteristic UUID they pass.
 */
package com.lanriren.ble.ble_base_srv;

import com.lanriren.ble.base.request.ReadRequest;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Reads of the band's Device Information service (0x180A); each value is a UTF-8 string.
 */
public class DeviceInfoHandle implements IDataParser<String> {
    private static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID HARDWARE_REVISION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    private static final UUID SOFTWARE_REVISION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    public static ReadRequest<DeviceInfoHandle> getReadFwRequest() {
        return new ReadRequest<>(DEVICE_INFO_SERVICE, FIRMWARE_REVISION, new DeviceInfoHandle());
    }

    public static ReadRequest<DeviceInfoHandle> getReadHwRequest() {
        return new ReadRequest<>(DEVICE_INFO_SERVICE, HARDWARE_REVISION, new DeviceInfoHandle());
    }

    public static ReadRequest<DeviceInfoHandle> getReadSoftRequest() {
        return new ReadRequest<>(DEVICE_INFO_SERVICE, SOFTWARE_REVISION, new DeviceInfoHandle());
    }

    @Override
    public String parse(byte[] value) {
        // Decodes every byte as UTF-8 with no trimming, so a trailing zero byte sent by the band
        // stays in the string. Malformed sequences become the replacement character, as String's
        // constructor makes them.
        return new String(value, Charset.forName("UTF-8"));
    }
}
