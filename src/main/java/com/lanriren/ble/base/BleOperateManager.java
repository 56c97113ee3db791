/*
 * Works as a state machine driven from the main-thread Handler: public calls and GATT callbacks
 * post Runnables, so mGatt, mCurrent, mOperations and mNotifyCallbacks are only touched there.
 * startConnect sets mIsConnecting and either scans or calls connectGatt; onConnectionStateChange
 * starts service discovery, and onServicesDiscovered sets mIsConnected. Requests pass through
 * enqueue, next and start with one mCurrent at a time, and done finishes each on its GATT
 * callback. linkDown is the single exit for every failure and close: it fails the queued requests
 * and may reconnect.
 */
package com.lanriren.ble.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanriren.api.JPackageManager;
import com.lanriren.ble.base.request.BaseRequest;
import com.lanriren.ble.base.request.EnableNotifyRequest;
import com.lanriren.ble.base.request.ReadRequest;
import com.lanriren.ble.base.request.ReadRssiRequest;
import com.lanriren.ble.base.request.WriteRequest;
import com.lanriren.ble.ble_base_srv.IDataParser;
import com.lanriren.ble.ble_base_srv.IOpResponse;
import com.lanriren.ble.jamesBle.bluetooth.AbsBle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The GATT link to the band. It connects (after a scan for the address, or directly), discovers
 * the services, then carries out the requests one at a time: writes (split into packets of
 * JPackageManager's length), notification switches, characteristic reads and RSSI reads. What
 * the band notifies goes to the callbacks that turned those notifications on. Connection changes
 * go to the listeners; a link that drops without being asked to is connected again when the
 * connection model says so.
 * <p>
 * All state is kept on the main thread, and every callback is made on it.
 */
public class BleOperateManager extends AbsBle implements IBleManagerSrv {
    private static final String TAG = "BleOperateManager";

    /** Client Characteristic Configuration descriptor: turns a characteristic's notifications on and off. */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** How long connectWithScan looks for the band. */
    private static final long SCAN_PERIOD = 13000;
    /** onConnectedFailed status when the band was not found or Bluetooth went off. */
    private static final int STATUS_NOT_FOUND = -1;

    private static BleOperateManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners can be added or removed from any thread, even during a notification loop, without
     * breaking that loop.
     */
    private final List<SimpleConnectionChangeListener> mListeners = new CopyOnWriteArrayList<>();
    /** Receivers of notifications, by the request that turned them on. */
    private final Map<EnableNotifyRequest, OnGattEventCallback> mNotifyCallbacks = new LinkedHashMap<>();
    /**
     * Requests waiting their turn, in the order enqueue posted them.
     */
    private final LinkedList<Operation> mOperations = new LinkedList<>();
    /** The request the band is working on; the next waits for its GATT callback. */
    private Operation mCurrent;

    /**
     * Volatile because setConnModel may be called off the main thread; linkDown reads it once into
     * a local.
     */
    private volatile DefaultConnModel mConnModel = new DefaultConnModel();
    /** Cleared by disconnect, unbind and setNeedConnect(false): a lost link then stays down. */
    private volatile boolean mNeedConnect = true;
    private String mAddress;
    private BluetoothGatt mGatt;
    private ScanCallback mScanCallback;

    private BleOperateManager(Context context) {
        this.context = context;
    }

    /**
     * One manager per application.
     */
    public static synchronized BleOperateManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A new manager is made only when the application context differs.
        if (sInstance == null || sInstance.context != application) {
            sInstance = new BleOperateManager(application);
        }
        return sInstance;
    }

    // ---------------------------------------------------------------- connection

    public void connectDirectly(String address) {
        connect(address);
    }

    /**
     * Connects to the band with that address without scanning for it first.
     */
    @Override
    public boolean connect(final String address) {
        // Returns true at once; the outcome reaches the listeners later.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startConnect(address, false);
            }
        });
        return true;
    }

    /**
     * Scans for the band with that address for up to SCAN_PERIOD, then connects to it.
     */
    @Override
    public boolean connectWithScan(final String address) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startConnect(address, true);
            }
        });
        return true;
    }

    public void disconnect() {
        disconnect(null, false);
    }

    /**
     * false closes the link (and keeps it closed); true connects to that address.
     */
    @Override
    public void disconnect(final String address, boolean isConnect) {
        // true only connects, without closing the current link first; startConnect closes that
        // link itself if the address differs.
        if (isConnect) {
            connect(address);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared before linkDown runs, so the dropped link is not connected again.
                mNeedConnect = false;
                linkDown(STATUS_NOT_FOUND);
            }
        });
    }

    public void unBindDevice() {
        unbindDevice();
    }

    /**
     * Closes the link and forgets the band.
     */
    @Override
    public void unbindDevice() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNeedConnect = false;
                linkDown(STATUS_NOT_FOUND);
                // Forgotten only here; mConnModel keeps its own address, which linkDown uses when
                // it reconnects.
                mAddress = null;
            }
        });
    }

    /**
     * Bluetooth has been switched off: the link went with it, though no GATT callback may say so.
     */
    void onBluetoothTurnedOff() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mNeedConnect is left as it is, so a link that was up may be scanned for again;
                // startConnect then stops at once while the adapter is off.
                linkDown(STATUS_NOT_FOUND);
            }
        });
    }

    public void setNeedConnect(boolean needConnect) {
        // Takes effect at the next link loss, and may be set from any thread.
        mNeedConnect = needConnect;
    }

    @Override
    public void setConnModel(DefaultConnModel connModel) {
        mConnModel = connModel;
    }

    @Override
    public void addOnConnectionChangeListener(SimpleConnectionChangeListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnConnectionChangeListener(SimpleConnectionChangeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * True once the link is up and its services are found.
     */
    @Override
    public boolean isConnected() {
        return mIsConnected;
    }

    @Override
    public boolean isConnecting() {
        return mIsConnecting;
    }

    @Override
    public boolean isScanning() {
        return mIsScanning;
    }

    public boolean isBleEnable() {
        return adapterEnabled();
    }

    @Override
    public boolean adapterEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private BluetoothAdapter getAdapter() {
        // Looked up on each call, so the result is null if the system has no Bluetooth service.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * Main-thread start of a connection. If the same band is already linked or linking, it only
     * re-arms reconnecting; a different band is closed first, without reconnecting. An empty
     * address or Bluetooth being off returns with no listener call and leaves mAddress unchanged.
     */
    private void startConnect(String address, boolean withScan) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        if (mIsConnected || mIsConnecting) {
            if (address.equalsIgnoreCase(mAddress)) {
                mNeedConnect = true;
                return;
            }
            // Another band: its link is closed on purpose, so not reconnected.
            mNeedConnect = false;
            linkDown(STATUS_NOT_FOUND);
        }
        // Set again after linkDown, so the new band's link may be reconnected.
        mNeedConnect = true;
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        mAddress = address;
        // Set before the scan or connectGatt, because linkDown reports onConnectedFailed only
        // while this is set.
        mIsConnecting = true;
        for (SimpleConnectionChangeListener listener : mListeners) {
            listener.onConnecting();
        }
        if (withScan) {
            scanFor(adapter.getBluetoothLeScanner());
        } else {
            connectGatt(adapter.getRemoteDevice(address));
        }
    }

    /**
     * Scans every advertiser and connects to the first one whose address matches mAddress,
     * ignoring case; mScanTimeout gives up after SCAN_PERIOD.
     */
    private void scanFor(final BluetoothLeScanner scanner) {
        if (scanner == null) {
            // With no scanner, the attempt is reported as onConnectedFailed(STATUS_NOT_FOUND),
            // since mIsConnecting is already set.
            linkDown(STATUS_NOT_FOUND);
            return;
        }
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // The identity check drops results from a callback that was replaced or stopped,
                // since results may still be delivered after stopScan.
                if (mScanCallback == this && result.getDevice().getAddress().equalsIgnoreCase(mAddress)) {
                    stopScanFor();
                    connectGatt(result.getDevice());
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                if (mScanCallback == this) {
                    linkDown(errorCode);
                }
            }
        };
        mIsScanning = true;
        // The timer starts before the scan does; stopScanFor cancels it.
        mHandler.postDelayed(mScanTimeout, SCAN_PERIOD);
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // A null filter list scans every device.
        scanner.startScan(null, settings, mScanCallback);
    }

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "band not found: " + mAddress);
            // Runs only if no matching result arrived, because stopScanFor removes it.
            linkDown(STATUS_NOT_FOUND);
        }
    };

    /**
     * Leaves the scanner alone when no scan runs, so linkDown can always call it; with the adapter
     * off, stopScan is skipped but the callback is still dropped.
     */
    private void stopScanFor() {
        mHandler.removeCallbacks(mScanTimeout);
        if (mScanCallback != null) {
            BluetoothAdapter adapter = getAdapter();
            if (adapter != null && adapter.isEnabled() && adapter.getBluetoothLeScanner() != null) {
                adapter.getBluetoothLeScanner().stopScan(mScanCallback);
            }
            mScanCallback = null;
        }
        mIsScanning = false;
    }

    private void connectGatt(BluetoothDevice device) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 the LE transport is requested explicitly; auto-connect follows the
            // connection model.
            mGatt = device.connectGatt(context, mConnModel.isAutoConnect(), mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            mGatt = device.connectGatt(context, mConnModel.isAutoConnect(), mGattCallback);
        }
        // connectGatt returns null on failure, which is reported through linkDown as GATT_FAILURE.
        if (mGatt == null) {
            linkDown(BluetoothGatt.GATT_FAILURE);
        }
    }

    /**
     * The link is gone, or the attempt to make it ended: closes what is left, fails the requests
     * still waiting and tells the listeners; a link that was up is connected again if the
     * connection model says so and nobody asked for it to be closed.
     */
    private void linkDown(int status) {
        // The flags are read before being cleared, to choose between onDisconnected and
        // onConnectedFailed; when neither was set, no listener is told.
        boolean wasConnected = mIsConnected;
        boolean wasConnecting = mIsConnecting;
        stopScanFor();
        if (mGatt != null) {
            mGatt.disconnect();
            // close follows disconnect to release the client, and mGatt is set to null so that
            // late callbacks from it fail the gatt != mGatt checks.
            mGatt.close();
            mGatt = null;
        }
        mIsConnected = false;
        mIsConnecting = false;
        Operation current = mCurrent;
        mCurrent = null;
        if (current != null) {
            // The request under way goes back to the front of the queue, so next fails it first,
            // keeping queue order, with STATUS_DISCONNECTED.
            mOperations.addFirst(current);
        }
        next();
        if (wasConnected) {
            for (SimpleConnectionChangeListener listener : mListeners) {
                listener.onDisconnected();
            }
            DefaultConnModel model = mConnModel;
            if (mNeedConnect && model.needReconnect() && !TextUtils.isEmpty(model.getDeviceAddress())) {
                Log.i(TAG, "reconnect " + model.getDeviceName() + " " + model.getDeviceAddress());
                // Reconnects by scanning, using the model's address rather than mAddress.
                startConnect(model.getDeviceAddress(), true);
            }
        } else if (wasConnecting) {
            for (SimpleConnectionChangeListener listener : mListeners) {
                listener.onConnectedFailed(status);
            }
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Callbacks from a closed or replaced client are ignored.
                    if (gatt != mGatt) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        // false means discovery did not start, so the link is closed.
                        if (!gatt.discoverServices()) {
                            linkDown(BluetoothGatt.GATT_FAILURE);
                        }
                    } else if (newState != BluetoothProfile.STATE_CONNECTED) {
                        linkDown(status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Discovery results that arrive after the link is already up, or after it was
                    // closed, are ignored.
                    if (gatt != mGatt || !mIsConnecting) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        linkDown(status);
                        return;
                    }
                    mIsConnecting = false;
                    mIsConnected = true;
                    for (SimpleConnectionChangeListener listener : mListeners) {
                        listener.onConnected();
                    }
                    // Requests enqueued while connecting have already failed with
                    // STATUS_DISCONNECTED; this call drains anything left.
                    next();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Any characteristic write ends or continues the current operation; which
            // characteristic it was is not checked.
            done(gatt, status, null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            done(gatt, status, null);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            done(gatt, status, value);
        }

        /** Before API 33 the value read is left in the characteristic. */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            done(gatt, status, characteristic.getValue());
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // The RSSI is passed as the bytes from DataTransferUtils.intToBytes, for the read's
            // parser.
            done(gatt, status, DataTransferUtils.intToBytes(rssi));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            received(gatt, characteristic, value);
        }

        /** Before API 33 the value notified is left in the characteristic. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            received(gatt, characteristic, characteristic.getValue());
        }
    };

    private void done(final BluetoothGatt gatt, final int status, byte[] value) {
        // Copied on the binder thread before posting, since the array may be reused by the time
        // the Runnable runs.
        final byte[] copy = value == null ? null : value.clone();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A callback that arrives with no operation under way, or from an old client, is
                // dropped.
                if (gatt != mGatt || mCurrent == null) {
                    return;
                }
                Operation operation = mCurrent;
                // The next packet of a split write, once the one before went through.
                if (status == BluetoothGatt.GATT_SUCCESS && operation.packets != null
                        && operation.sent < operation.packets.size()) {
                    // On a failed packet write, fail has already cleared mCurrent and reported the
                    // failure, so next moves on through the queue.
                    if (!writePacket(operation)) {
                        next();
                    }
                    return;
                }
                // The last packet's result, or any failed status, ends the operation, so a failed
                // packet leaves the rest unsent.
                mCurrent = null;
                finish(operation, status, copy);
                next();
            }
        });
    }

    private void received(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        final UUID service = characteristic.getService().getUuid();
        final UUID uuid = characteristic.getUuid();
        // Cloned for the same reason as in done; every matching receiver gets this same copy.
        final byte[] copy = value.clone();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gatt != mGatt) {
                    return;
                }
                // Iterates over a copy of the entries so the map can change during delivery; every
                // receiver registered for the service and characteristic gets the data.
                for (Map.Entry<EnableNotifyRequest, OnGattEventCallback> entry : new ArrayList<>(mNotifyCallbacks.entrySet())) {
                    if (entry.getKey().getServiceUuid().equals(service) && entry.getKey().getCharacteristicUuid().equals(uuid)) {
                        entry.getValue().onReceivedData(uuid, copy);
                    }
                }
            }
        });
    }

    // ---------------------------------------------------------------- requests

    private static class Operation {
        final BaseRequest request;
        final OnGattEventCallback callback;
        /**
         * Set only for reads passed to the typed execute; it receives the parsed value.
         */
        final IOpResponse<?, ?> response;
        /** The state asked for by an EnableNotifyRequest when it was executed. */
        boolean enable;
        /** The packets of a write, and how many have gone. */
        List<byte[]> packets;
        /**
         * Index of the next packet to write; writePacket increments it.
         */
        int sent;

        Operation(BaseRequest request, OnGattEventCallback callback, IOpResponse<?, ?> response) {
            this.request = request;
            this.callback = callback;
            this.response = response;
        }
    }

    @Override
    public void execute(BaseRequest request, OnGattEventCallback callback) {
        Operation operation = new Operation(request, callback, null);
        if (request instanceof EnableNotifyRequest) {
            // The on or off state is copied at execute time, so changing the request afterwards
            // does not alter this operation.
            operation.enable = ((EnableNotifyRequest) request).isEnable();
        }
        enqueue(operation);
    }

    @Override
    public <P extends IDataParser<T>, T> void execute(ReadRequest<P> request, IOpResponse<P, T> response) {
        enqueue(new Operation(request, null, response));
    }

    private void enqueue(final Operation operation) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Receivers are added or removed when the request is queued, not when the band
                // confirms it, so a disable removes the receiver even if the descriptor write then
                // fails.
                if (operation.request instanceof EnableNotifyRequest) {
                    EnableNotifyRequest request = (EnableNotifyRequest) operation.request;
                    if (!operation.enable) {
                        mNotifyCallbacks.remove(request);
                    } else if (operation.callback != null) {
                        mNotifyCallbacks.put(request, operation.callback);
                    }
                }
                mOperations.add(operation);
                next();
            }
        });
    }

    /**
     * Starts the next request unless one is under way; with no link the waiting ones fail.
     */
    private void next() {
        // Loops because a request may finish inside start without taking mCurrent; the loop then
        // moves to the next one.
        while (mCurrent == null && !mOperations.isEmpty()) {
            Operation operation = mOperations.removeFirst();
            // Fails the requests in queue order, emptying the queue.
            if (!mIsConnected || mGatt == null) {
                finish(operation, STATUS_DISCONNECTED, null);
            } else if (start(operation)) {
                mCurrent = operation;
            }
        }
    }

    /**
     * Hands the request to the GATT; false if it is already finished (failed, or nothing to do).
     */
    private boolean start(Operation operation) {
        BaseRequest request = operation.request;
        if (request instanceof ReadRssiRequest) {
            // The RSSI read needs no characteristic, and a false return from the GATT fails the
            // request.
            return mGatt.readRemoteRssi() || fail(operation);
        }
        BluetoothGattCharacteristic characteristic = getCharacteristic(request);
        if (characteristic == null) {
            Log.w(TAG, "no characteristic " + request.getCharacteristicUuid());
            return fail(operation);
        }
        if (request instanceof WriteRequest) {
            byte[] value = ((WriteRequest) request).getValue();
            // The packet size comes from JPackageManager: with length 20, a 26-byte frame becomes
            // packets of 20 and 6 bytes.
            int length = JPackageManager.getInstance().getLength();
            operation.packets = new ArrayList<>();
            for (int start = 0; start < value.length; start += length) {
                operation.packets.add(Arrays.copyOfRange(value, start, Math.min(value.length, start + length)));
            }
            return writePacket(operation);
        }
        if (request instanceof EnableNotifyRequest) {
            // Another receiver of the same characteristic keeps its notifications on.
            if (!operation.enable && hasNotifyCallback(request)) {
                // Counts as done without writing the descriptor; the receiver was already removed
                // in enqueue.
                finish(operation, BluetoothGatt.GATT_SUCCESS, null);
                return false;
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD);
            // setCharacteristicNotification only routes notifications locally; the band starts or
            // stops sending after the CCCD descriptor write.
            if (descriptor == null || !mGatt.setCharacteristicNotification(characteristic, operation.enable)) {
                return fail(operation);
            }
            descriptor.setValue(operation.enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // onDescriptorWrite completes this operation.
            return mGatt.writeDescriptor(descriptor) || fail(operation);
        }
        if (request instanceof ReadRequest) {
            // Completed by onCharacteristicRead, which passes the value to finish for parsing.
            return mGatt.readCharacteristic(characteristic) || fail(operation);
        }
        // Any other request type fails.
        return fail(operation);
    }

    private boolean writePacket(Operation operation) {
        WriteRequest request = (WriteRequest) operation.request;
        BluetoothGattCharacteristic characteristic = getCharacteristic(request);
        // The write type is set on every packet because the characteristic object is shared with
        // other requests.
        characteristic.setWriteType(request.isNoResponse() ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        characteristic.setValue(operation.packets.get(operation.sent++));
        // done sends the next packet when onCharacteristicWrite arrives.
        return mGatt.writeCharacteristic(characteristic) || fail(operation);
    }

    /**
     * Fails the operation with GATT_FAILURE and frees mCurrent if it held this operation; returns
     * false so that start and writePacket can return its result directly.
     */
    private boolean fail(Operation operation) {
        if (mCurrent == operation) {
            mCurrent = null;
        }
        finish(operation, BluetoothGatt.GATT_FAILURE, null);
        return false;
    }

    /**
     * Matches by UUIDs, so other request objects for the same characteristic count.
     */
    private boolean hasNotifyCallback(BaseRequest request) {
        for (EnableNotifyRequest other : mNotifyCallbacks.keySet()) {
            if (other.getServiceUuid().equals(request.getServiceUuid())
                    && other.getCharacteristicUuid().equals(request.getCharacteristicUuid())) {
                return true;
            }
        }
        return false;
    }

    private BluetoothGattCharacteristic getCharacteristic(BaseRequest request) {
        // Null when services have not been found or the band lacks this one.
        BluetoothGattService service = mGatt.getService(request.getServiceUuid());
        return service == null ? null : service.getCharacteristic(request.getCharacteristicUuid());
    }

    @SuppressWarnings("unchecked")
    private void finish(Operation operation, int status, byte[] value) {
        // The event callback gets every status; a read response gets parsed data only on success,
        // and then the status.
        if (operation.callback != null) {
            operation.callback.onOpResult(operation.request, status);
        }
        if (operation.response != null) {
            IOpResponse<?, Object> response = (IOpResponse<?, Object>) operation.response;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Only reads from the typed execute carry a response, so the cast to ReadRequest
                // holds.
                response.onReceivedData(((ReadRequest<?>) operation.request).getParser().parse(value));
            }
            response.onOpResult(status);
        }
    }
}
