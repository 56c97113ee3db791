/*
 * Drives one firmware file to the band. checkFile loads it, and the caller then calls start, init,
 * sendPacket and check in that order. Meanwhile onFrame sends the further data blocks by itself,
 * one on each acknowledgement. mUpdating gates all incoming frames, and endAndRelease stops the
 * reporting.
 */
package com.lanriren.api;

import com.lanriren.api.file.FileTransfer;
import com.lanriren.api.utils.SerialPortHandle;
import com.lanriren.ble.base.IBleManagerSrv;

import java.io.File;

/**
 * Firmware update over the serial-port service, one step at a time, each started by the caller
 * after the previous one reported status 0 through onActionResult:
 * start (0x30, band gets ready) reports action 1, init (FileTransfer init, type firmware)
 * action 2, sendPacket (all blocks, one after each acknowledgement) action 3, check (end, the
 * band compares size and CRC) action 4.
 */
public class DfuHandle extends SerialPortHandle {

    private static final int ACTION_START = 0x30;

    /**
     * Cleared in endAndRelease, so every use first checks for null.
     */
    private IOpResult mOpResult;
    private FileTransfer mTransfer = new FileTransfer();
    private String mName;
    private boolean mUpdating;

    public DfuHandle(IBleManagerSrv iBleManagerSrv) {
        super(iBleManagerSrv);
    }

    public boolean checkFile(String path) {
        // Keeps only the file name, without directories, for the init payload.
        mName = new File(path).getName();
        return mTransfer.readFile(path);
    }

    public void start(IOpResult opResult) {
        mOpResult = opResult;
        // Set before the first send, so onFrame does not drop the band's answer to 0x30.
        mUpdating = true;
        open();
        send(ACTION_START, null);
    }

    public void init() {
        send(FileTransfer.ACTION_INIT, mTransfer.initPayload(FileTransfer.TYPE_FIRMWARE, mName));
    }

    public void sendPacket() {
        mTransfer.rewind();
        // Sends only the first block here; the rest follow from onFrame, one per successful
        // acknowledgement.
        send(FileTransfer.ACTION_DATA, mTransfer.nextBlock());
    }

    public void check() {
        send(FileTransfer.ACTION_END, null);
    }

    @Override
    public void endAndRelease() {
        mOpResult = null;
        // Once cleared, onFrame ignores answers that are still arriving after release.
        mUpdating = false;
        super.endAndRelease();
    }

    @Override
    protected void onFrame(int action, byte[] payload) {
        // Drops frames while no update is running, and drops actions outside 0x30 to
        // FileTransfer.ACTION_END.
        if (!mUpdating || action < ACTION_START || action > FileTransfer.ACTION_END) {
            return;
        }
        int status = status(payload);
        // A successful data acknowledgement reports progress and sends the next block. The data
        // step reports through onActionResult only when nextBlock returns null or the status is an
        // error.
        if (action == FileTransfer.ACTION_DATA && status == 0) {
            if (mOpResult != null) {
                mOpResult.onProgress(mTransfer.getProgress());
            }
            byte[] block = mTransfer.nextBlock();
            if (block != null) {
                send(FileTransfer.ACTION_DATA, block);
                return;
            }
        }
        onActionResult(action, status);
    }

    /**
     * Reports the step of the action: 0x30 is 1, init 2, data 3, end 4.
     */
    @Override
    protected void onActionResult(int action, int status) {
        if (mOpResult != null) {
            mOpResult.onActionResult(action - ACTION_START + 1, status);
        }
    }

    public interface IOpResult {
        void onProgress(int percent);

        void onActionResult(int action, int status);
    }
}
