/*
 * The scan listener that BleScannerHelper calls. A scan gets onStart, then onLeScan and
 * onParsedData for each device, then onStop. A failure gets onScanFailed in place of onStop.
 */
package com.lanriren.ble.base.scan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

import java.util.List;

/**
 * What a scan of BleScannerHelper reports. Called on the main thread.
 */
public interface ScanWrapperCallback {

    /**
     * Called after any earlier scan has ended and before the platform scan begins.
     */
    void onStart();

    /** The scan has ended, by itself after its period or by stopScan. */
    void onStop();

    /** The scan could not run: a ScanCallback error code, or 0 when Bluetooth is off. */
    void onScanFailed(int errorCode);

    /** The advertisement of a device seen, parsed; follows onLeScan. */
    void onParsedData(BluetoothDevice device, ScanRecord scanRecord);

    /** A device seen, with its signal strength and raw advertisement. */
    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

    /**
     * The platform's batch of results, passed on unparsed.
     */
    void onBatchScanResults(List<ScanResult> results);
}
