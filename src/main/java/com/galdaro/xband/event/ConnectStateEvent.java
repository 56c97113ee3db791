/*
 * Carries a connection state code, one of the four constants below.
 */
package com.galdaro.xband.event;

public class ConnectStateEvent {
    public static final int CONNECTING = 0;
    /**
     * Connection Success
     */
    public static final int CONNECTED = 1;
    /**
     * Connection failed
     */
    public static final int CONNECTED_FAILED = -1;
    /**
     * Has been disconnected
     */
    public static final int DISCONNECTED = -2;
    /**
     * Starts as DISCONNECTED; the constructor always overwrites it.
     */
    public int mConnectState = DISCONNECTED;

    public ConnectStateEvent(int connectState) {
        mConnectState = connectState;
    }
}
