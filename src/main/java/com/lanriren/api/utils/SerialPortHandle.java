/*
 * Gives subclasses a framed request-and-answer channel. send packs a frame and queues a write, and
 * open registers localEventCallback for notifications. Each notification is buffered by join until
 * the declared length is reached, checked by checkFrame and passed to onFrame. Write failures come
 * back through onOpResult as onActionResult, using mSendingAction, so only the action sent last is
 * known when a write fails.
 */
package com.lanriren.api.utils;

import android.util.Log;

import com.lanriren.ble.base.DataTransferUtils;
import com.lanriren.ble.base.IBleManagerSrv;
import com.lanriren.ble.base.OnGattEventCallback;
import com.lanriren.ble.base.request.BaseRequest;
import com.lanriren.ble.base.request.EnableNotifyRequest;
import com.lanriren.ble.base.request.WriteRequest;

import java.util.Arrays;
import java.util.UUID;

/**
 * Base of the handles that talk over the band's serial-port service, with the same frame as
 * EcgHandle and PersonalizationSettingHandle: 0xBC, action, payload length (2), CRC16 of the
 * payload (2), payload; numbers little-endian. Answers may come in several notifications and
 * are joined by the declared length, then dropped if the CRC does not match. Answers echo the
 * action of the request. Every handle with notifications on sees every answer, so each one
 * ignores the actions that are not its own.
 */
public abstract class SerialPortHandle {

    private static final String TAG = "SerialPort";

    public static final UUID SERIAL_PORT_SERVICE = UUID.fromString("de5bf728-d711-4e47-af26-65e3012a5dc7");
    public static final UUID SERIAL_PORT_CHARACTER_NOTIFY = UUID.fromString("de5bf729-d711-4e47-af26-65e3012a5dc7");
    public static final UUID SERIAL_PORT_CHARACTER_WRITE = UUID.fromString("de5bf72a-d711-4e47-af26-65e3012a5dc7");

    protected IBleManagerSrv iBleManagerSrv;
    /**
     * The same object is used both to enable and to disable, because BleOperateManager files this
     * handle's receiver under the request.
     */
    private EnableNotifyRequest enableNotifyRequest = new EnableNotifyRequest(SERIAL_PORT_SERVICE,
            SERIAL_PORT_CHARACTER_NOTIFY);
    /**
     * The frame being assembled, sized from the length field of its first piece; null between
     * frames.
     */
    private byte[] mFrame;
    private int mReceived;
    /**
     * The action of the last frame sent, used to name a failed write.
     */
    private int mSendingAction;

    private OnGattEventCallback localEventCallback = new OnGattEventCallback() {
        @Override
        public void onReceivedData(UUID uuid, byte[] data) {
            Log.i(TAG, "onReceivedData: " + DataTransferUtils.getHexString(data));
            byte[] frame = data == null ? null : join(data);
            if (frame == null) {
                return;
            }
            if (checkFrame(frame)) {
                // The payload is everything after the six header bytes; the action is read
                // unsigned.
                onFrame(frame[1] & 0xFF, Arrays.copyOfRange(frame, 6, frame.length));
            } else {
                Log.e(TAG, "CRC error, frame dropped");
            }
        }

        @Override
        public void onOpResult(BaseRequest request, int status) {
            // Only failed writes are reported, as the action of the frame being written.
            if (status != 0 && request instanceof WriteRequest) {
                onActionResult(mSendingAction, status);
            }
        }
    };

    protected SerialPortHandle(IBleManagerSrv iBleManagerSrv) {
        this.iBleManagerSrv = iBleManagerSrv;
    }

    /**
     * Called with the action and payload of each whole frame whose CRC matched.
     */
    protected abstract void onFrame(int action, byte[] payload);

    /**
     * Called with the status of an action: a failed write, or an answer that has no other
     * report.
     */
    protected abstract void onActionResult(int action, int status);

    /**
     * Turns the band's notifications on for this handle; answers arrive only after this.
     */
    protected void open() {
        enableNotifyRequest.setEnable(true);
        iBleManagerSrv.execute(enableNotifyRequest, localEventCallback);
    }

    public void endAndRelease() {
        enableNotifyRequest.setEnable(false);
        // Passes no callback, so the disable only removes this receiver; notifications stay on
        // while another handle on the same characteristic still has one.
        iBleManagerSrv.execute(enableNotifyRequest, null);
    }

    protected void send(int action, byte[] payload) {
        byte[] frame = pack(action, payload);
        Log.i(TAG, "send: " + DataTransferUtils.getHexString(frame));
        // Set before the write is queued, so a later send overwrites it even if the earlier write
        // has not failed yet.
        mSendingAction = action;
        // BleOperateManager splits the frame into packets of JPackageManager's length and writes
        // them in order.
        WriteRequest request = WriteRequest.getNoRspInstance(SERIAL_PORT_SERVICE, SERIAL_PORT_CHARACTER_WRITE);
        request.setValue(frame);
        iBleManagerSrv.execute(request, localEventCallback);
    }

    /**
     * Frames a payload; an empty or null payload has length 0 and CRC FF FF.
     */
    public static byte[] pack(int action, byte[] payload) {
        int length = payload == null ? 0 : payload.length;
        byte[] frame = new byte[6 + length];
        frame[0] = (byte) 0xBC;
        frame[1] = (byte) action;
        // The length is written as DataTransferUtils writes a short; lengths over 65535 wrap when
        // cast to short.
        System.arraycopy(DataTransferUtils.shortToBytes((short) length), 0, frame, 2, 2);
        // The CRC covers only the payload, not the header.
        System.arraycopy(DataTransferUtils.shortToBytes((short) CRC16.calcCrc16(length == 0 ? new byte[0] : payload)), 0, frame, 4, 2);
        if (length > 0) {
            System.arraycopy(payload, 0, frame, 6, length);
        }
        return frame;
    }

    /**
     * True if the frame has the marker, its declared length and the CRC of its payload.
     */
    public static boolean checkFrame(byte[] frame) {
        // The length and the CRC are compared unsigned, and the declared length must exactly equal
        // the number of bytes after the header.
        return frame.length >= 6 && (frame[0] & 0xFF) == 0xBC
                && (DataTransferUtils.bytesToShort(frame, 2) & 0xFFFF) == frame.length - 6
                && (DataTransferUtils.bytesToShort(frame, 4) & 0xFFFF) == CRC16.calcCrc16(Arrays.copyOfRange(frame, 6, frame.length));
    }

    /**
     * Adds one notification to the frame being received; returns the frame once it is whole.
     * A piece that neither continues a frame nor starts one is ignored.
     */
    private byte[] join(byte[] data) {
        if (mFrame == null) {
            // A first piece must hold the whole six-byte header so that the length can be read.
            if (data.length < 6 || (data[0] & 0xFF) != 0xBC) {
                return null;
            }
            mFrame = new byte[6 + (DataTransferUtils.bytesToShort(data, 2) & 0xFFFF)];
            mReceived = 0;
        }
        // Bytes past the declared length are dropped: length 10 makes a 16-byte frame, so a
        // 20-byte piece fills it and its last 4 bytes are lost.
        int length = Math.min(data.length, mFrame.length - mReceived);
        System.arraycopy(data, 0, mFrame, mReceived, length);
        mReceived += length;
        if (mReceived < mFrame.length) {
            return null;
        }
        byte[] frame = mFrame;
        mFrame = null;
        return frame;
    }

    /**
     * First payload byte of an answer: 0 for success.
     */
    protected static int status(byte[] payload) {
        // An empty payload counts as success.
        return payload.length > 0 ? payload[0] & 0xFF : 0;
    }
}
