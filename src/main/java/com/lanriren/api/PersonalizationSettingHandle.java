/*
 * Sends a stored byte payload to a BLE device as framed writes and turns the device's notified
 * reply frames into result and progress callbacks. A caller stores the payload with
 * checkInputData, calls start to set the IOpResult and enable notifications, then calls init,
 * sendPacket, check or delete as replies come back. endAndRelease clears the callback and disables
 * notifications. Each outgoing frame is built by addHeader and written through getWriteRequest,
 * and each reply must pass checkTheData inside localEventCallback. The 0x22 transfer drives
 * itself: every accepted OK reply to 0x22 sends the next 1024-byte chunk until the payload runs
 * out.
 */
package com.lanriren.api;

import android.util.Log;

import com.lanriren.api.utils.CRC16;
import com.lanriren.ble.base.DataTransferUtils;
import com.lanriren.ble.base.IBleManagerSrv;
import com.lanriren.ble.base.OnGattEventCallback;
import com.lanriren.ble.base.request.BaseRequest;
import com.lanriren.ble.base.request.EnableNotifyRequest;
import com.lanriren.ble.base.request.WriteRequest;

import java.util.Arrays;
import java.util.UUID;

public class PersonalizationSettingHandle {
    private final static String TAG = "Personalization";
    private IBleManagerSrv iBleManagerSrv;
    /**
     * Status value at offset 6 of a reply frame that counts as success; onOpResult also compares
     * write status codes against it.
     */
    private final static int RSP_OK = 0;
    private static final UUID SERIAL_PORT_SERVICE =
            UUID.fromString("de5bf728-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHAREACTER_NOTIRY =
            UUID.fromString("de5bf729-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHAREACTER_WRITE =
            UUID.fromString("de5bf72a-d711-4e47-af26-65e3012a5dc7");

    /**
     * One request object is shared by start and endAndRelease, which only flip its enable flag
     * before executing it.
     */
    private EnableNotifyRequest enableNotifyRequest = new EnableNotifyRequest(SERIAL_PORT_SERVICE, SERIAL_PORT_CHAREACTER_NOTIRY);
    /**
     * Set by checkInputData and read by init and readNextBigPocket, so checkInputData must run
     * first or init throws on the null array.
     */
    private byte[] dfuData;
    private short dfuFileChecksum = 0;
    private short dfuFileCrc16 = 0;
    /**
     * Count of 1024-byte chunks already sent; the next chunk starts at bigPocketIndex * 1024 and
     * carries sequence number bigPocketIndex + 1.
     */
    private short bigPocketIndex = 0;
    private IOpResult iOpResult;
    //是否需要压缩
    private boolean mNeedCompress = false;
    public PersonalizationSettingHandle(IBleManagerSrv iBleManagerSrv) {
        this.iBleManagerSrv = iBleManagerSrv;
    }

    /**
     * Every reply frame and every failed write for this handle comes through here. Anything that
     * arrives while iOpResult is unset is ignored.
     */
    private OnGattEventCallback localEventCallback = new OnGattEventCallback() {

        @Override
        public void onReceivedData(UUID characterUiid, byte[] data) {
            Log.i(TAG, "onReceivedData, uuid: " + characterUiid + ", data: " + DataTransferUtils.getHexString(data));
            // Reads the field once so the null check and the calls below use the same reference
            // even if endAndRelease clears it meanwhile.
            final IOpResult opResult = iOpResult;
            if (opResult == null) {
                return;
            }
            // Frames of six bytes or fewer carry no status byte and are dropped, as are frames
            // failing checkTheData; in accepted frames data[1] is the action and data[6] the
            // status.
            if (data != null && data.length > 6 && checkTheData(data)) {
                // While chunks remain, only progress is reported and onActionResult is skipped;
                // once readNextBigPocket returns false, progress 100 is reported and the code
                // falls through to report action 0x22 with its OK status.
                if (data[6] == RSP_OK && data[1] == 0x22) {
                    if(!readNextBigPocket()) {
                        opResult.onProgress(100);
                    } else {
                        // The index was already advanced past the chunk just sent, so with a
                        // 3000-byte payload the reply to chunk 1 sends chunk 2 and reports 2 *
                        // 1024 * 100 / 3000 = 68.
                        opResult.onProgress(bigPocketIndex * 1024 * 100 / dfuData.length);
                        return;
                    }
                }
                opResult.onActionResult(data[1], data[6]);
            }
        }

        @Override
        public void onOpResult(BaseRequest request, int statusCode) {
            final IOpResult opResult = iOpResult;
            // Only failed writes reach the caller; the notify toggle and successful writes are
            // ignored, and the action passed on is the first byte of the written value.
            if(statusCode != RSP_OK && opResult != null) {
                if (request instanceof WriteRequest) {
                    opResult.onActionResult(((WriteRequest) request).getValue()[0], statusCode);
                }
            }
        }
    } ;

    private boolean checkTheData(byte[] data) {
        boolean result = false;
        Log.i(TAG, "checkTheData: data=" + DataTransferUtils.getHexString(data));
        if(data.length >= 6) {
            // A frame is accepted only if it starts with 0xBC, its length field at offset 2 equals
            // the byte count after the six-byte header, and the CRC16 of those bytes matches the
            // field at offset 4.
            if ((data[0] & 0xFF) == 0xBC && DataTransferUtils.bytesToShort(data, 2) == data.length - 6) {
                int crc = CRC16.calcCrc16(Arrays.copyOfRange(data, 6, data.length));
                if ((DataTransferUtils.bytesToShort(data, 4) & 0xFFFF) == crc) {
                    result = true;
                } else {
                    Log.e(TAG, "checkTheData: CRC 校验失败");
                }
            } else {
                Log.e(TAG, "checkTheData: 数据长度不一致");
            }
        } else {
            Log.e(TAG, "checkTheData: 协议长度有问题");
        }
        return result;
    }

    /**
     * 保存输入数据并计算校验值
     */
    public boolean checkInputData(byte[] inputData) {
        // A null array throws here, outside the try. The array is kept by reference. The checksum
        // adds bytes as unsigned values, so 0xFF and 0x01 give 256, and sums wrap at 16 bits
        // because the field is a short.
        Log.i(TAG, "checkInputData... dataSize: "+ inputData.length);
        boolean result = false;
        try {
            int temp;
            this.dfuData = inputData;
            dfuFileCrc16 = (short) CRC16.calcCrc16(dfuData);
            dfuFileChecksum = 0;
            for (byte aDfuData : dfuData) {
                temp = (int) aDfuData & 0xFF;
                dfuFileChecksum += temp;
            }
            Log.i(TAG, "dfuFileChecksum: " + dfuFileChecksum + ", dfuFileCrc16: " + dfuFileCrc16);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        return true;
    }

    public void start(IOpResult iOpResult) {
        // The callback is set before notifications are enabled, because onReceivedData drops every
        // frame while iOpResult is null.
        this.iOpResult = iOpResult;
        enableNotifyRequest.setEnable(true);
        iBleManagerSrv.execute(enableNotifyRequest, localEventCallback);
    }

    /**
     * 发送初始化参数
     */
    public void init(int picturesOrWords, int powerOnOrOff, boolean compress) {
        Log.i(TAG, "init... picturesOrWords: " + picturesOrWords + ", powerOnOrOff: "+ powerOnOrOff + ", compress: " + compress);
        // Init payload layout: [0] picturesOrWords, [1] powerOnOrOff, [2..5] payload length,
        // [6..7] payload CRC16, [8..9] checksum; the compress flag is only stored here and used by
        // readNextBigPocket.
        byte [] initData = new byte[10];
        initData[0] = (byte) picturesOrWords;
        initData[1] = (byte) powerOnOrOff;
        System.arraycopy(DataTransferUtils.intToBytes(dfuData.length), 0, initData, 2, 4);
        System.arraycopy(DataTransferUtils.shortToBytes(dfuFileCrc16), 0, initData, 6, 2);
        System.arraycopy(DataTransferUtils.shortToBytes(dfuFileChecksum), 0, initData, 8, 2);
        mNeedCompress = compress;
        Log.i(TAG, "init... data: "+ DataTransferUtils.getHexString(initData));
        iBleManagerSrv.execute(getWriteRequest(addHeader(0x21, initData)), localEventCallback);
    }

    public void sendPacket() {
        // Starts again from the first chunk; every later chunk is sent from onReceivedData when
        // the previous one is acknowledged.
        bigPocketIndex = 0;
        readNextBigPocket();
    }

    private boolean readNextBigPocket() {
        // A 3000-byte payload gives chunks of 1024, 1024 and 952 bytes; a fourth call sees 3 *
        // 1024 >= 3000 and returns false, as does a null payload.
        if(dfuData != null && bigPocketIndex * 1024 < dfuData.length) {
            int size = Math.min(1024, dfuData.length - bigPocketIndex * 1024);
            byte [] bigPocket = new byte[size];
            System.arraycopy(dfuData, bigPocketIndex * 1024, bigPocket, 0, size);

            // Compression is applied per chunk after slicing, so sequence numbers still count raw
            // 1024-byte slices while the framed length can differ.
            if(mNeedCompress) {
                bigPocket = CompressUtils.compress(bigPocket);
            }

            byte [] data = new byte[bigPocket.length + 2];
            System.arraycopy(DataTransferUtils.shortToBytes((short) (bigPocketIndex + 1)), 0, data, 0, 2);
            System.arraycopy(bigPocket, 0, data, 2, bigPocket.length);
            sendPocketToBle(addHeader(0x22, data));
            bigPocketIndex++;
        } else {
            Log.i(TAG, "升级包发送完毕");
            return false;
        }
        return true;
    }

    private void sendPocketToBle(byte[] bigPocket) {
        Log.i(TAG, "sendPocketToBle: bigPocket=" + DataTransferUtils.getHexString(bigPocket));
        // A full chunk framed as 1024 + 2 + 6 = 1032 bytes becomes 51 writes of 20 bytes and one
        // of 12, all issued back to back.
        int index = 0;
        // 按 20 字节分片发送
        while (index * 20 < bigPocket.length) {
            int start = index * 20;
            int length = Math.min(20, bigPocket.length - start);
            iBleManagerSrv.execute(getWriteRequest(Arrays.copyOfRange(bigPocket, start, start + length)), localEventCallback);
            index++;
        }
    }

    /**
     * 校验数据
     */
    public void check() {
        // With no payload, addHeader yields a six-byte frame with zero length and 0xFF 0xFF in the
        // CRC field.
        iBleManagerSrv.execute(getWriteRequest(addHeader(0x23, null)), localEventCallback);
    }

    /**
     * 删除数据
     */
    public void delete(byte[] data) {
        Log.i(TAG, "delete.. data: " + DataTransferUtils.getHexString(data));
        iBleManagerSrv.execute(getWriteRequest(addHeader(0x24, data)), localEventCallback);
    }

    /**
     * 释放资源
     */
    public void endAndRelease() {
        // Clearing the callback first makes every later frame ignored; the disable request is
        // executed with no callback for its result.
        iOpResult = null;
        enableNotifyRequest.setEnable(false);
        iBleManagerSrv.execute(enableNotifyRequest, null);
    }

    private byte[] addHeader(int action, byte[] dfuData) {
        // Frame layout: 0xBC, action, 16-bit payload length, 16-bit CRC16 of the payload, then the
        // payload; a null or empty payload gets length zero and 0xFF 0xFF as CRC.
        byte[] bigPocket = new byte[dfuData == null ? 6 : dfuData.length + 6];
        bigPocket[0] = (byte) 0xBC;
        bigPocket[1] = (byte) action;
        if(dfuData != null && dfuData.length > 0) {
            System.arraycopy(DataTransferUtils.shortToBytes((short) dfuData.length), 0, bigPocket, 2, 2);
            System.arraycopy(DataTransferUtils.shortToBytes((short) CRC16.calcCrc16(dfuData)), 0, bigPocket, 4, 2);
            System.arraycopy(dfuData, 0, bigPocket, 6, dfuData.length);
        } else {
            bigPocket[4] = (byte) 0xFF;
            bigPocket[5] = (byte) 0xFF;
        }
        return bigPocket;
    }

    private WriteRequest getWriteRequest(byte [] data) {
        WriteRequest writeRequest = WriteRequest.getNoRspInstance(SERIAL_PORT_SERVICE, SERIAL_PORT_CHAREACTER_WRITE);
        writeRequest.setValue(data);
        return writeRequest;
    }

    /**
     * onActionResult gets an action and a status from a reply frame or a failed write; onProgress
     * gets the share of the payload sent, from 0 to 100.
     */
    public interface IOpResult {
        void onActionResult(int action, int status);
        void onProgress(int percent);
    }
}
