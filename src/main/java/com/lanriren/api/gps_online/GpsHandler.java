/*
 * Drives an A-GPS file upload from the band's answers and forwards the band's A-GPS requests. init
 * stores the callback and opens the notifications. checkFile loads the file into the shared
 * FileTransfer and remembers its name, and start sends the init frame. After that, onFrame is the
 * only driver: each successful answer to init or to a block sends the next block, and once no
 * block is left it sends end. An error, or the answer to end, stops the transfer and reports it.
 */
package com.lanriren.api.gps_online;

import com.lanriren.api.file.FileTransfer;
import com.lanriren.api.utils.SerialPortHandle;
import com.lanriren.ble.base.IBleManagerSrv;

import java.io.File;

/**
 * Sends online A-GPS data to the band as a file (FileTransfer, named after the file on the
 * phone) and passes on the band's A-GPS requests (action 0x41). The end of a transfer is
 * reported as onActionResult(0x33, status); a failed step with its action and status.
 */
public class GpsHandler extends SerialPortHandle {

    private static final int ACTION_AGPS = 0x41;

    private HandlerCallback mCallback;
    private FileTransfer mTransfer = new FileTransfer();
    private String mName;
    /**
     * True only between start and the final answer; while it is false, transfer frames are
     * ignored.
     */
    private boolean mSending;

    public GpsHandler(IBleManagerSrv iBleManagerSrv) {
        super(iBleManagerSrv);
    }

    /**
     * Turns the notifications on, so the band's A-GPS requests reach the callback.
     */
    public void init(HandlerCallback callback) {
        mCallback = callback;
        open();
    }

    /**
     * Must precede start, which reads the name and data set here.
     */
    public boolean checkFile(String path) {
        mName = new File(path).getName();
        return mTransfer.readFile(path);
    }

    /**
     * Sends the file loaded by checkFile.
     */
    public void start() {
        // Set before sending, so the answer to init is not dropped as stray.
        mSending = true;
        open();
        send(FileTransfer.ACTION_INIT, mTransfer.initPayload(FileTransfer.TYPE_FILE, mName));
    }

    /**
     * Asks the band to send its A-GPS request.
     */
    public void testSend() {
        open();
        send(ACTION_AGPS, null);
    }

    @Override
    public void endAndRelease() {
        // Clearing the callback first drops any frame that arrives during release.
        mCallback = null;
        super.endAndRelease();
    }

    @Override
    protected void onFrame(int action, byte[] payload) {
        if (action == ACTION_AGPS) {
            if (mCallback != null) {
                mCallback.onRequestAGPS();
            }
            return;
        }
        // Answers outside the init..end range, or arriving when no transfer runs, are ignored.
        if (!mSending || action < FileTransfer.ACTION_INIT || action > FileTransfer.ACTION_END) {
            return;
        }
        int status = status(payload);
        // For a 2500-byte file: the init answer sends block 1, its answer sends block 2, then
        // block 3. The next answer finds nextBlock null and sends end with no payload, and the
        // answer to end is reported.
        if (status == 0 && action != FileTransfer.ACTION_END) {
            byte[] block = mTransfer.nextBlock();
            send(block == null ? FileTransfer.ACTION_END : FileTransfer.ACTION_DATA, block);
        } else {
            // Any non-zero status, or the answer to end, finishes the transfer, and the same
            // action and status are reported.
            mSending = false;
            onActionResult(action, status);
        }
    }

    @Override
    protected void onActionResult(int action, int status) {
        if (mCallback != null) {
            mCallback.onActionResult(action, status);
        }
    }

    public interface HandlerCallback {
        void onActionResult(int action, int errCode);

        void onRequestAGPS();
    }
}
