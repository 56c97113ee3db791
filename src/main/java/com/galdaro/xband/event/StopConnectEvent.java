/*
 * Carries one enable flag, set through the constructor.
 */
package com.galdaro.xband.event;

public class StopConnectEvent {

    public boolean enable = false;

    public StopConnectEvent(boolean enable) {
        this.enable = enable;
    }
}
