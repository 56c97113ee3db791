/*
 * Runs BleOperateManager and the scanner against StandInBand, which each test installs afresh. The
 * tests check what the app layer sees: scan callbacks, connection events, answers through
 * OdmHandle, splitting of long writes, a device-information read, and failure when the band goes
 * away. Results arrive through the main looper, so every step is followed by idle() before it is
 * asserted on. A connection listener added in setUp records each event as a string in the events
 * list, in the order heard.
 */
package com.lanriren.ble.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.JPackageManager;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.HeartRateSettingReq;
import com.lanriren.api.rsp.HeartRateSettingRsp;
import com.lanriren.ble.base.request.BaseRequest;
import com.lanriren.ble.base.request.WriteRequest;
import com.lanriren.ble.base.scan.ScanRecord;
import com.lanriren.ble.base.scan.ScanWrapperCallback;
import com.lanriren.ble.ble_base_srv.DeviceInfoHandle;
import com.lanriren.ble.ble_base_srv.IOpResponse;
import com.lanriren.standin.BandChannel;
import com.lanriren.standin.StandInBand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The band's link (BleOperateManager) against the stand-in band: finding it, binding, a setting
 * written and read back through OdmHandle, split writes, device information, a lost link.
 */
@RunWith(RobolectricTestRunner.class)
public class BleOperateManagerTest {
    private Application app;
    private StandInBand band;
    private BleOperateManager manager;
    /**
     * Entries are "connecting", "connected", "disconnected", or "failed " followed by the status.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // install() returns the band, so tests can change its behaviour and inspect its state.
        band = new StandInBand().install();
        manager = BleOperateManager.getInstance(app);
        manager.addOnConnectionChangeListener(new SimpleConnectionChangeListener() {
            @Override
            public void onConnecting() {
                events.add("connecting");
            }

            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onDisconnected() {
                events.add("disconnected");
            }

            @Override
            public void onConnectedFailed(int status) {
                events.add("failed " + status);
            }
        });
    }

    private static void idle() {
        // Runs what is already due on the main looper without moving the clock, so delayed tasks
        // such as a scan timeout stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aScanFindsTheBandAndEndsByItself() {
        final List<String> seen = new ArrayList<>();
        BleScannerHelper.getScannerInstance().scanDevice(app, null, new ScanWrapperCallback() {
            @Override
            public void onStart() {
                seen.add("start");
            }

            @Override
            public void onStop() {
                seen.add("stop");
            }

            @Override
            public void onScanFailed(int errorCode) {
                seen.add("failed");
            }

            @Override
            public void onParsedData(BluetoothDevice device, ScanRecord scanRecord) {
                seen.add(scanRecord.getDeviceName());
            }

            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                seen.add(device.getAddress());
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
            }
        });
        idle();
        // After onStart, the raw onLeScan callback for the band's advertisement comes before the
        // parsed one, and no failure is reported.
        assertEquals(Arrays.asList("start", StandInBand.ADDRESS, StandInBand.NAME), seen);

        // Moving the clock forward 13 seconds must fire the scan's own timed stop. The test does
        // not pin the timeout exactly, only that it is at most 13 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals("stop", seen.get(seen.size() - 1));
    }

    @Test
    public void bindingConnectsAndTheListenerHearsIt() {
        // Connects by address, without scanning first.
        manager.connectDirectly(StandInBand.ADDRESS);
        idle();

        // Exactly these two events must appear, so no failure and no repeated connecting was
        // raised.
        assertEquals(Arrays.asList("connecting", "connected"), events);
        assertTrue(manager.isConnected());
        assertTrue(band.isConnected());
    }

    @Test
    public void aSettingWrittenIsReadBack() {
        // Resetting before getInstance keeps this test from reusing an OdmHandle left over from an
        // earlier test.
        OdmHandle.reset();
        OdmHandle odmHandle = OdmHandle.getInstance(app);
        manager.connectDirectly(StandInBand.ADDRESS);
        idle();
        final List<HeartRateSettingRsp> answers = new ArrayList<>();
        IOdmOpResponse<HeartRateSettingRsp> response = new IOdmOpResponse<HeartRateSettingRsp>() {
            @Override
            public void onDataResponse(HeartRateSettingRsp rsp) {
                answers.add(rsp);
            }

            @Override
            public void onActionResult(int result) {
            }
        };

        // The write also produces a response, which is why two answers are expected below; the
        // second one answers the read.
        odmHandle.executeReqCmd(HeartRateSettingReq.getWriteInstance(true), response);
        idle();
        odmHandle.executeReqCmd(HeartRateSettingReq.getReadInstance(), response);
        idle();

        assertEquals(2, answers.size());
        assertEquals(0, answers.get(1).getStatus());
        assertEquals(1, answers.get(1).getAction());
        // The enabled flag comes back set, which shows the band kept the value written just
        // before.
        assertTrue(answers.get(1).isEnable());
    }

    @Test
    public void aWriteLongerThanThePacketLengthIsSplit() {
        final List<byte[]> received = new ArrayList<>();
        // The probe is added at the front of the band's channel list, so it receives each written
        // piece.
        band.getChannels().add(0, new BandChannel() {
            @Override
            public boolean onWrite(UUID service, UUID characteristic, byte[] value, Link link) {
                received.add(value);
                return true;
            }
        });
        manager.connectDirectly(StandInBand.ADDRESS);
        idle();
        // The manager splits writes at this packet length.
        int length = JPackageManager.getInstance().getLength();
        // This size gives two full pieces and a 5-byte tail; with a length of 20, the 45 bytes go
        // out as 20, 20 and 5.
        byte[] frame = new byte[2 * length + 5];
        for (int i = 0; i < frame.length; i++) {
            // Each byte holds its own index, wrapping at 256, so a lost, repeated or reordered
            // piece shows up in the comparison.
            frame[i] = (byte) i;
        }
        WriteRequest request = WriteRequest.getNoRspInstance(StandInBand.SERIAL_SERVICE, StandInBand.SERIAL_WRITE);
        request.setValue(frame);
        final List<Integer> results = new ArrayList<>();

        manager.execute(request, new OnGattEventCallback() {
            @Override
            public void onReceivedData(UUID characteristicUuid, byte[] data) {
            }

            @Override
            public void onOpResult(BaseRequest baseRequest, int status) {
                results.add(status);
            }
        });
        idle();

        assertEquals(3, received.size());
        assertArrayEquals(Arrays.copyOfRange(frame, 0, length), received.get(0));
        assertArrayEquals(Arrays.copyOfRange(frame, length, 2 * length), received.get(1));
        assertArrayEquals(Arrays.copyOfRange(frame, 2 * length, frame.length), received.get(2));
        // A single result with status 0 is reported for the whole request, not one per piece.
        assertEquals(Arrays.asList(0), results);
    }

    @Test
    public void theFirmwareVersionIsRead() {
        manager.connectDirectly(StandInBand.ADDRESS);
        idle();
        final List<Object> results = new ArrayList<>();

        // The response gets the firmware string through onReceivedData first, then the status
        // through onOpResult.
        manager.execute(DeviceInfoHandle.getReadFwRequest(), new IOpResponse<DeviceInfoHandle, String>() {
            @Override
            public void onReceivedData(String data) {
                results.add(data);
            }

            @Override
            public void onOpResult(int status) {
                results.add(status);
            }
        });
        idle();

        assertEquals(Arrays.<Object>asList(StandInBand.FIRMWARE, 0), results);
    }

    @Test
    public void aBandOutOfRangeFailsThePendingRequest() {
        OdmHandle.reset();
        OdmHandle odmHandle = OdmHandle.getInstance(app);
        manager.connectDirectly(StandInBand.ADDRESS);
        idle();
        // The band now ignores requests, so the read stays pending until the link is lost.
        band.setAnswering(false);
        final List<Object> results = new ArrayList<>();
        odmHandle.executeReqCmd(HeartRateSettingReq.getReadInstance(), new IOdmOpResponse<HeartRateSettingRsp>() {
            @Override
            public void onDataResponse(HeartRateSettingRsp rsp) {
                results.add(rsp);
            }

            @Override
            public void onActionResult(int result) {
                results.add(result);
            }
        });
        idle();

        // Losing the link must fail the pending read and raise a disconnected event.
        band.goOutOfRange();
        idle();

        // 0 is recorded first and -2 last, and no HeartRateSettingRsp ever reaches the list.
        assertEquals(Arrays.<Object>asList(0, -2), results);
        assertEquals("disconnected", events.get(events.size() - 1));
        assertFalse(manager.isConnected());
    }
}
