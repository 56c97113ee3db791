/*
 * Downloads ECG records from a BLE device over a serial-port-style service: init enables
 * notifications, cmdSummary writes command 0x70, and each notification is routed through
 * localEventCallback. Frames starting 0xBC 0x71 are reassembled into a summary that yields one
 * EcgEntity per item; executeRequest then asks for each entity's details with command 0x72 (start
 * time, byte offset). Frames starting 0xBC 0x73 are reassembled and handed to tryParseDetails,
 * which keeps requesting further offsets until the raw block is complete, then parseDetails
 * decodes it and moves on to the next entity. mTotalCount and mReceivedCount are shared by summary
 * and detail reassembly, so the two transfers are expected not to overlap.
 */
package com.lanriren.api.ecg;

import android.util.Log;

import com.iwown.awlog.AwLog;
import com.lanriren.api.JPackageManager;
import com.lanriren.api.utils.CRC16;
import com.lanriren.ble.base.DataTransferUtils;
import com.lanriren.ble.base.IBleManagerSrv;
import com.lanriren.ble.base.OnGattEventCallback;
import com.lanriren.ble.base.request.BaseRequest;
import com.lanriren.ble.base.request.EnableNotifyRequest;
import com.lanriren.ble.base.request.WriteRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class EcgHandle {

    private static final String TAG = "Jxr35";

    /**
     * Service holding one notify characteristic for all device responses and one write
     * characteristic for commands.
     */
    private static final UUID SERIAL_PORT_SERVICE = UUID.fromString("de5bf728-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHARACTER_NOTIFY = UUID.fromString("de5bf729-d711-4e47-af26-65e3012a5dc7");
    private static final UUID SERIAL_PORT_CHARACTER_WRITE = UUID.fromString("de5bf72a-d711-4e47-af26-65e3012a5dc7");

    private IBleManagerSrv iBleManagerSrv;
    private IOpResult iOpResult;
    /**
     * The same request object is enabled in init and disabled in endAndRelease.
     */
    private EnableNotifyRequest enableNotifyRequest = new EnableNotifyRequest(SERIAL_PORT_SERVICE,
        SERIAL_PORT_CHARACTER_NOTIFY);
    private int mTotalCount = 0;
    private int mReceivedCount = 0;
    /**
     * These flags tell onReceivedData which buffer a notification without a header should be
     * appended to.
     */
    private boolean mSummaryReceiving = false;
    private boolean mDetailsReceiving = false;
    private byte[] mSummary;
    private byte[] mDetails;
    private OnGattEventCallback localEventCallback = new OnGattEventCallback() {


        @Override
        public void onReceivedData(UUID uuid, byte[] data) {

            Log.i(TAG, "[EcgHandle].. " + "onReceivedData, uuid: " + uuid + ", data: " + DataTransferUtils.getHexString(data));
            if (data != null) {
                // Header frame: 0xBC, command 0x71, 2-byte payload length, 2 further bytes,
                // payload from byte 6. Example: length 300 and a 20-byte notification copy 14
                // bytes and leave mSummaryReceiving true. A new 0x71 header is tested first, so it
                // always restarts the summary even mid-transfer.
                if (data.length >= 6 && (data[0] & 0xff) == 0xbc && data[1] == 0x71) {
                    // Clamped so a negative length becomes an empty buffer rather than a
                    // NegativeArraySizeException.
                    mTotalCount = Math.max(0, DataTransferUtils.bytesToShort(data, 2));
                    mReceivedCount = Math.min(data.length - 6, mTotalCount);
                    mSummary = new byte[mTotalCount];
                    System.arraycopy(data, 6, mSummary, 0, mReceivedCount);
                    mSummaryReceiving = mReceivedCount < mTotalCount;
                    if (!mSummaryReceiving) {
                        Log.i(TAG, "[EcgHandle].. " + "onReceiver All Summary data: " + DataTransferUtils.getHexString(mSummary));
                        parseSummary(mSummary);
                        if (iOpResult != null) {
                            iOpResult.onSummary(mEntities);
                        }
                        executeRequest();
                    }
                } else if (mSummaryReceiving) {
                    // Bytes beyond the announced total are dropped.
                    int copyLength = Math.min(data.length, mTotalCount - mReceivedCount);
                    System.arraycopy(data, 0, mSummary, mReceivedCount, copyLength);
                    mReceivedCount += copyLength;
                    mSummaryReceiving = mReceivedCount < mTotalCount;
                    if (!mSummaryReceiving) {
                        Log.i(TAG, "[EcgHandle].. " + "onReceiver All Summary data: " + DataTransferUtils.getHexString(mSummary));
                        parseSummary(mSummary);
                        if (iOpResult != null) {
                            iOpResult.onSummary(mEntities);
                        }
                        executeRequest();
                    }
                } else if (data.length >= 6 && (data[0] & 0xff) == 0xbc && data[1] == 0x73) {
                    mTotalCount = Math.max(0, DataTransferUtils.bytesToShort(data, 2));
                    mReceivedCount = Math.min(data.length - 6, mTotalCount);
                    mDetails = new byte[mTotalCount];
                    System.arraycopy(data, 6, mDetails, 0, mReceivedCount);
                    mDetailsReceiving = mReceivedCount < mTotalCount;
                    if (!mDetailsReceiving) {
                        Log.i(TAG, "[EcgHandle].. " + "onReceiver All Details data: " + DataTransferUtils.getHexString(mDetails));
                        tryParseDetails(mDetails);
                    }
                } else if (mDetailsReceiving) {
                    int copyLength = Math.min(data.length, mTotalCount - mReceivedCount);
                    System.arraycopy(data, 0, mDetails, mReceivedCount, copyLength);
                    mReceivedCount += copyLength;
                    mDetailsReceiving = mReceivedCount < mTotalCount;
                    if (!mDetailsReceiving) {
                        Log.i(TAG, "[EcgHandle].. " + "onReceiver All Details data: " + DataTransferUtils.getHexString(mDetails));
                        tryParseDetails(mDetails);
                    }
                }
            }
        }

        @Override
        public void onOpResult(BaseRequest baseRequest, int i) {
            // Only failures are reported; the action passed back is the command byte at index 1 of
            // the written frame, e.g. 0x72 for a detail request.
            if (i != 0) {
                if (baseRequest instanceof WriteRequest && iOpResult != null) {
                    iOpResult.onActionResult(((WriteRequest) baseRequest).getValue()[1], i);
                }
            }

        }
    };
    private long mTime;
    private int mPackageLength;
    /**
     * Position in mEntities of the record whose details are being downloaded; reset by
     * parseSummary and advanced only after parseDetails succeeds.
     */
    private int mEntityIndex = 0;
    /**
     * The same list instance is passed to onSummary and onAllDetails and is cleared by the next
     * parseSummary.
     */
    private List<EcgEntity> mEntities = new ArrayList<>();

    public EcgHandle(IBleManagerSrv iBleManagerSrv) {
        this.mTime = 0;
        this.iBleManagerSrv = iBleManagerSrv;
        this.mPackageLength = JPackageManager.getInstance().getLength();
    }

    /**
     * Payload layout: 4-byte result, 2-byte item count, then per item a 1-byte tag, 2-byte length
     * and value. Every item becomes an entity, but only tag 0 sets mStartTime; other tags leave it
     * 0. A non-zero result leaves the list empty, so the following executeRequest reports
     * onAllDetails at once. On truncated data the exception is logged and entities parsed so far
     * remain.
     */
    private void parseSummary(byte[] data) {
        Log.i(TAG, "===========================解析Summary开始============================");
        mEntityIndex = 0;
        mEntities.clear();
        try {
            int index = 0;
            int result = DataTransferUtils.bytesToInt(data, index);
            if (result == 0) {
                int count = DataTransferUtils.bytesToShort(data, 4); //number of summary items
                index += 4 + 2; //4: result[4 bytes]  2: count[2 bytes]
                while (count > 0) {
                    byte tag = data[index];
                    index += 1; //1: tag[1 byte]
                    int len = DataTransferUtils.bytesToShort(data, index);
                    index += 2; //2: len[2 bytes]
                    byte[] item = new byte[len];
                    System.arraycopy(data, index, item, 0, len);
                    EcgEntity entity = new EcgEntity();
                    if (tag == 0) { //start_tag
                        entity.mStartTime = DataTransferUtils.bytesToInt(item, 0);
                    }
                    mEntities.add(entity);
                    Log.i(TAG, "parseSummary.. " + entity);
                    index += len;
                    count--;
                }
            }
            Log.i(TAG, "===========================解析Summary结束============================");
        } catch (Exception e) {
            Log.i(TAG, "===========================解析Summary异常============================");
            e.printStackTrace();
        }
    }

    /**
     * Drives the per-record loop: called after a summary and after each parsed detail, it requests
     * the record at mEntityIndex from offset 0 or, once past the end, reports all records.
     */
    private void executeRequest() {
        if (mEntityIndex < mEntities.size()) {
            cmdDetails(mEntities.get(mEntityIndex).mStartTime, 0);
        } else {
            if (iOpResult != null) {
                iOpResult.onAllDetails(mEntities);
            }
        }
    }

    /**
     * Reassembly across several 0x72 request/0x73 response rounds, separate from the
     * per-notification reassembly of mDetails.
     */
    private boolean mEcgReceiving = false;
    private int mEcgReceivedCount = 0;
    private byte[] mEcgArray;

    /**
     * Payload starts with five 4-byte fields: result, start time, total raw length, offset of this
     * part, part length; the raw part follows from byte 20. A non-zero result ends the download
     * with no further request and no callback.
     */
    private void tryParseDetails(byte[] data) {
        Log.i(TAG, "===========================尝试解析Details开始============================");
        try {
            int index = 0;
            int result = DataTransferUtils.bytesToInt(data, index);
            index += 4;
            int startTime = DataTransferUtils.bytesToInt(data, index);
            index += 4;
            int ecgRawDataset = DataTransferUtils.bytesToInt(data, index);
            index += 4;
            int currIndex = DataTransferUtils.bytesToInt(data, index);
            index += 4;
            int ecgRawRpart = DataTransferUtils.bytesToInt(data, index);
            AwLog.i("AlexRiver", "tryParseDetails.. result: " + result + ", utcTime: " + startTime + ", totalLength: " +
                ecgRawDataset + ", index: " + currIndex + ", currLength: " + ecgRawRpart);

            if (result == 0) {
                // Example: total 1000, parts of 400: the buffer starts at 400 bytes and offset 400
                // is requested; the next part grows it to 800 and requests 800; a 200-byte part
                // fills 1000 and triggers parseDetails. The next offset is this part's offset plus
                // its length, not the received count.
                if (currIndex == 0) { //是一个新数据块的起始包
                    mEcgArray = new byte[Math.min(ecgRawDataset, ecgRawRpart)];
                    System.arraycopy(data, 4 + 4 + 4 + 4 + 4, mEcgArray, 0, ecgRawRpart);
                    mEcgReceivedCount = ecgRawRpart;
                    mEcgReceiving = mEcgReceivedCount < ecgRawDataset;
                    if (mEcgReceiving) {
                        cmdDetails(startTime, currIndex + ecgRawRpart);
                    } else {
                        parseDetails(mEcgArray);
                    }
                } else {
                    // A part with a non-zero offset is ignored unless a block is being collected.
                    if (mEcgReceiving) {
                        // The buffer grows by copying, capped at the announced total.
                        mEcgArray = Arrays.copyOf(mEcgArray, Math.min(ecgRawDataset, mEcgReceivedCount + ecgRawRpart));
                        System.arraycopy(data, 4 + 4 + 4 + 4 + 4, mEcgArray, mEcgReceivedCount, ecgRawRpart);
                        mEcgReceivedCount += ecgRawRpart;
                        mEcgReceiving = mEcgReceivedCount < ecgRawDataset;
                        if (mEcgReceiving) {
                            cmdDetails(startTime, currIndex + ecgRawRpart);
                        } else {
                            parseDetails(mEcgArray);
                        }
                    }
                }
            }
            Log.i(TAG, "===========================尝试解析Details结束============================");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "===========================尝试解析Details异常============================");
        }
    }

    /**
     * Decodes the assembled block as a stream of tag(1) len(2) value entries into the entity at
     * mEntityIndex.
     */
    private void parseDetails(byte[] data) {
        try {
            EcgEntity entity = mEntities.get(mEntityIndex);
            int tagLen = 1 + 2; //tagLen: tag[1 byte] + len[2 bytes]
            // Walks tag blocks; tags 3 and 4 have fixed 2-byte values, an unknown tag is skipped by
            // its length.
            for (int i = 0; i < data.length; ) {
                int type = data[i];
                Log.i(TAG, "parseDetails.. type: " + type);
                // ECG values are a running sum of deltas. An even byte is added as a signed delta;
                // an odd byte is held and joined with the next byte, whatever its parity, into a
                // 14-bit delta. Example: 0x04 gives 4; then 0x03, 0x02 give (1 << 7) | 1 = 129, so
                // the sum becomes 133.
                if (type == 0x01) { /////////////////解析ecg维一码阵列数组一行数据
                    int len = DataTransferUtils.bytesToShort(data, i + 1);
                    byte[] array = new byte[len];
                    System.arraycopy(data, i + tagLen, array, 0, len);
                    i += len + tagLen;   ////////跳转到下一个位置进行对比
                    int result = 0;
                    int value = 0;
                    boolean unique = false;
                    for (int j = 0; j < len; j++) {
                        int item = array[j];
                        if (unique) { //前一个是奇数，与当前值合并
                            // The next byte is signed, so a byte of 0x80 or above makes the joined
                            // delta negative.
                            result += (item >> 1) << 7 | (value & 0xff) >> 1;
                            entity.mECGArray.add(result);
                            unique = false;
                        } else {
                            if ((item & 0x01) == 0x00) { //是偶数，直接压入数组
                                result += item;
                                entity.mECGArray.add(result);
                            } else { //是奇数，下一个与之合并
                                value = item;
                                unique = true;
                            }
                        }
                    }
                } else if (type == 0x02) { ////////////////解析ppg数组数据
                    int len = DataTransferUtils.bytesToShort(data, i + 1);
                    byte[] array = new byte[len];
                    System.arraycopy(data, i + tagLen, array, 0, len);
                    i += len + tagLen;
                    int result = 0;
                    int value0 = 0;
                    int value1 = 0;
                    int value2 = 0;
                    for (int j = 0; j < len; j++) {
                        int item = array[j];
                        if ((item & 0x01) == 0x00) { //是偶数，直接参与运算
                            // Slots are tested against 0, which works because an odd byte is never
                            // 0.
                            if (value0 != 0) {
                                item = (item >> 1) << 7 | (value0 & 0xff) >> 1;
                                value0 = 0;
                            }
                            if (value1 != 0) {
                                item = (item << 7) | (value1 & 0xff) >> 1;
                                value1 = 0;
                            }
                            if (value2 != 0) {
                                item = (item << 7) | (value2 & 0xff) >> 1;
                                value2 = 0;
                            }
                            result += item;
                            entity.mPPGArray.add(result);
                        } else { //是奇数，下一个与之合并
                            if (value0 != 0) {
                                if (value1 != 0) {
                                    if (value2 != 0) {
                                        // A fourth consecutive odd byte is discarded while all
                                        // three slots are full.
                                        continue;
                                    }
                                    value2 = value1;
                                }
                                value1 = value0;
                            }
                            value0 = item;
                        }
                    }
                } else if (type == 0x03) { ////////////解析血压数据dbp和sbp
                    // The tag's length field is skipped, not read; both values are unsigned bytes.
                    entity.mSbp = data[i + tagLen] & 0xFF;
                    entity.mDbp = data[i + tagLen + 1] & 0xFF;
                    i += tagLen + 2; //2: sbp[1 byte] + dbp[1 byte]
                } else if (type == 0x04) { //////////// 解析Crc
                    entity.mCrc = DataTransferUtils.bytesToShort(data, i + tagLen);
                    i += tagLen + 2; //2: crc[2 bytes]
                } else if (type == 0x05) {  ////////////// 解析每个心率数组
                    int len = DataTransferUtils.bytesToShort(data, i + 1);
                    byte[] array = new byte[len];
                    System.arraycopy(data, i + tagLen, array, 0, len);
                    i += len + tagLen;
                    for (int j = 0; j < len; j++) {
                        // Masked so rates range 0 to 255.
                        int rate = array[j] & 0xFF;
                        entity.mRateArray.add(rate);
                    }
                } else {
                    // The length is masked to unsigned so an unknown block up to 65535 bytes is
                    // skipped rather than moving the cursor backwards.
                    i += tagLen + (DataTransferUtils.bytesToShort(data, i + 1) & 0xFFFF);
                }
            }

            // Reached only if decoding finishes; an exception leaves mEntityIndex unchanged and
            // sends no next request.
            if (iOpResult != null) {
                iOpResult.onOneDetails(entity);
            }

            mEntityIndex++;
            executeRequest();
            Log.i(TAG, "===========================解析Details结束============================");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "===========================解析Details异常============================");
        }
    }

    /**
     * Call before cmdSummary: every response arrives as a notification, and without a listener the
     * results are parsed but never reported.
     */
    public void init(IOpResult opResult) {
        Log.i(TAG, "init... ");
        this.mTime = System.currentTimeMillis();
        this.iOpResult = opResult;
        enableNotifyRequest.setEnable(true);
        iBleManagerSrv.execute(enableNotifyRequest, localEventCallback);
    }

    /**
     * With no payload the frame is BC 70 00 00 FF FF.
     */
    public void cmdSummary() {
        iBleManagerSrv.execute(getWriteRequest(addHeader(0x70, null)), localEventCallback);
    }

    /**
     * Payload is the record's start time then the byte offset to resume from, giving a 14-byte
     * frame.
     */
    private void cmdDetails(int startTime, int index) {
        byte[] data = new byte[8];
        System.arraycopy(DataTransferUtils.intToBytes(startTime), 0, data, 0, 4);
        System.arraycopy(DataTransferUtils.intToBytes(index), 0, data, 4, 4);
        iBleManagerSrv.execute(getWriteRequest(addHeader(0x72, data)), localEventCallback);
    }

    /**
     * Clearing the listener first stops any later parsing results from reaching it.
     */
    public void endAndRelease() {
        iOpResult = null;
        enableNotifyRequest.setEnable(false);
        iBleManagerSrv.execute(enableNotifyRequest, null);
    }

    //由于有效数据长度可变，计算出来，然后加上命令长度和CRC长度，就是数据包总长度
    private byte[] addHeader(int commandIndex, byte[] data) {
        // Frame layout: 0xBC, command, 2-byte payload length, 2-byte CRC16 of the payload,
        // payload.
        byte[] arr = new byte[6 + (data == null ? 0 : data.length)];

        arr[0] = (byte) 0xBC;
        arr[1] = (byte) commandIndex;
        if (data != null && data.length > 0) {
            System.arraycopy(DataTransferUtils.shortToBytes((short) data.length), 0, arr, 2, 2);
            System.arraycopy(DataTransferUtils.shortToBytes((short) CRC16.calcCrc16(data)), 0, arr, 4, 2);
            System.arraycopy(data, 0, arr, 6, data.length);
        } else {
            // Without a payload the length bytes stay 0 and the CRC field is 0xFFFF.
            arr[4] = (byte) 0xFF;
            arr[5] = (byte) 0xFF;
        }
        return arr;
    }

    private WriteRequest getWriteRequest(byte[] data) {
        Log.i(TAG, "getWriteRequest: data=" + DataTransferUtils.getHexString(data));
        // Commands are written without response, so onOpResult reports only the local write
        // status.
        WriteRequest request = WriteRequest.getNoRspInstance(SERIAL_PORT_SERVICE, SERIAL_PORT_CHARACTER_WRITE);
        request.setValue(data);
        return request;
    }

    /**
     * onActionResult fires only for failed writes; onSummary once per complete summary;
     * onOneDetails per decoded record; onAllDetails after the last record, or at once when there
     * are none.
     */
    public interface IOpResult {

        void onActionResult(int action, int errCode);

        void onSummary(List<EcgEntity> entities);

        void onOneDetails(EcgEntity ecgEntity);

        void onAllDetails(List<EcgEntity> entities);
    }
}
