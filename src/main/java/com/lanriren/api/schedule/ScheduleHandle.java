/*
 * Packs a list of reminders into one byte array, hands it to a FileTransfer, then runs the
 * transfer over the serial-port frame. start sends the init frame, and each successful answer to
 * init or data makes onFrame send the next block, or the end frame once nextBlock returns null.
 * mSending gates the flow, and any non-zero status or the answer to end clears it and reports to
 * the callback.
 */
package com.lanriren.api.schedule;

import com.lanriren.api.file.FileTransfer;
import com.lanriren.api.utils.SerialPortHandle;
import com.lanriren.ble.base.DataTransferUtils;
import com.lanriren.ble.base.IBleManagerSrv;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Sends a batch of schedule reminders to the band as a file of type schedule (FileTransfer):
 * time stamp(4), count(1), then per reminder start(4), end(4), repeat(1), detail(4), title
 * length(2), title in UTF-8. Batches sent with the same time stamp add to the band's list; a
 * new time stamp replaces it.
 */
public class ScheduleHandle extends SerialPortHandle {

    private static final String NAME = "schedule";

    private SimpleCallback mCallback;
    private FileTransfer mTransfer = new FileTransfer();
    private boolean mSending;

    public ScheduleHandle(IBleManagerSrv iBleManagerSrv) {
        super(iBleManagerSrv);
    }

    public void init(SimpleCallback callback) {
        mCallback = callback;
    }

    /**
     * Builds the file for this batch; false if there is nothing to send.
     */
    public boolean checkData(int timeStamp, List<ScheduleEntity> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(DataTransferUtils.intToBytes(timeStamp), 0, 4);
        // The count takes one byte, because ByteArrayOutputStream.write(int) keeps only the low 8
        // bits, so 256 reminders would be written as 0.
        out.write(list.size());
        for (ScheduleEntity entity : list) {
            // A null title is sent as length 0 with no title bytes.
            byte[] title = (entity.mTitle == null ? "" : entity.mTitle).getBytes(Charset.forName("UTF-8"));
            out.write(DataTransferUtils.intToBytes(entity.mStartTime), 0, 4);
            out.write(DataTransferUtils.intToBytes(entity.mEndTime), 0, 4);
            // The repeat type also keeps only its low byte.
            out.write(entity.mRepeatType);
            out.write(DataTransferUtils.intToBytes(entity.mDetail), 0, 4);
            // The length is the UTF-8 byte count, not the character count; for example, a title of
            // two three-byte characters writes length 6.
            out.write(DataTransferUtils.shortToBytes((short) title.length), 0, 2);
            out.write(title, 0, title.length);
        }
        return mTransfer.setData(out.toByteArray());
    }

    public void start() {
        mSending = true;
        // Notifications are switched on before init is queued, so the answer to init is not
        // missed.
        open();
        send(FileTransfer.ACTION_INIT, mTransfer.initPayload(FileTransfer.TYPE_SCHEDULE, NAME));
    }

    @Override
    protected void onFrame(int action, byte[] payload) {
        // Only actions numbered from ACTION_INIT to ACTION_END belong to this handle; anything
        // else, and anything arriving after the transfer stopped, is dropped.
        if (!mSending || action < FileTransfer.ACTION_INIT || action > FileTransfer.ACTION_END) {
            return;
        }
        int status = status(payload);
        if (status != 0) {
            mSending = false;
            onActionResult(action, status);
        } else if (action == FileTransfer.ACTION_END) {
            mSending = false;
            if (mCallback != null) {
                mCallback.onComplete();
            }
        } else {
            // Progress is reported after each acknowledged data block, before the next block is
            // taken; the answer to init reports none.
            if (action == FileTransfer.ACTION_DATA && mCallback != null) {
                mCallback.onProgress(mTransfer.getProgress());
            }
            byte[] block = mTransfer.nextBlock();
            send(block == null ? FileTransfer.ACTION_END : FileTransfer.ACTION_DATA, block);
        }
    }

    @Override
    protected void onActionResult(int action, int status) {
        if (mCallback != null) {
            mCallback.onActionResult(action, status);
        }
    }

    public interface SimpleCallback {
        void onActionResult(int action, int errCode);

        void onComplete();

        void onProgress(int percent);
    }
}
