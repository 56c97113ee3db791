package com.lanriren.ble.ble_base_srv;

/**
 * Result of a read request whose value is parsed by P into a T. Called on the main thread.
 */
public interface IOpResponse<P, T> {

    /** The value read, parsed; followed by onOpResult(0). */
    void onReceivedData(T data);

    /** 0 (BluetoothGatt.GATT_SUCCESS) when the read worked, otherwise the error status. */
    void onOpResult(int status);
}
