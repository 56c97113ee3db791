package com.lanriren.ble.base;

/**
 * Connection changes of the band's link; override what is needed. Called on the main thread.
 */
public class SimpleConnectionChangeListener {

    /** A connection attempt has started. */
    public void onConnecting() {
    }

    /** The link is up and its services are found: requests can be executed. */
    public void onConnected() {
    }

    /** The link that was up is gone. */
    public void onDisconnected() {
    }

    /** A connection attempt ended without a link (GATT status, or -1 if the band was not found). */
    public void onConnectedFailed(int status) {
    }
}
