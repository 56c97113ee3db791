/*
 * The contract the protocol layer talks to: queued requests with their callbacks, connection state
 * and connection settings.
 */
package com.lanriren.ble.base;

import com.lanriren.ble.base.request.BaseRequest;
import com.lanriren.ble.base.request.ReadRequest;
import com.lanriren.ble.ble_base_srv.IDataParser;
import com.lanriren.ble.ble_base_srv.IOpResponse;

/**
 * The band's link as the protocol handles use it.
 */
public interface IBleManagerSrv {

    /**
     * Status of a request that could not be carried out because the band is not connected.
     */
    int STATUS_DISCONNECTED = -2;

    /**
     * Queues a request; requests go to the band one after another. Write, enable/disable
     * notifications (the callback then gets what the band notifies on that characteristic, until
     * the same request object disables them); the callback may be null.
     */
    void execute(BaseRequest request, OnGattEventCallback callback);

    /**
     * Queues a read; the value read is parsed by the request's parser.
     */
    <P extends IDataParser<T>, T> void execute(ReadRequest<P> request, IOpResponse<P, T> response);

    /**
     * Reports the link's state at the time of the call.
     */
    boolean isConnected();

    void disconnect();

    /**
     * Supplies the name, address, autoConnect and reconnect choices the link uses.
     */
    void setConnModel(DefaultConnModel connModel);

    void addOnConnectionChangeListener(SimpleConnectionChangeListener listener);
}
