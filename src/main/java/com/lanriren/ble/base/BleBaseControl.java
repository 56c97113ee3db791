/*
 * Application-wide singleton that forwards a Bluetooth-off report to BleOperateManager, which
 * takes the link down on its main thread; a report that Bluetooth is on does nothing.
 */
package com.lanriren.ble.base;

import android.content.Context;

/**
 * Tells the BLE layer about the phone's Bluetooth being switched.
 */
public class BleBaseControl {
    private static BleBaseControl sInstance;

    private final Context mContext;

    private BleBaseControl(Context context) {
        mContext = context;
    }

    public static synchronized BleBaseControl getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A new instance is made whenever a different application context is given, and it
        // replaces the old one.
        if (sInstance == null || sInstance.mContext != application) {
            sInstance = new BleBaseControl(application);
        }
        return sInstance;
    }

    /**
     * true: Bluetooth has gone off, and the band's link with it; it is closed and reported lost
     * at once, as the system may not report it.
     */
    public void setBluetoothTurnOff(boolean turnOff) {
        if (turnOff) {
            BleOperateManager.getInstance(mContext).onBluetoothTurnedOff();
        }
    }
}
