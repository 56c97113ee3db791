/*
 * Runs one BLE scan at a time for the bind screen and can drop the phone's pairings with other LE
 * devices. scanDevice and stopScan only post work to a main-thread Handler. The running scan is
 * held in mScanner, mScanCallback and mCallback. stop() clears those fields and calls onStop,
 * whether it is reached from the timeout, from stopScan or from a new scanDevice. Each scan gets a
 * fresh WrapperScanCallback, which forwards platform results only while it is still the current
 * one.
 */
package com.lanriren.ble.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import com.lanriren.ble.base.scan.ScanRecord;
import com.lanriren.ble.base.scan.ScanWrapperCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Scans for bands for the bind screen: one scan at a time, ending by itself after SCAN_PERIOD.
 * Callbacks come on the main thread.
 */
public class BleScannerHelper {
    private static final String TAG = "BleScannerHelper";
    /** As long as a scan of jamesBle's ScanHelper. */
    private static final long SCAN_PERIOD = 13000;

    /**
     * Created eagerly, so every caller of getScannerInstance shares the same scan state.
     */
    private static final BleScannerHelper INSTANCE = new BleScannerHelper();

    /**
     * scanDevice and stopScan only post to this handler, so whatever thread calls them, their
     * changes to the scan fields run on the main thread one after another.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothLeScanner mScanner;
    private ScanCallback mScanCallback;
    /**
     * Non-null exactly while a scan started here is running; stop() uses it as that flag.
     */
    private ScanWrapperCallback mCallback;

    public static BleScannerHelper getScannerInstance() {
        return INSTANCE;
    }

    /**
     * Starts a scan, reporting every device seen to the callback.
     *
     * @param serviceUuid only devices advertising this service, or null for all
     */
    public void scanDevice(Context context, final UUID serviceUuid, final ScanWrapperCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ends any earlier scan first, so its callback gets onStop before the new scan's
                // onStart.
                stop();
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // A disabled adapter is treated like a missing one, so a scan is never started
                // with Bluetooth off.
                BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
                if (scanner == null) {
                    // Failure with code 0 and no onStart; the scan fields stay cleared.
                    callback.onScanFailed(0);
                    return;
                }
                // A null filter list lets the platform report every device.
                List<ScanFilter> filters = null;
                if (serviceUuid != null) {
                    filters = new ArrayList<>();
                    filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(serviceUuid)).build());
                }
                // The fields are set before startScan, so the first result already passes the
                // identity check in WrapperScanCallback.
                mScanner = scanner;
                mScanCallback = new WrapperScanCallback(callback);
                mCallback = callback;
                callback.onStart();
                // The timeout is queued before the scan starts; stop() removes it, so it cannot
                // end a later scan.
                mHandler.postDelayed(mStopRunnable, SCAN_PERIOD);
                ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                scanner.startScan(filters, settings, mScanCallback);
            }
        });
    }

    /**
     * Ends the running scan, if any; its callback gets onStop.
     */
    public void stopScan(Context context) {
        // Posting keeps the stop in order behind a scanDevice posted earlier; with no scan running
        // it does nothing.
        mHandler.post(mStopRunnable);
    }

    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    private void stop() {
        mHandler.removeCallbacks(mStopRunnable);
        // Without a running scan there is no onStop, so calling stopScan twice reports onStop
        // once.
        if (mCallback == null) {
            return;
        }
        ScanWrapperCallback callback = mCallback;
        // Cleared before onStop runs, so the helper is already idle if that callback starts
        // another scan.
        mCallback = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The scanner is gone once Bluetooth is off, and so is its scan.
        if (adapter != null && adapter.isEnabled()) {
            mScanner.stopScan(mScanCallback);
        }
        mScanner = null;
        mScanCallback = null;
        callback.onStop();
    }

    /**
     * Hands what the platform scan reports to the wrapper callback, while that scan is the
     * current one.
     */
    private class WrapperScanCallback extends ScanCallback {
        private final ScanWrapperCallback callback;

        WrapperScanCallback(ScanWrapperCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results that come late from a scan already replaced or stopped fail this check and
            // are dropped.
            if (mScanCallback != this) {
                return;
            }
            // With no scan record both callbacks still run; parseFromBytes(null) gives a null
            // ScanRecord.
            byte[] bytes = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
            callback.onLeScan(result.getDevice(), result.getRssi(), bytes);
            callback.onParsedData(result.getDevice(), ScanRecord.parseFromBytes(bytes));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            if (mScanCallback == this) {
                callback.onBatchScanResults(results);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            if (mScanCallback != this) {
                return;
            }
            // Clears the state without calling stopScan or onStop: after a failure the callback
            // gets only onScanFailed.
            mHandler.removeCallbacks(mStopRunnable);
            mCallback = null;
            mScanCallback = null;
            mScanner = null;
            callback.onScanFailed(errorCode);
        }
    }

    /**
     * Removes the system's bonds with BLE devices other than the band now saved (DeviceManager),
     * so a band that was unbound, or another one, does not keep a pairing on the phone.
     */
    public void removeSystemBle() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        // If no address is saved this is null, equalsIgnoreCase(null) is false, and every LE bond
        // is removed.
        String saved = DeviceManager.getInstance().getDeviceAddress();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            // Only devices of type DEVICE_TYPE_LE are touched; dual-mode and classic bonds stay.
            if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE && !device.getAddress().equalsIgnoreCase(saved)) {
                try {
                    // removeBond is not in the public SDK.
                    Method removeBond = BluetoothDevice.class.getMethod("removeBond");
                    removeBond.invoke(device);
                } catch (Exception e) {
                    Log.w(TAG, "removeBond " + device.getAddress(), e);
                }
            }
        }
    }
}
