/*
 * One shared handle carries many requests over the band's serial-port service. Each public method
 * opens the service and sends one action. onFrame decodes every answer by its action code and
 * passes it to a snapshot of the registered callbacks. File sending is a chain driven by
 * acknowledgements: init, then one data block per successful answer, then end. mSending guards
 * that chain. Requests without an error callback of their own report through onActionResult.
 */
package com.lanriren.api.file;

import android.content.Context;

import com.lanriren.api.dfu_temperature.TemperatureEntity;
import com.lanriren.api.dfu_temperature.TemperatureOnceEntity;
import com.lanriren.api.utils.SerialPortHandle;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.DataTransferUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's side of the band's file service: sends files (device files, watch faces, the time
 * background, A-GPS data) with FileTransfer, reads and deletes watch faces, sends the music
 * state and reads temperatures. Every answer starts with a status byte, 0 for success.
 * <ul>
 * <li>0x40 names of the files the band needs: count(1), then length(1) + name each</li>
 * <li>0x41 A-GPS: sent by the band when it wants online A-GPS data; testSend asks for one</li>
 * <li>0x42 watch faces: count(1), then deletable(1), length(1), name each</li>
 * <li>0x43 delete a watch face: name</li>
 * <li>0x44 music: playing(1), mode(1), volume 0-100(1), title</li>
 * <li>0x50 temperature series of a day: index(1) days back; answer index(1), count(1), values(2 each, 0.01 °C)</li>
 * <li>0x51 single temperatures of a day: index(1); answer count(1), then time(4, seconds), value(2, 0.01 °C) each</li>
 * </ul>
 * Callbacks are kept one per registering class, so a screen that registers again replaces its
 * earlier callback and different screens all hear the band.
 */
public class FileHandle extends SerialPortHandle {

    private static final int ACTION_FILE_NAMES = 0x40;
    private static final int ACTION_AGPS = 0x41;
    private static final int ACTION_PLATES = 0x42;
    private static final int ACTION_PLATE_DELETE = 0x43;
    private static final int ACTION_MUSIC = 0x44;
    private static final int ACTION_TEMPERATURE_SERIES = 0x50;
    private static final int ACTION_TEMPERATURE_ONCE = 0x51;

    /**
     * Names, watch-face names and music titles are all UTF-8 on the wire.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Read and replaced only inside the synchronized getInstance.
     */
    private static FileHandle sInstance;

    /**
     * Keyed by the callback's class. Putting an existing class replaces the value but keeps its
     * first position, so callbacks are called in order of first registration.
     */
    private Map<Class<?>, ICallback> mCallbacks = new LinkedHashMap<>();
    /**
     * Holds the loaded file and hands out its blocks and progress.
     */
    private FileTransfer mTransfer = new FileTransfer();
    /**
     * True from a file's init until its end is answered; transfer answers outside it belong to
     * another handle.
     */
    private boolean mSending;

    private FileHandle(Context context) {
        super(BleOperateManager.getInstance(context));
    }

    /**
     * One handle per application, on that application's BLE manager.
     */
    public static synchronized FileHandle getInstance(Context context) {
        // The manager is compared by reference. When it differs, a new handle is made with no
        // callbacks and none of the old transfer state.
        if (sInstance == null || sInstance.iBleManagerSrv != BleOperateManager.getInstance(context)) {
            sInstance = new FileHandle(context);
        }
        return sInstance;
    }

    public synchronized void registerCallback(ICallback callback) {
        mCallbacks.put(callback.getClass(), callback);
    }

    private synchronized List<ICallback> callbacks() {
        // Dispatch loops over this copy, taken under the lock. Callbacks therefore run without the
        // lock and may register, or release the handle, while being called.
        return new ArrayList<>(mCallbacks.values());
    }

    /**
     * Asks the band which files it needs; the names come back through onFileNames.
     */
    public void start() {
        open();
        send(ACTION_FILE_NAMES, null);
    }

