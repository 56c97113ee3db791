/*
 * Static checks made before Bluetooth work: whether the platform level has the Lollipop scanning
 * API, and whether a Bluetooth adapter exists and is switched on.
 */
package com.lanriren.ble.jamesBle.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

public class BluetoothUtils {

    /**
     * BluetoothLeScanner exists from Lollipop (API 21) on.
     */
    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True when the phone has a Bluetooth adapter and it is on.
     */
    public static boolean isEnabledBluetooth(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing BluetoothManager or a missing adapter gives false here instead of a
        // NullPointerException.
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
