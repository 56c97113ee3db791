/*
 * Bridges the app and a connected band over BLE: it writes command frames to the band, matches the
 * fixed-length frames that come back, rebuilds responses that span several frames, and hands them
 * to callbacks. Each incoming frame passes through `localEventCallback`, which checks the length
 * and checksum. It then tries the queue of pending requests and falls back to per-key notify
 * listeners for frames the band sends by itself (camera, music, GPS, phone, packet length).
 * Pending requests, partly received responses and listeners live in one singleton and are cleared
 * when the link drops. Text pushes are cut into 11-byte frames; a 10-minute window or a
 * last-message check suppresses repeats.
 */
package com.lanriren.api;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.telecom.TelecomManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.android.internal.telecom.ITelecomService;
import com.android.internal.telephony.ITelephony;
import com.iwown.awlog.AwLog;
import com.lanriren.api.entity.MessagePushBean;
import com.lanriren.api.file.FileHandle;
import com.lanriren.api.req.BaseReqCmd;
import com.lanriren.api.req.PushMsgUintReq;
import com.lanriren.api.req.SetTimeReq;
import com.lanriren.api.rsp.BaseRspCmd;
import com.lanriren.api.rsp.CameraNotifyRsp;
import com.lanriren.api.rsp.MusicCommandRsp;
import com.lanriren.api.rsp.PackageLengthRsp;
import com.lanriren.api.rsp.PhoneNotifyRsp;
import com.lanriren.api.rsp.SimpleStatusRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.DataTransferUtils;
import com.lanriren.ble.base.IBleManagerSrv;
import com.lanriren.ble.base.OnGattEventCallback;
import com.lanriren.ble.base.SimpleConnectionChangeListener;
import com.lanriren.ble.base.request.BaseRequest;
import com.lanriren.ble.base.request.EnableNotifyRequest;
import com.lanriren.ble.base.request.WriteRequest;
import com.lanriren.ble.base.util.DateUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class OdmHandle {
    private static final String TAG = "OdmHandle";
    private static final String ACTION_REQ_MUSIC_COMMAND = "com.odm.band.music_command";
    /**
     * Both used actions go out as explicit intents whose component is a fixed receiver class
     * inside the host app's own package.
     */
    private static final String ACTION_REQ_GPS_ONLINE = "com.odm.band.gps_online";
    private static final String ACTION_REQ_SHOW_CAMERA_VIEW = "com.odm.band.req_show_camera_view";
    public static final String MUSIC_COMMAND = "music_command";
    /**
     * 保存每一个请求的数据，根据返回数据来源选择请求的KEY
     */
    private ConcurrentLinkedQueue<LocalWriteRequest> localWriteRequestLinkedList;
    /**
     * 用来保存返回结果的KEY
     */
    private SparseArray<IOdmOpResponse> notifySparseArray;
    /**
     * 保存切割的数据包，未接收完整前暂存
     */
    private SparseArray<BaseRspCmd> tempRspDataSparseArray;

    /**
     * Kept as a field because key 2 is never replaced in the listener map; an outside camera
     * listener is attached to this object as a delegate instead.
     */
    private InnerCameraNotifyListener innerCameraNotifyListener;

    /**
     * One request object is reused for every call to `openNotify`, which only sets its enable flag
     * to true before sending it again.
     */
    private EnableNotifyRequest enableNotifyRequest = new EnableNotifyRequest(Constants.UUID_SERVICE, Constants.UUID_READ);

    String logPath = Environment.getExternalStorageDirectory() + "/QC/" + new DateUtil().getY_M_D() + "sleep.txt";

    /**
     * Static so the static `rejectCall` and `endCall` can reach a Context; each call to
     * `getInstance` that builds a new instance overwrites it.
     */
    private static Context mContext;
    private IBleManagerSrv iBleManagerSrv;

    /**
     * The connection listener is registered before the queue and maps below are created, so its
     * callbacks depend on those fields being set by the time the link changes.
     */
    private OdmHandle(Context context) {
        mContext = context;
        iBleManagerSrv = BleOperateManager.getInstance(context);
        Context applicationContext = context.getApplicationContext();
        iBleManagerSrv.addOnConnectionChangeListener(new SimpleConnectionChangeListener() {
            @Override
            public void onConnected() {
                //打开通知
                openNotify();
                //设置时间
                SetTimeReq req = new SetTimeReq();
                // Passing a null response means the time write is sent but never queued, so no
                // reply frame is matched to it.
                executeReqCmd(req, null);
            }

            @Override
            public void onDisconnected() {
                // On disconnect, half-built responses are dropped, every pending request gets
                // `onActionResult(-2)`, and the queue is emptied so later frames cannot match
                // stale requests.
                tempRspDataSparseArray.clear();
                for (LocalWriteRequest localWriteRequest : localWriteRequestLinkedList) {
                    localWriteRequest.iOpResponse.onActionResult(-2);
                }
                localWriteRequestLinkedList.clear();

                // Puts the transfer packet length back to 20, the same floor
                // `PackageLengthListener` enforces, until the band reports a new value.
                JPackageManager.getInstance().setLength(20);
            }

            @Override
            public void onConnectedFailed(int errorCode) {
                //连接失败
            }

            @Override
            public void onConnecting() {
                //连接中
            }
        });
        localWriteRequestLinkedList = new ConcurrentLinkedQueue<>();
        notifySparseArray = new SparseArray<>();
        tempRspDataSparseArray = new SparseArray<>();
        //打开通知
        openNotify();
        // Application context is used so the listeners do not hold on to an Activity.
        innerCameraNotifyListener = new InnerCameraNotifyListener(applicationContext);
        // Default listeners are keyed by the command byte with its error bits masked off;
        // `addNotifyListener` can overwrite any key here except 2.
        notifySparseArray.put(2, innerCameraNotifyListener);
        notifySparseArray.put(29, new MusicCommandListener(applicationContext));
        notifySparseArray.put(84, new GpsOnlineListener(applicationContext));
        notifySparseArray.put(17, new PhoneNotifyListener());
        notifySparseArray.put(47, new PackageLengthListener());
    }

    private static OdmHandle odmHandle;

    /**
     * The first non-null context builds the single instance; later contexts are ignored, but null
     * always throws.
     */
    public static synchronized OdmHandle getInstance(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context 不能为null");
        if (odmHandle == null)
            odmHandle = new OdmHandle(context);
        return odmHandle;
    }

    /**
     * Only drops the static reference; the old instance's connection listener stays registered
     * with the BLE manager, and the next `getInstance` builds a fresh instance.
     */
    public static synchronized void reset() {
        odmHandle = null;
    }

    /**
     * Expiry timestamp, current time plus 600000 ms, written by `pushMsg` into each dedup entry.
     */
    private long lastSaveTime;

    /**
     * Camera notify listener: forwards to the outer listener if set, otherwise asks the app to show the camera view.
     */
    static class InnerCameraNotifyListener implements IOdmOpResponse<CameraNotifyRsp> {

        private Context mContext;

        /**
         * Set and cleared only through `addNotifyListener`/`removeNotifyListener` with key 2;
         * while non-null, all camera frames go to it and no broadcast is sent.
         */
        private IOdmOpResponse<CameraNotifyRsp> outRspIOdmOpResponse;

        InnerCameraNotifyListener(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void onDataResponse(CameraNotifyRsp rsp) {
            //如果有外部监听器，处理
            if (outRspIOdmOpResponse != null) {
                outRspIOdmOpResponse.onDataResponse(rsp);
            } else {
                //使用内部处理
                AwLog.i("BandTrace", rsp);
                // A broadcast goes out only when status is 0 (no error bits in the first byte) and
                // action is 1.
                if (rsp.getStatus() == 0) {
                    if (rsp.getAction() == 1) {
                        // The anonymous Intent subclass sets an explicit component in its
                        // initializer so only the app's own receiver gets the broadcast.
                        Intent intent = new Intent(ACTION_REQ_SHOW_CAMERA_VIEW) {{
                            String strPkgName = mContext.getPackageName();
                            AwLog.i("BandTrace", "pkgName: " + strPkgName);
                            setComponent(new ComponentName(strPkgName, "com.galdaro.xband.receiver.ShowCameraViewBroadcastReceiver"));
                        }};
                        mContext.sendBroadcast(intent);
                    }
                }
            }
        }

        @Override
        public void onActionResult(int result) {

        }
    }

    /**
     * Send broadcast when the device reports GPS online.
     */
    static class GpsOnlineListener implements IOdmOpResponse<BaseRspCmd> {
        private Context mContext;

        private GpsOnlineListener(Context context) {
            mContext = context;
        }

        @Override
        public void onDataResponse(BaseRspCmd rsp) {
            AwLog.i("BandTrace", "GpsOnlineListener.. onDataResponse.. status: " + rsp.getStatus());
            // Broadcasts only on a zero status; frames carrying error bits are logged and dropped.
            if (rsp.getStatus() == 0) {
                Intent intent = new Intent(ACTION_REQ_GPS_ONLINE) {
                    {
                        String pkgName = mContext.getPackageName();
                        AwLog.i("BandTrace", "pkgName: " + pkgName);
                        setComponent(new ComponentName(pkgName, "com.galdaro.xband.receiver.GpsOnlineReceiver"));
                    }
                };
                mContext.sendBroadcast(intent);
            }
        }

        @Override
        public void onActionResult(int result) {

        }
    }

    /**
     * Control music or cellphone volume when APP receive request from device.
     */
    class MusicCommandListener implements IOdmOpResponse<MusicCommandRsp> {
        private Context mContext;

        private MusicCommandListener(Context context) {
            mContext = context;
        }

        @Override
        public void onDataResponse(MusicCommandRsp rsp) {
            // Non-static because `controlMusic` calls the outer `getSystemVolume`. Actions 1–3
            // send play/pause, previous and next media keys; 4 and 5 step the music stream up or
            // down and show the system volume UI; other values do nothing.
            if (rsp.getStatus() == 0) {
                if (rsp.getAction() == 1) {
                    KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                    KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                    controlMusic(mContext, eventDown, eventUp);
                } else if (rsp.getAction() == 2) {
                    KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                    KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                    controlMusic(mContext, eventDown, eventUp);
                } else if (rsp.getAction() == 3) {
                    KeyEvent eventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
                    KeyEvent eventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
                    controlMusic(mContext, eventDown, eventUp);
                } else if (rsp.getAction() == 4) {
                    // Volume actions do not report the new level back to the band; only the
                    // media-key path does, in `controlMusic`.
                    AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                } else if (rsp.getAction() == 5) {
                    AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }
            }
        }

        /**
         * Dispatches a simulated media key press to the system.
         *
         * @param context   Target Context Instance
         * @param eventDown Key Down event(simulation)
         * @param eventUp   Key Up event(simulation)
         */
        private void controlMusic(Context context, KeyEvent eventDown, KeyEvent eventUp) {
            // A down event then an up event forms one complete key press; sending only one could
            // leave the receiving player waiting for the other.
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.dispatchMediaKeyEvent(eventDown);
            audioManager.dispatchMediaKeyEvent(eventUp);
            // The current volume percentage is sent back to the band only if music is playing
            // right after the key press.
            if (audioManager.isMusicActive()) {
                FileHandle.getInstance(mContext).executeMusicSend(false, 0, getSystemVolume(mContext), "");
            }
        }

        @Override
        public void onActionResult(int result) {

        }
    }

    /**
     * Reject the incoming phone call when the device requests it.
     */
    static class PhoneNotifyListener implements IOdmOpResponse<PhoneNotifyRsp> {
        @Override
        public void onDataResponse(PhoneNotifyRsp rsp) {
            // Any frame whose `isReject` is false is ignored; there is no answer path.
            if (rsp.isReject()) OdmHandle.rejectCall();
        }

        @Override
        public void onActionResult(int result) {

        }
    }

    /**
     * Updates the package length used by JPackageManager.
     */
    static class PackageLengthListener implements IOdmOpResponse<PackageLengthRsp> {

        @Override
        public void onDataResponse(PackageLengthRsp rsp) {
            AwLog.i("BandTrace", "GpsOnlineListener.. onDataResponse.. mData: " + rsp.mData);
            // Values below 20 are raised to 20, so a band report of 0 or 10 still leaves a length
            // of 20.
            JPackageManager.getInstance().setLength(Math.max(rsp.mData, 20));
        }

        @Override
        public void onActionResult(int result) {

        }
    }

    private boolean isChineseLanguage(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return language.endsWith("zh");
    }

    /**
     * 解析接收返回数据，收到持有请求标志符封装在了对应的请求中
     *
     * @param data 返回数据
     * @return boolean 是否持有请求
     */
    private boolean parserAndDispatchReqData(byte[] data) {
        // The first byte carries the command key plus error flag bits; masking splits them, so one
        // key matches a request whether or not the band flagged an error.
        int key = data[0] & ~Constants.FLAG_MASK_ERROR;
        int status = data[0] & Constants.FLAG_MASK_ERROR;
        //遍历请求列表，查询此接收数据属于哪一条请求；
        for (LocalWriteRequest wr : localWriteRequestLinkedList) {
            // Requests are scanned in send order and the first one whose own first byte equals the
            // key takes the frame, so two pending requests with the same key are answered oldest
            // first.
            if ((wr.getValue()[0] & 0xff) == key) {
                IOdmOpResponse iResponse = wr.iOpResponse;
                BaseRspCmd msgBaseRspData = tempRspDataSparseArray.get(key);
                // A stored partial response means this frame continues an earlier one; status is
                // only taken from the first frame of a response.
                if (msgBaseRspData == null) {
                    // 反射获取创建对象的数据返回对象用于处理接收的数据
                    Class clazz = (Class) ((ParameterizedType) (iResponse.getClass().getGenericInterfaces()[0])).getActualTypeArguments()[0];
                    try {
                        msgBaseRspData = (BaseRspCmd) clazz.newInstance();
                        msgBaseRspData.setStatus(status);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the response class cannot be built, every pending request is dropped
                        // without a callback and the frame still counts as handled.
                        localWriteRequestLinkedList.clear();
                        return true;
                    }
                }
                // The payload passed on skips the key byte and the trailing checksum byte, so a
                // 20-byte frame yields 18 bytes.
                boolean acceptDataState = msgBaseRspData.acceptData(Arrays.copyOfRange(data, 1, data.length - 1));
                // `acceptData` returning true means more frames are expected, so the object is
                // parked under its key; false means it is complete.
                if (acceptDataState) {
                    tempRspDataSparseArray.put(key, msgBaseRspData);
                } else {
                    //处理，返回给界面结果
                    iResponse.onDataResponse(msgBaseRspData);
                    // The partial entry and the request are removed only after delivery; the queue
                    // entry is what keeps later frames with the same key routed here.
                    tempRspDataSparseArray.delete(key);
                    localWriteRequestLinkedList.remove(wr);
                }
                // Returning true stops `onReceivedData` from also offering the frame to notify
                // listeners.
                return true;
            }
        }
        return false;
    }

    /**
     * 根据请求命令标志符获取存进来的数据处理对象，（已存在创建对象中）
     */
    private boolean parserAndDispatchNotifyData(SparseArray<IOdmOpResponse> listeners, byte[] data) {
        // Returns true once a listener exists and a response object is ready, even if the response
        // is still incomplete; false means no listener took the frame.
        boolean state = false;
        // 此处为无请求触发的数据,如按键之类，key为请求命令标志符
        int key = data[0] & ~Constants.FLAG_MASK_ERROR;
        int status = data[0] & Constants.FLAG_MASK_ERROR;
        // At most one listener per key; the partial-response map is shared with the request path,
        // keyed the same way.
        IOdmOpResponse iOpResponse = listeners.get(key);
        AwLog.i("BandTrace", "notifyKey: " + DataTransferUtils.getHexString(DataTransferUtils.intToBytes(key)));
        if (iOpResponse != null) {
            BaseRspCmd msgBaseRspCmdData = tempRspDataSparseArray.get(key);
            // If the response class cannot be built, the listener is deleted for good, so later
            // frames with that key are ignored.
            if (msgBaseRspCmdData == null) {
                //反射获取创建对象的数据返回对象用于处理接收的数据
                Class clazz = (Class) ((ParameterizedType) (iOpResponse.getClass().getGenericInterfaces()[0])).getActualTypeArguments()[0];
                try {
                    msgBaseRspCmdData = (BaseRspCmd) clazz.newInstance();
                    msgBaseRspCmdData.setStatus(status);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                    listeners.delete(key);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    listeners.delete(key);
                }
                if (msgBaseRspCmdData == null) return false;
            }
            state = true;
            // Same payload slice as the request path: the key byte and checksum byte are left out.
            boolean acceptDataState = msgBaseRspCmdData.acceptData(Arrays.copyOfRange(data, 1, data.length - 1));
            if (acceptDataState) {
                tempRspDataSparseArray.put(key, msgBaseRspCmdData);
            } else {
                iOpResponse.onDataResponse(msgBaseRspCmdData);
                tempRspDataSparseArray.delete(key);
            }
        }
        return state;
    }

    /**
     * 数据校验
     */
    private boolean checkCrc(byte[] value) {
        // Adds every byte but the last as signed values and keeps the low 8 bits; e.g. 0x01 and
        // 0xFF sum to 0, so the last byte must be 0x00. Signed addition gives the same low byte as
        // unsigned.
        int sum = 0;
        for (int i = 0; i < value.length - 1; i++) {
            sum += value[i];
        }
        int low = sum & 0xFF;
        return value[value.length - 1] == (byte) low;
    }

    /**
     * 打开通知
     */
    private void openNotify() {
        // Called from the constructor and again on every connect, because notifications have to be
        // enabled on the read characteristic for each new link.
        enableNotifyRequest.setEnable(true);
        iBleManagerSrv.execute(enableNotifyRequest, localEventCallback);
    }

    /**
     * 添加通知key.
     */
    public boolean addNotifyListener(int key, IOdmOpResponse iOpResponse) {
        // Returns false only for a null callback; any other call succeeds and replaces whatever
        // listener held that key, including the built-in ones.
        boolean state = false;
        if (iOpResponse == null) {
            return false;
        }
        state = true;
        // Key 2 keeps the built-in camera listener in the map and only installs the caller as its
        // delegate, so removing it restores the broadcast behavior.
        if (key == 2) { //key is camera notify, setting up inner notify listener's out listener.
            innerCameraNotifyListener.outRspIOdmOpResponse = iOpResponse;
        } else {
            notifySparseArray.put(key, iOpResponse);
        }
        return state;
    }

    /**
     * 移除通知key.
     */
    public void removeNotifyListener(int key, IOdmOpResponse iOpResponse) {
        // The callback argument is not compared; whatever listener sits under the key is removed,
        // and for key 2 the delegate is cleared.
        if (key == 2) {
            innerCameraNotifyListener.outRspIOdmOpResponse = null;
        } else {
            notifySparseArray.delete(key);
        }
    }

    private LocalWriteRequest getWriteRequest(byte[] data, IOdmOpResponse iOpResponse) {
        // Every command uses the same service and write characteristic; the callback rides on the
        // request so `onOpResult` and the reply parser can find it.
        LocalWriteRequest writeRequest = new LocalWriteRequest(Constants.UUID_SERVICE, Constants.UUID_WRITE);
        writeRequest.iOpResponse = iOpResponse;
        writeRequest.setValue(data);
        return writeRequest;
    }

    /**
     * 执行设备的各种请求.
     */
    public void executeReqCmd(BaseReqCmd reqCmd, IOdmOpResponse iOpResponse) {
        //已连接进行执行
        try {
            // When not connected, all pending requests are dropped without any callback and
            // nothing is written; if the check itself throws, the write still goes ahead.
            if (!BleOperateManager.getInstance(mContext).isConnected()) {
                localWriteRequestLinkedList.clear();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocalWriteRequest writeRequest = getWriteRequest(reqCmd.getData(), iOpResponse);
        AwLog.i("BandTrace", DataTransferUtils.getHexString(reqCmd.getData()));
        // Only commands with a callback are queued for reply matching; fire-and-forget writes get
        // no reply routing.
        if (iOpResponse != null) {
            localWriteRequestLinkedList.add(writeRequest);
        }
        iBleManagerSrv.execute(writeRequest, localEventCallback);
    }

    /**
     * Holds the last text accepted by `pushSmsMsg`; it starts empty, and since every string
     * contains the empty string, an empty message is always skipped.
     */
    private String preMessage = "";
    /**
     * Dedup table for `pushMsg`, keyed by the message type as a decimal string, holding the last
     * text and its expiry time.
     */
    private ConcurrentHashMap<String, MessagePushBean> currMap = new ConcurrentHashMap<>();

    /**
     * 推送短信消息，与上一条相同的消息不再发送
     */
    public synchronized void pushSmsMsg(int type, String msg, int pushType) {
        AwLog.i("BandTrace", msg);
        AwLog.i("BandTrace", preMessage);
        try {
            // A message is skipped when the previous one equals it ignoring case or contains it,
            // so after "Hello world" a new "world" is not sent.
            if (preMessage.equalsIgnoreCase(msg) || preMessage.startsWith(msg) || preMessage.contains(msg)) {
                AwLog.i("BandTrace", "消息一样");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        preMessage = msg;
        String sendMsg = msg;
        // Truncation counts characters, not bytes, so after UTF-8 encoding 128 multi-byte
        // characters can produce more than 128 bytes.
        if (sendMsg.length() > 128) {
            sendMsg = sendMsg.substring(0, 128);
        }
        byte[] msgByte;
        try {
            msgByte = sendMsg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("OdmHandle", e.getMessage());
            return;
        }

        int total = 0;

        // Frame count is the byte length divided by 11, rounded up, with at least one: 5 bytes
        // gives 1, 22 gives 2, 25 gives 3, and 0 bytes gives one all-zero frame.
        if (msgByte.length / 11 == 0) {
            total = 1;
        } else if (msgByte.length % 11 > 0) {
            total = (msgByte.length / 11) + 1;
        } else {
            total = msgByte.length / 11;
        }

        for (int i = 0; i < total; i++) {
            int index = i + 1;
            byte[] bytes;
            // Every frame before the last is a full 11 bytes, which the rounded-up count
            // guarantees exist.
            if (index != total) {
                //每包截取11个字节
                bytes = new byte[11];
                bytes[0] = msgByte[i * 11 + 0];
                bytes[1] = msgByte[i * 11 + 1];
                bytes[2] = msgByte[i * 11 + 2];
                bytes[3] = msgByte[i * 11 + 3];
                bytes[4] = msgByte[i * 11 + 4];
                bytes[5] = msgByte[i * 11 + 5];
                bytes[6] = msgByte[i * 11 + 6];
                bytes[7] = msgByte[i * 11 + 7];
                bytes[8] = msgByte[i * 11 + 8];
                bytes[9] = msgByte[i * 11 + 9];
                bytes[10] = msgByte[i * 11 + 10];
            } else {
                // The last frame is still 11 bytes; bytes past the message stay zero, so 25 bytes
                // leave 3 data bytes and 8 zeros.
                bytes = new byte[11];
                for (int j = 0; j < msgByte.length - 11 * i; j++) {
                    bytes[j] = msgByte[i * 11 + j];
                }
            }
            // Each frame carries the type, the total count and its 1-based index so the band can
            // reassemble them; every frame is queued with its own status callback.
            executeReqCmd(new PushMsgUintReq((byte) type, total, index, bytes), new IOdmOpResponse<SimpleStatusRsp>() {
                @Override
                public void onDataResponse(SimpleStatusRsp i) {
                    if (i.getStatus() == 0) {
                        AwLog.i("BandTrace", "send msg success");
                    }
                }

                @Override
                public void onActionResult(int code) {

                }
            });
        }
    }

    public void pushMsg(int type, String msg) {
        // Types 0, 1 and 4 bypass the dedup table and are always sent.
        if (type != 0x00 && type != 0x01 && type != 0x04) {
            try {
                long currentTime = System.currentTimeMillis();
                MessagePushBean pisBean = currMap.get(type + "");
                if (pisBean != null) {
                    String msgXz = pisBean.getMessage();
                    // Sent at time t, the same text and type are skipped until t + 600000 ms;
                    // after that, or with different text, the entry is refreshed and the message
                    // goes out. A skipped repeat does not extend the window.
                    if (currentTime <= pisBean.getTime() && msgXz.equalsIgnoreCase(msg)) { //10分钟内且当前相同
                        return;
                    }
                    lastSaveTime = System.currentTimeMillis() + 600000;
                    currMap.put(type + "", new MessagePushBean(msg, lastSaveTime));
                } else {
                    lastSaveTime = System.currentTimeMillis() + 600000;
                    currMap.put(type + "", new MessagePushBean(msg, lastSaveTime));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AwLog.i("BandTrace", "pushMsg.. type: " + type + ", message: " + msg);
        String sendMsg = msg;
        // The framing below matches `pushSmsMsg`: at most 128 characters, UTF-8, and 11-byte
        // frames with a zero-padded last frame.
        if (sendMsg.length() > 128) {
            sendMsg = sendMsg.substring(0, 128);
        }
        byte[] msgByte;
        try {
            msgByte = sendMsg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("OdmHandle", e.getMessage());
            return;
        }

        int total = 0;

        if (msgByte.length / 11 == 0) {
            total = 1;
        } else if (msgByte.length % 11 > 0) {
            total = (msgByte.length / 11) + 1;
        } else {
            total = msgByte.length / 11;
        }

        for (int i = 0; i < total; i++) {
            int index = i + 1;
            byte[] bytes;
            if (index != total) {
                //每包截取11个字节
                bytes = new byte[11];
                bytes[0] = msgByte[i * 11 + 0];
                bytes[1] = msgByte[i * 11 + 1];
                bytes[2] = msgByte[i * 11 + 2];
                bytes[3] = msgByte[i * 11 + 3];
                bytes[4] = msgByte[i * 11 + 4];
                bytes[5] = msgByte[i * 11 + 5];
                bytes[6] = msgByte[i * 11 + 6];
                bytes[7] = msgByte[i * 11 + 7];
                bytes[8] = msgByte[i * 11 + 8];
                bytes[9] = msgByte[i * 11 + 9];
                bytes[10] = msgByte[i * 11 + 10];
            } else {
                bytes = new byte[11];
                for (int j = 0; j < msgByte.length - 11 * i; j++) {
                    bytes[j] = msgByte[i * 11 + j];
                }
            }
            executeReqCmd(new PushMsgUintReq((byte) type, total, index, bytes), new IOdmOpResponse<SimpleStatusRsp>() {
                @Override
                public void onDataResponse(SimpleStatusRsp i) {
                    if (i.getStatus() == 0) {
                        AwLog.i("BandTrace", "send msg success");
                    }
                }

                @Override
                public void onActionResult(int code) {

                }
            });
        }
    }

    private int getSystemVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.i(TAG, "getSystemVolume.. max: " + max + ", current: " + current);

        int VOLUME_SCALE_VALUE = 100;
        // Scales to 0–100 with integer division, e.g. current 7 of max 15 gives 700 / 15 = 46.
        return VOLUME_SCALE_VALUE * current / max;
    }

    private static void rejectCall() {
        // On SDK 28 and up the public `endCall` is tried first. On 29 and up it tries again
        // through reflection and the telecom binder; below 29 it calls the telephony binder, so
        // SDK 28 runs both the public call and the telephony one. All failures, including Errors,
        // are only logged.
        try {
            //Android P方案
            if (Build.VERSION.SDK_INT >= 28) {
                endCall();
            }

            //Android Q方案
            if (Build.VERSION.SDK_INT >= 29) {
                AwLog.i("BandTrace", "rejectCall.. SDK(>=29): " + Build.VERSION.SDK_INT);
                // `TelecomManager.from` is not part of the public SDK, so it is reached by
                // reflection; the binder call further down runs whether or not the permission
                // check passed.
                Class<?> aClass = Class.forName("android.telecom.TelecomManager");
                Method from = aClass.getMethod("from", Context.class);
                TelecomManager telecomManager = (TelecomManager) from.invoke(null, mContext);

                boolean hasPermission = ActivityCompat
                        .checkSelfPermission(mContext, Manifest.permission.ANSWER_PHONE_CALLS)
                        == PackageManager.PERMISSION_GRANTED;
                if (hasPermission) {
                    telecomManager.endCall();
                }
                // `android.os.ServiceManager` is a framework class that is not in the public SDK,
                // so its `getService` is called reflectively to get the raw telecom binder.
                IBinder iBinder = (IBinder) Class
                        .forName("android.os.ServiceManager")
                        .getMethod("getService", String.class)
                        .invoke(null, Context.TELECOM_SERVICE);
                ITelecomService.Stub.asInterface(iBinder)
                        .endCall(null);
            } else {//Android Q以下方案
                AwLog.i("BandTrace", "rejectCall.. SDK(<29): " + Build.VERSION.SDK_INT);
                // Same reflective binder lookup, here for the telephony service used on SDK levels
                // below 29.
                Object iBinder = Class.forName("android.os.ServiceManager")
                        .getMethod("getService", String.class)
                        .invoke(null, Context.TELEPHONY_SERVICE);
                ITelephony asInterface = ITelephony.Stub.asInterface((IBinder) iBinder);
                asInterface.endCall();
            }
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            Log.d("OdmHandle", "", e);
            e.printStackTrace();
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }

    private static void endCall() {
        try {
            TelecomManager telecomManager = (TelecomManager) mContext.getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
            // `TelecomManager.endCall` needs the ANSWER_PHONE_CALLS runtime permission; without it
            // the call is skipped and only logged.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
                AwLog.i("BandTrace", "endCall.. bool: " + telecomManager.endCall());
            } else {
                AwLog.i("BandTrace", "endCall.. noPermission..");
            }
        } catch (Error | Exception e) {
            AwLog.i("BandTrace", "endCall.. exception or error..");
            e.printStackTrace();
        }
    }

    static class LocalWriteRequest extends WriteRequest {

        /**
         * Null for fire-and-forget writes; `onOpResult` checks for null before calling it.
         */
        IOdmOpResponse iOpResponse;

        LocalWriteRequest(UUID serviceUUID, UUID characterUuid) {
            super(serviceUUID, characterUuid);
        }
    }

    private OnGattEventCallback localEventCallback = new OnGattEventCallback() {

        @Override
        public void onReceivedData(UUID serviceUUid, byte[] data) {
            AwLog.i("BandTrace", DataTransferUtils.getHexString(data));
            boolean state = false;  //不符合数据状态不处理
            // Every valid frame has exactly `Constants.CMD_DATA_LENGTH` bytes; any other length or
            // a null array is dropped before the checksum step.
            if (data == null || data.length != Constants.CMD_DATA_LENGTH) {
                AwLog.i("BandTrace", "协议格式错误");
                return;
            }

            byte[] rightData = data;

            // Frames that fail the checksum are dropped. Replies to pending requests take
            // priority, so a listener for the same key sees a frame only when no queued request
            // claims it.
            boolean isCheckCrcPass = checkCrc(data);
            if (!isCheckCrcPass) {
                Log.e(TAG, "onReceivedData: CRC 错误，丢弃 data=" + DataTransferUtils.getHexString(data));
                return;
            }
            //处理由请求引发的返回
            state = parserAndDispatchReqData(rightData);
            if (!state) {
                //处理由其它触发的返回
                parserAndDispatchNotifyData(notifySparseArray, rightData);
            }

        }

        @Override
        public void onOpResult(BaseRequest request, int status) {
            // Write completion status goes only to requests made here; other requests such as the
            // notify enable produce no callback.
            if (request instanceof LocalWriteRequest) {
                LocalWriteRequest localWriteRequest = (LocalWriteRequest) request;
                if (localWriteRequest.iOpResponse != null)
                    localWriteRequest.iOpResponse.onActionResult(status);
            }
        }
    };
}
