/*
 * Stand-in (test source) for the smart band, the BLE device the app talks to, which can't be had
 * here: under Robolectric it advertises, accepts the app's GATT connection and answers through
 * CommandChannel and FileChannel. Details below.
 */
package com.lanriren.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lanriren.api.Constants;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in (test source) for the smart band, the device the app talks to over BLE, which can't be
 * had here. Under Robolectric it sits behind Android's Bluetooth classes, so the app's own BLE code
 * (BleOperateManager) runs unchanged against it:
 * <ul>
 * <li>it advertises its name, address and command service as a scan result of the phone's
 * BluetoothLeScanner (ShadowBluetoothLeScanner, which hands it to each scan as it starts);</li>
 * <li>it accepts a connectGatt to its address (ShadowBluetoothDevice's connection interceptor)
 * and offers its services to discoverServices: the command service (Constants.UUID_SERVICE,
 * write UUID_WRITE, notify UUID_READ), the serial-port service (SERIAL_*) and Device
 * Information (firmware, hardware and software revision strings);</li>
 * <li>it hands each value the app writes to its channels (CommandChannel, FileChannel, in that
 * order; the first that takes it answers), and delivers their answers as notifications on the
 * app's BluetoothGattCallback, on characteristics whose notifications the app turned on.</li>
 * </ul>
 * For runs and tests: install() (Bluetooth on, band powered and in range), goOutOfRange() (the
 * link drops, no more advertising) and powerOn() (back in range), setAnswering(false) (writes
 * are acknowledged, nothing answers), push() (a notification of its own), getChannels().
 * Call everything on the main (test) thread.
 */
public class StandInBand {
    public static final String NAME = "Q_Band";
    public static final String ADDRESS = "C4:7A:5D:10:B2:3E";
    public static final String FIRMWARE = "QB01_V1.0_12";
    public static final String HARDWARE = "QB01";
    public static final String SOFTWARE = "1.0.12";
    public static final int RSSI = -62;

    public static final UUID SERIAL_SERVICE = UUID.fromString("de5bf728-d711-4e47-af26-65e3012a5dc7");
    public static final UUID SERIAL_NOTIFY = UUID.fromString("de5bf729-d711-4e47-af26-65e3012a5dc7");
    public static final UUID SERIAL_WRITE = UUID.fromString("de5bf72a-d711-4e47-af26-65e3012a5dc7");

    private static final UUID DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    private static final UUID HARDWARE_REVISION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    private static final UUID SOFTWARE_REVISION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** A connection attempt to a band out of range ends like the system's: after 30 s, status 133. */
    private static final long CONNECT_TIMEOUT = 30000;
    private static final int GATT_ERROR = 133;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CommandChannel commandChannel = new CommandChannel();
    private final FileChannel fileChannel = new FileChannel();
    private final List<BandChannel> channels = new ArrayList<>(Arrays.<BandChannel>asList(commandChannel, fileChannel));
    private final Set<UUID> notifying = new HashSet<>();
    private final BandChannel.Link link = new BandChannel.Link() {
        @Override
        public void notify(UUID service, UUID characteristic, byte[] value) {
            push(service, characteristic, value);
        }
    };

    private BluetoothDevice device;
    private ScanResult advertisement;
    private boolean inRange;
    private boolean answering = true;
    /** The app's link while it is up, and the app's callback on it. */
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;

    /**
     * Switches the phone's Bluetooth on and puts the band, powered, next to it.
     */
    public StandInBand install() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                onConnectGatt(newGatt);
            }
        });
        // The advertisement is built once, so every report carries the same RSSI and the
        // install-time timestamp; a real scan result carries the signal strength measured for that
        // packet and the time it was received.
        advertisement = new ScanResult(device, ScanRecord.parseFromBytes(advertisingData()), RSSI,
                SystemClock.elapsedRealtimeNanos());
        powerOn();
        return this;
    }

    /**
     * In range and advertising: scans from now on see it, and so do the ones running.
     */
    public void powerOn() {
        inRange = true;
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        shadowOf(scanner).addScanResult(advertisement);
        // Each scan already running is handed the advertisement once, here. A real advertising
        // device reaches a scan with CALLBACK_TYPE_ALL_MATCHES again with each advertisement
        // heard.
        for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
        }
    }

    /**
     * Out of range: the link drops (the app's callback hears it) and scans no longer see it.
     */
    public void goOutOfRange() {
        inRange = false;
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        Set<ScanResult> results = ReflectionHelpers.getField(shadowOf(scanner), "scanResults");
        results.remove(advertisement);
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(ADDRESS);
        }
    }

    /**
     * false: writes still go through, but nothing is handed to the channels, so nothing answers.
     */
    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    /**
     * Notifies a value on a characteristic, if the link is up and the app turned its
     * notifications on.
     */
    public void push(UUID service, UUID characteristic, byte[] value) {
        if (gatt == null || shadowOf(gatt).isClosed() || !notifying.contains(characteristic)) {
            return;
        }
        BluetoothGattCharacteristic target = gatt.getService(service).getCharacteristic(characteristic);
        target.setValue(value);
        if (Build.VERSION.SDK_INT >= 33) {
            appCallback.onCharacteristicChanged(gatt, target, value.clone());
        } else {
            appCallback.onCharacteristicChanged(gatt, target);
        }
    }

    public boolean isConnected() {
        return gatt != null;
    }

    /**
     * The channels, in the order they are offered each write; a test may add its own.
     */
    public List<BandChannel> getChannels() {
        return channels;
    }

    public CommandChannel getCommandChannel() {
        return commandChannel;
    }

    public FileChannel getFileChannel() {
        return fileChannel;
    }

    private void onConnectGatt(final BluetoothGatt newGatt) {
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        final BluetoothGattCallback callback = shadow.getGattCallback();
        shadow.setGattCallback(new Relay(newGatt, callback));
        // readRemoteRssi always reports the same -62 here, whereas a real link reports the signal
        // strength measured at the time of the read.
        shadow.setRssi(RSSI);
        for (BluetoothGattService service : services()) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    shadow.allowCharacteristicNotification(characteristic);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shadow.isClosed()) {
                    return;
                }
                if (inRange) {
                    shadow.notifyConnection(ADDRESS);
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!shadow.isClosed() && !shadow.isConnected()) {
                            callback.onConnectionStateChange(newGatt, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
                        }
                    }
                }, CONNECT_TIMEOUT);
            }
        });
    }

    /**
     * Stands between the phone's GATT and the app's callback: passes every event on, and takes
     * the band's part of the link (connection state, writes, notification switches).
     */
    private class Relay extends BluetoothGattCallback {
        private final BluetoothGatt own;
        private final BluetoothGattCallback app;

        Relay(BluetoothGatt own, BluetoothGattCallback app) {
            this.own = own;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt = own;
                appCallback = app;
            } else if (gatt == own) {
                gatt = null;
                appCallback = null;
                notifying.clear();
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            app.onCharacteristicWrite(g, characteristic, status);
            if (!answering || gatt != own) {
                return;
            }
            UUID service = characteristic.getService().getUuid();
            for (BandChannel channel : new ArrayList<>(channels)) {
                if (channel.onWrite(service, characteristic.getUuid(), value, link)) {
                    return;
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                notifying.add(descriptor.getCharacteristic().getUuid());
            } else {
                notifying.remove(descriptor.getCharacteristic().getUuid());
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(g, characteristic, value, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(g, characteristic, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }

    /**
     * A fresh set of the band's services for each connection.
     */
    private List<BluetoothGattService> services() {
        BluetoothGattService command = new BluetoothGattService(Constants.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        command.addCharacteristic(writable(Constants.UUID_WRITE));
        command.addCharacteristic(notifiable(Constants.UUID_READ));
        BluetoothGattService serial = new BluetoothGattService(SERIAL_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        serial.addCharacteristic(notifiable(SERIAL_NOTIFY));
        serial.addCharacteristic(writable(SERIAL_WRITE));
        BluetoothGattService info = new BluetoothGattService(DEVICE_INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(readable(FIRMWARE_REVISION, FIRMWARE));
        info.addCharacteristic(readable(HARDWARE_REVISION, HARDWARE));
        info.addCharacteristic(readable(SOFTWARE_REVISION, SOFTWARE));
        return Arrays.asList(command, serial, info);
    }

    private static BluetoothGattCharacteristic writable(UUID uuid) {
        return new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    private static BluetoothGattCharacteristic notifiable(UUID uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return characteristic;
    }

    private static BluetoothGattCharacteristic readable(UUID uuid, String value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value.getBytes(Charset.forName("UTF-8")));
        return characteristic;
    }

    /**
     * Flags, complete name, and the command service as a complete list of 128-bit UUIDs.
     */
    private static byte[] advertisingData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] name = NAME.getBytes(Charset.forName("UTF-8"));
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        out.write(17);
        out.write(0x07);
        long low = Constants.UUID_SERVICE.getLeastSignificantBits();
        long high = Constants.UUID_SERVICE.getMostSignificantBits();
        for (int i = 0; i < 8; i++) {
            out.write((int) (low >>> (8 * i)));
        }
        for (int i = 0; i < 8; i++) {
            out.write((int) (high >>> (8 * i)));
        }
        return out.toByteArray();
    }
}
