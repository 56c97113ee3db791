/*
 * Runs Android BLE scans through one process-wide instance, using BluetoothLeScanner when
 * BluetoothUtils.hasLollipop() is true and BluetoothAdapter.startLeScan otherwise. startScan stops
 * any running scan, posts a stop runnable on a main-looper Handler so the scan ends after
 * SCAN_PERIOD, then scans either unfiltered or filtered by service UUID. Results whose device has
 * a non-empty name, and scan failures, go to the single IScanCallback registered with
 * setIScanCallback. stopScan cancels the pending timer and clears the isScanning flag before
 * stopping the platform scan.
 */
package com.lanriren.ble.jamesBle.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.lanriren.ble.jamesBle.bean.SmartWatch;
import com.lanriren.ble.jamesBle.utils.BluetoothUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ScanHelper{

    /**
     * In milliseconds, so a scan started by startScan is stopped 13 seconds later unless stopScan
     * runs first.
     */
    protected static final long SCAN_PERIOD = 13000;

    private static Handler mHandler;
    private static ScanHelper instance = null;

    /**
     * Set true by startScan just before the scan starts and false by stopScan, including the timed
     * stop; volatile so threads other than the caller see the change.
     */
    private volatile boolean isScanning = false;

    /**
     * Only one listener is kept; setIScanCallback replaces it, and while it is null results and
     * errors are dropped.
     */
    private IScanCallback mIScanCallback = null;
    private Context mContext;

    private final BluetoothAdapter mBtAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    /**
     * Created only when hasLollipop() is true, and it is the callback both scan paths and stopScan
     * hand to BluetoothLeScanner.
     */
    protected MyScanCallback callback;
    private static final int PHONE_NOT_SUPPORT_BLE = 199;
    private static final int NULL_BT_ADAPTER = 200;

    static {
        // Bound to the main looper, so the timed stop runs on the main thread whichever thread
        // called startScan.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private ScanHelper(Context context) {
        this.mContext = context;
        if (!context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le") && this.mIScanCallback != null) {
            this.mIScanCallback.onError(PHONE_NOT_SUPPORT_BLE);
        }

        // "bluetooth" is the value of Context.BLUETOOTH_SERVICE.
        BluetoothManager bluetoothManager = (BluetoothManager)this.mContext.getSystemService("bluetooth");
        this.mBtAdapter = bluetoothManager.getAdapter();
        if (this.mBtAdapter == null && this.mIScanCallback != null) {
            this.mIScanCallback.onError(NULL_BT_ADAPTER);
        }

        this.mLeScanCallback = new MyLeScanCallback();
        if (BluetoothUtils.hasLollipop()) {
            this.callback = new MyScanCallback();
        }
    }

    /**
     * Only the first call creates the instance, from the application context, so the context
     * passed on later calls is ignored.
     */
    public static ScanHelper getInstance(Context context) {
        if (instance == null) {
            synchronized(ScanHelper.class) {
                if (instance == null) {
                    instance = new ScanHelper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    /**
     * Returns false and leaves isScanning false when Bluetooth is off; otherwise returns the
     * result of the chosen scan, so startScan() scans unfiltered and startScan(a, b) builds two
     * service filters.
     */
    public boolean startScan(UUID... uuids) {
        // Stopping first cancels the old timer and unregisters the callback before it is
        // registered again.
        if (this.isScanning) {
            this.stopScan();
        }

        if (!BluetoothUtils.isEnabledBluetooth(this.mContext)) {
            this.isScanning = false;
            return false;
        } else {
            this.isScanning = true;
            // Removing before posting keeps a single pending stop, so a restart 10 seconds into a
            // scan still gets a full 13 seconds instead of ending 3 seconds later.
            mHandler.removeCallbacks(this.mStopScanRunnable);
            mHandler.postDelayed(this.mStopScanRunnable, SCAN_PERIOD);
            return uuids.length == 0 ? this.scan() : this.scan(uuids);
        }
    }
    public BluetoothAdapter getmBtAdapter() {
        return this.mBtAdapter;
    }

    /**
     * On the Lollipop path one ScanFilter is built per UUID and a result matching any filter is
     * reported; with a null or empty array it returns false and starts nothing, while the older
     * path hands the array to startLeScan unchanged.
     */
    private boolean scan(UUID... uuids) {
        if (BluetoothUtils.hasLollipop()) {
            this.mBluetoothLeScanner = this.mBtAdapter.getBluetoothLeScanner();
            ScanSettings settings = (new ScanSettings.Builder()).setScanMode(1).build();
            List<ScanFilter> filters = new ArrayList<>();
            if (uuids != null && uuids.length != 0) {
                UUID[] uuidArray = uuids;
                int length = uuids.length;

                for(int i = 0; i < length; ++i) {
                    UUID uuid = uuidArray[i];
                    ScanFilter filter = (new ScanFilter.Builder()).setServiceUuid(ParcelUuid.fromString(uuid.toString())).build();
                    filters.add(filter);
                }

                this.mBluetoothLeScanner.startScan(filters, settings, this.callback);
            } else {
                return false;
            }
        } else {
            this.mBtAdapter.startLeScan(uuids, this.mLeScanCallback);
        }

        return true;
    }

    /**
     * Scans without filters for a device whose address equals mac; on a match both the given
     * callback and the registered listener receive a new SmartWatch built from its name and
     * address, and the timer and scan are stopped. Below Lollipop the method does nothing.
     */
    private void scanWithAddress(final String mac, final IScanCallback callback){
        if(BluetoothUtils.hasLollipop()){
            mBluetoothLeScanner = mBtAdapter.getBluetoothLeScanner();
            ScanSettings settings = (new ScanSettings.Builder()).setScanMode(1).build();
            mBluetoothLeScanner.startScan(null,settings, new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    // String.equals is exact, so mac must use the same letter case as the
                    // platform's address string.
                    if(mac.equals(result.getDevice().getAddress())){
                        if (callback != null)
                            callback.scanWithAddress(new SmartWatch(result.getDevice().getName(),result.getDevice().getAddress()));
                        if (mIScanCallback != null)
                            mIScanCallback.scanWithAddress(new SmartWatch(result.getDevice().getName(),result.getDevice().getAddress()));
                        mHandler.removeCallbacks(mStopScanRunnable);
                        stopScan();
                    }
                }

                @Override
                public void onBatchScanResults(List<ScanResult> list) {
                    super.onBatchScanResults(list);
                    for (ScanResult result : list) {
                        if(mac.equals(result.getDevice().getAddress())){
                            if (callback != null)
                                callback.scanWithAddress(new SmartWatch(result.getDevice().getName(),result.getDevice().getAddress()));
                            if (mIScanCallback != null)
                                mIScanCallback.scanWithAddress(new SmartWatch(result.getDevice().getName(),result.getDevice().getAddress()));
                            mHandler.removeCallbacks(mStopScanRunnable);
                            stopScan();
                            // Stops at the first match, so one batch produces at most one
                            // notification.
                            break;
                        }
                    }

                }

                // Failures here are passed to neither callback.
                @Override
                public void onScanFailed(int i) {
                    super.onScanFailed(i);
                }
            });
        }
    }

    /**
     * Always returns true once the platform call has been made.
     */
    private boolean scan() {
        if (BluetoothUtils.hasLollipop()) {
            this.mBluetoothLeScanner = this.mBtAdapter.getBluetoothLeScanner();
            ScanSettings settings = (new ScanSettings.Builder()).setScanMode(1).build();
            this.mBluetoothLeScanner.startScan((List<ScanFilter>)null, settings, this.callback);
        } else {
            this.mBtAdapter.startLeScan(this.mLeScanCallback);
        }
        return true;
    }

    public void setIScanCallback(IScanCallback scanCallback) {
        this.mIScanCallback = scanCallback;
    }

    /**
     * Posted by startScan with the SCAN_PERIOD delay and removed again by stopScan and by an
     * address match.
     */
    Runnable mStopScanRunnable = new Runnable() {
        public void run() {
            ScanHelper.this.stopScan();
        }
    };

    /**
     * The timer and flag are cleared even when Bluetooth is off; only the platform stop call is
     * skipped then.
     */
    public void stopScan() {
        mHandler.removeCallbacks(this.mStopScanRunnable);
        this.isScanning = false;
        if (!BluetoothUtils.isEnabledBluetooth(this.mContext)) {
            return;
        }

        if (BluetoothUtils.hasLollipop()) {
            this.mBluetoothLeScanner = this.mBtAdapter.getBluetoothLeScanner();
            this.mBluetoothLeScanner.stopScan(this.callback);
        } else {
            this.mBtAdapter.stopLeScan(this.mLeScanCallback);
        }

    }

    /**
     * Reports this class's flag, not the adapter's own scanning state.
     */
    public boolean isScanning() {
        return this.isScanning;
    }

    /**
     * Drops devices whose name is null or empty, since TextUtils.isEmpty covers both.
     */
    protected class MyLeScanCallback implements BluetoothAdapter.LeScanCallback {
        MyLeScanCallback() {
        }
        public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
            if (ScanHelper.this.mIScanCallback != null && !TextUtils.isEmpty(device.getName())) {
                String name = device.getName();
                ScanHelper.this.mIScanCallback.onScanResult(device, rssi, scanRecord, name);
            }

        }
    }

    /**
     * Applies the same name filter and forwards the raw advertisement bytes from
     * getScanRecord().getBytes().
     */
    private class MyScanCallback extends ScanCallback {
        private MyScanCallback() {
        }

        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (result != null && !TextUtils.isEmpty(result.getDevice().getName())) {
                String name = result.getDevice().getName();
                if (ScanHelper.this.mIScanCallback != null) {
                    ScanHelper.this.mIScanCallback.onScanResult(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes(), name);
                }
            }
        }

        /**
         * Batched results are not forwarded to the listener.
         */
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
        }

        /**
         * Passes the platform's error code through, so codes other than 199 and 200 reach onError
         * from here.
         */
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            if (ScanHelper.this.mIScanCallback != null) {
                ScanHelper.this.mIScanCallback.onError(errorCode);
            }

        }
    }
}
