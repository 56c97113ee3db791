/*
 * Carries one connect flag, set through the constructor.
 */
package com.galdaro.xband.event;

public class ConnectStateChangedEvent {
    public boolean connect=false;

    public ConnectStateChangedEvent(boolean connect) {
        this.connect = connect;
    }
}