    /**
     * Drops the callbacks first so answers still arriving are not reported, then turns the
     * notifications off.
     */
    @Override
    public void endAndRelease() {
        // Uses the same lock as registerCallback and callbacks(), so a dispatch copy is taken
        // either wholly before or wholly after the clear.
        synchronized (this) {
            mCallbacks.clear();
        }
        super.endAndRelease();
    }

    /**
     * Asks the band to send its A-GPS request, which then comes back through onRequestAGPS.
     */
    public void testSend() {
        open();
        send(ACTION_AGPS, null);
    }

    public boolean checkFile(String path) {
        return mTransfer.readFile(path);
    }

    public boolean executeFilePrepare(String path) {
        return checkFile(path);
    }

    public boolean checkData(byte[] data) {
        // Loads bytes from memory instead of a file, for the same init, data and end chain.
        return mTransfer.setData(data);
    }

    /**
     * Sends the file loaded by checkFile/checkData under this name.
     */
    public void cmdFileInit(String name) {
        executeFileInit(name, FileTransfer.TYPE_FILE);
    }

    public void executeFileInit(String name, int type) {
        // Set before sending, so the init answer passes the mSending check in onFrame.
        mSending = true;
        open();
        send(FileTransfer.ACTION_INIT, mTransfer.initPayload(type, name));
    }

    public void executeFileDelete(String name) {
        open();
        // The payload is the bare name bytes, with no length byte.
        send(ACTION_PLATE_DELETE, name.getBytes(UTF_8));
    }

    public void startObtainPlate() {
        open();
        send(ACTION_PLATES, null);
    }

    public void startObtainSeries(int index) {
        open();
        // Only the low 8 bits of index are sent, so 256 would ask for day 0.
        send(ACTION_TEMPERATURE_SERIES, new byte[]{(byte) index});
    }

    public void startObtainOnce(int index) {
        open();
        send(ACTION_TEMPERATURE_ONCE, new byte[]{(byte) index});
    }

    public void executeMusicSend(boolean playing, int mode, int volume, String title) {
        byte[] text = (title == null ? "" : title).getBytes(UTF_8);
        // E.g. playing, mode 1, volume 80 and title "Song" give 1, 1, 80 and then the 4 title
        // bytes. A null title sends just the 3 header bytes.
        byte[] payload = new byte[3 + text.length];
        payload[0] = (byte) (playing ? 1 : 0);
        payload[1] = (byte) mode;
        payload[2] = (byte) volume;
        System.arraycopy(text, 0, payload, 3, text.length);
        open();
        send(ACTION_MUSIC, payload);
    }

