package com.lanriren.ble.base;

import com.lanriren.ble.base.request.BaseRequest;

import java.util.UUID;

/**
 * Results of the requests executed through IBleManagerSrv, and the values the band notifies on
 * a characteristic whose notifications were turned on with this callback. Called on the main
 * thread.
 */
public interface OnGattEventCallback {

    /**
     * A notification from the band.
     *
     * @param characteristicUuid the characteristic it came on
     */
    void onReceivedData(UUID characteristicUuid, byte[] data);

    /**
     * A request has been carried out: status 0 (BluetoothGatt.GATT_SUCCESS) or the GATT error;
     * IBleManagerSrv.STATUS_DISCONNECTED when there was no link for it.
     */
    void onOpResult(BaseRequest request, int status);
}