    @Override
    protected void onFrame(int action, byte[] payload) {
        // Read for every action because each answer starts with its status; the answer's data
        // begins at payload[1].
        int status = status(payload);
        switch (action) {
            case ACTION_AGPS:
                // The band starts this exchange, so no status is checked.
                for (ICallback callback : callbacks()) {
                    callback.onRequestAGPS();
                }
                break;
            case FileTransfer.ACTION_INIT:
            case FileTransfer.ACTION_DATA:
                // Answers that arrive while no send is running are ignored.
                if (!mSending) {
                    break;
                }
                if (status != 0) {
                    // A failed step ends the send, so any later transfer answers are dropped.
                    mSending = false;
                    onActionResult(action, status);
                    break;
                }
                // Progress is reported only after data acknowledgements, not after init.
                if (action == FileTransfer.ACTION_DATA) {
                    for (ICallback callback : callbacks()) {
                        callback.onProgress(mTransfer.getProgress());
                    }
                }
                byte[] block = mTransfer.nextBlock();
                // After the last block, nextBlock returns null and the chain moves on to end with
                // no payload.
                send(block == null ? FileTransfer.ACTION_END : FileTransfer.ACTION_DATA, block);
                break;
            case FileTransfer.ACTION_END:
                if (!mSending) {
                    break;
                }
                // Cleared before reporting, so a repeated end answer is not reported twice.
                mSending = false;
                if (status != 0) {
                    onActionResult(action, status);
                    break;
                }
                for (ICallback callback : callbacks()) {
                    callback.onComplete();
                }
                break;
            case ACTION_FILE_NAMES:
                if (status != 0) {
                    onActionResult(action, status);
                    break;
                }
                List<String> names = new ArrayList<>();
                // Entries are length-prefixed from offset 2: data 0, 2, 3, 'a', 'b', 'c', 1, 'x'
                // gives "abc" and "x".
                for (int i = 0, index = 2; i < (payload[1] & 0xFF); i++) {
                    int length = payload[index] & 0xFF;
                    names.add(new String(payload, index + 1, length, UTF_8));
                    index += 1 + length;
                }
                for (ICallback callback : callbacks()) {
                    callback.onFileNames(names);
                }
                break;
            case ACTION_PLATES:
                List<PlateEntity> plates = new ArrayList<>();
                // Checking status in the loop condition skips parsing on error. Each entry is a
                // flag, a length and a name, so index moves by 2 + length.
                for (int i = 0, index = 2; status == 0 && i < (payload[1] & 0xFF); i++) {
                    PlateEntity plate = new PlateEntity();
                    plate.mDelete = payload[index] != 0;
                    int length = payload[index + 1] & 0xFF;
                    plate.mPlateName = new String(payload, index + 2, length, UTF_8);
                    plates.add(plate);
                    index += 2 + length;
                }
                for (ICallback callback : callbacks()) {
                    // Every callback gets either the list or the error status, never both.
                    if (status == 0) {
                        callback.onUpdatePlate(plates);
                    } else {
                        callback.onUpdatePlateError(status);
                    }
                }
                break;
            case ACTION_PLATE_DELETE:
                for (ICallback callback : callbacks()) {
                    if (status == 0) {
                        callback.onDeletePlate();
                    } else {
                        callback.onDeletePlateError(status);
                    }
                }
                break;
            case ACTION_MUSIC:
                // Both success (status 0) and failure go out here, since music has no callback of
                // its own.
                onActionResult(action, status);
                break;
            case ACTION_TEMPERATURE_SERIES:
                if (status != 0) {
                    onActionResult(action, status);
                    break;
                }
                TemperatureEntity entity = new TemperatureEntity();
                entity.mIndex = payload[1] & 0xFF;
                // The count is at byte 2, then two bytes per value from byte 3, read unsigned and
                // scaled, so 3650 becomes 36.50 °C.
                entity.mValues = new float[payload[2] & 0xFF];
                for (int i = 0; i < entity.mValues.length; i++) {
                    entity.mValues[i] = (DataTransferUtils.bytesToShort(payload, 3 + i * 2) & 0xFFFF) / 100f;
                }
                for (ICallback callback : callbacks()) {
                    callback.onUpdateTemperature(entity);
                }
                break;
            case ACTION_TEMPERATURE_ONCE:
                if (status != 0) {
                    onActionResult(action, status);
                    break;
                }
                List<TemperatureOnceEntity> list = new ArrayList<>();
                // Records are 6 bytes each from offset 2, with the time at 2 + 6i and the value at
                // 6 + 6i; record 1 reads bytes 8 and 12.
                for (int i = 0; i < (payload[1] & 0xFF); i++) {
                    TemperatureOnceEntity once = new TemperatureOnceEntity();
                    // The mask reads the seconds as unsigned 32 bits before the long multiply to
                    // milliseconds.
                    once.mTime = (DataTransferUtils.bytesToInt(payload, 2 + i * 6) & 0xFFFFFFFFL) * 1000L;
                    once.mValue = (DataTransferUtils.bytesToShort(payload, 6 + i * 6) & 0xFFFF) / 100f;
                    list.add(once);
                }
                for (ICallback callback : callbacks()) {
                    callback.onUpdateTemperatureList(list);
                }
                break;
            default:
                // Answers of other handles on the same service.
                break;
        }
    }

    @Override
    protected void onActionResult(int action, int status) {
        // Every registered callback sees each such result, whichever screen sent the request.
        for (ICallback callback : callbacks()) {
            callback.onActionResult(action, status);
        }
    }
}
