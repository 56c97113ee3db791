/*
 * Lets the user find a nearby band over BLE and bind it, or view and unbind the one already
 * stored. onResume picks between the stored-device panel and the search panel, and starts a scan
 * whose name-filtered results collect in a buffer that is copied into the visible list at a
 * throttled rate. Tapping a result saves its names and address and connects directly. The
 * connection listener, registered from onResume to onPause, then saves the device, swaps the
 * server's device records for this one by deleting and then adding, and moves on to the
 * introduction or main screen. Unbinding clears the stored identity and starts a new scan.
 */
package com.galdaro.xband.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.logan.Logan;
import com.github.dfqin.grantor.PermissionsUtil;
import com.iwown.awlog.AwLog;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.SimpleKeyReq;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.BleScannerHelper;
import com.lanriren.ble.base.DeviceManager;
import com.lanriren.ble.base.SimpleConnectionChangeListener;
import com.lanriren.ble.base.scan.ScanRecord;
import com.lanriren.ble.base.scan.ScanWrapperCallback;
import com.lanriren.floatwindow.LocationUtils;
import com.lanriren.system.SystemTools;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.DeviceEntity;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.AppManager;
import com.galdaro.xband.common.DeviceConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.event.StopConnectEvent;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.service.MyConnModel;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.activity.stability.StabilitySettingsActivity;
import com.galdaro.xband.ui.adapter.DeviceAdapter;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.PermissionsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBindActivity extends DeviceBaseActivity {

    private TitleBar mTitleBar;
    private ImageView mDeviceTip;
    private ListView mDeviceList;
    private TextView mDeviceSearch;
    private TextView mDeviceName;
    private TextView mDeviceUnbind;
    private ImageView mSearchLogo;
    private ViewGroup mLayoutInfo;
    private ViewGroup mLayoutSearch;

    private DeviceAdapter mDeviceAdapter;
    /**
     * Intent extra key. When true, the page is part of a first-run flow: it shows a skip action
     * and hides the back and right image buttons.
     */
    private static final String SHOW_SKIP = "show_skip_title";
    private boolean mShowSkip = false;
    /**
     * List the adapter actually shows. onLeScan rebuilds it from mDevicesCopy only when
     * addListView runs, while onBatchScanResults appends to it directly.
     */
    private ArrayList<DeviceEntity> mDevices = new ArrayList<>();
    /**
     * Buffer of every accepted onLeScan result since the current scan began, newest first. It is
     * cleared in onResume and startScan so a new scan starts empty.
     */
    private ArrayList<DeviceEntity> mDevicesCopy = new ArrayList<>();
    /**
     * Device being connected or already bound. onConnected reads it to persist the name and
     * address, and skips that step while it is null.
     */
    private DeviceEntity mCurrentDevice;
    private Animation mRotateAnimation;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Time of the last list refresh from onLeScan. It starts at 0, so the first scan callback
     * always triggers a refresh.
     */
    private long mLastAddTime;
    private long mNowTime;
    /**
     * Count of device-delete requests still waiting for a callback. clearDevices sets it, and
     * tryAddMyDevice decrements it.
     */
    private AtomicInteger mInteger = new AtomicInteger(0);
    /**
     * Number of distinct accepted devices found in the current scan. Once it reaches 30,
     * addListView stops the scanner.
     */
    private int scanSize = 0;
    /**
     * Set after the first automatic scroll to the top. It is never cleared, so that immediate
     * scroll happens only once per activity instance.
     */
    private boolean scrollFlag;

    /**
     * Starts this page. Pass showSkip true when the caller wants the skip-to-introduction action
     * instead of the back button.
     */
    public static void showDeviceBindActivity(Context context, boolean showSkip) {
        Intent intent = new Intent(context, DeviceBindActivity.class);
        intent.putExtra(SHOW_SKIP, showSkip);
        context.startActivity(intent);
    }

    /**
     * Binds views and adds the list header as non-selectable, so position 0 of the list never
     * yields a device. It then sets up the title bar for skip mode and asks for fine location when
     * it is missing; a refusal only shows a toast.
     */
    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_binding_device);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDeviceTip = (ImageView) findViewById(R.id.device_tip);
        mDeviceList = (ListView) findViewById(R.id.device_list);
        final LayoutInflater inflater = LayoutInflater.from(this);
        View header = inflater.inflate(R.layout.header_device_list, mDeviceList, false);
        // Passing false for isSelectable keeps the header out of item clicks. The item click
        // handler relies on this, together with its instanceof check.
        mDeviceList.addHeaderView(header, null, false);
        mSearchLogo = (ImageView) findViewById(R.id.search_logo);
        mLayoutInfo = (ViewGroup) findViewById(R.id.layout_info);
        mDeviceName = (TextView) findViewById(R.id.device_name);
        mDeviceUnbind = (TextView) findViewById(R.id.device_unbind);
        mLayoutSearch = (ViewGroup) findViewById(R.id.layout_search);
        mDeviceSearch = (TextView) findViewById(R.id.device_search);
        if (getIntent() != null) {
            mShowSkip = getIntent().getBooleanExtra(SHOW_SKIP, false);
        }
        mTitleBar.setRightTextVisibility(mShowSkip ? View.VISIBLE : View.GONE);
        mTitleBar.setRightImageVisibility(mShowSkip ? View.GONE : View.VISIBLE);
        mTitleBar.setLeftImageVisibility(mShowSkip ? View.GONE : View.VISIBLE);
        // Fine location is requested here because BLE scan results are gated on it on many Android
        // versions. Scanning still goes ahead in onResume whether or not it is granted.
        if (!PermissionsUtil.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionsUtils.handleLOCATION(this, new PermissionsUtils.PermissinCallBack() {
                @Override
                public void callBackOk() {

                }

                @Override
                public void callBackFial() {
                    Toast.makeText(DeviceBindActivity.this, R.string.bluetooth_not_user, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Attaches the adapter before onResume, which may call startScan and so needs mDeviceAdapter
     * to be non-null. It also sets the in-top flag that onDestroy clears.
     */
    @Override
    public void initData() {
        mDeviceAdapter = new DeviceAdapter(this);
        mDeviceList.setAdapter(mDeviceAdapter);
        AppConfig.setDeviceBindInTop(true);
        showTipsAnimation();
        // The stability settings dialog is offered only when no band MAC is stored, that is, on a
        // first bind or after an unbind.
        if (TextUtils.isEmpty(AppConfig.getDeviceMacAddress())) {
            showSettingDialog();
        }
        Logan.w("device binding page",2);
    }

    /**
     * Runs on every return to the page, so the panel choice and scan reflect the current stored
     * device. StopConnectEvent(true) is posted here and StopConnectEvent(false) in onPause,
     * bracketing the time this page is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new StopConnectEvent(true));

        mDevicesCopy.clear();
        scanSize = 0;

        String realName = AppConfig.getDeviceRealName();
        String name = AppConfig.getDeviceName();
        String address = AppConfig.getDeviceMacAddress();

        AwLog.i("ZhangSan", "realName: " + realName + ", name: " + name + ", address: " + address);

        // Both address and name must be non-empty to count as bound. unbindDevice clears both, so
        // after an unbind this falls through to the search branch.
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(name)) {
            Log.i("DeviceBaseActivity", "address not empty");

            mLayoutInfo.setVisibility(View.VISIBLE);
            mLayoutSearch.setVisibility(View.GONE);
            mDeviceName.setVisibility(View.VISIBLE);
            mDeviceName.setText(name);

            // Stored device rebuilt with rssi 0, since no scan value is available for it.
            mCurrentDevice = new DeviceEntity(realName, name, address, 0);
        } else {
            // If nothing is stored but a link is still up, neither panel is touched and no scan
            // starts.
            if (!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
                Log.i("DeviceBaseActivity", "not connect");

                mLayoutInfo.setVisibility(View.GONE);
                mLayoutSearch.setVisibility(View.VISIBLE);

                if (BleOperateManager.getInstance(MyApplication.getInstance()).isBleEnable()) {
                    startScan();
                } else {
                    // With Bluetooth off, the user is prompted instead of scanning. Scanning
                    // begins on a later resume or from a tap on the search button.
                    UIHelper.enableByTip(this);
                }
            }
        }
        // Registered on each resume and removed in onPause, so connection events are handled only
        // while the page is in front.
        BleOperateManager.getInstance(MyApplication.getInstance()).addOnConnectionChangeListener(mConnectCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new StopConnectEvent(false));
        BleOperateManager.getInstance(MyApplication.getInstance()).removeOnConnectionChangeListener(mConnectCallback);
    }

    @Override
    protected void onDestroy() {
        BleScannerHelper.getScannerInstance().stopScan(MyApplication.getInstance());
        AppConfig.setDeviceBindInTop(false);
        super.onDestroy();
    }

    /**
     * Reacts to connection results of the connect started by an item tap. Only onConnected and
     * onConnectedFailed do work, and both close the progress dialog that the tap opened.
     */
    private final SimpleConnectionChangeListener mConnectCallback =
            new SimpleConnectionChangeListener() {
                @Override
                public void onDisconnected() {

                }

                @Override
                public void onConnecting() {

                }

                // Order on success: clear the three alarm name slots (0 to 2), close the dialog,
                // start the server sync, send the key request to the band, persist mCurrentDevice,
                // then leave the page.
                @Override
                public void onConnected() {
                    showToast(R.string.personal_center_050);
                    AppConfig.setAlarmName(0, "");
                    AppConfig.setAlarmName(1, "");
                    AppConfig.setAlarmName(2, "");
                    dismissMyDialog();
                    syncRemoteDevice();
                    notifyBand();
                    if (mCurrentDevice != null) {
                        mLayoutSearch.setVisibility(View.GONE);
                        mLayoutInfo.setVisibility(View.VISIBLE);
                        mDeviceName.setVisibility(View.VISIBLE);
                        mDeviceName.setText(mCurrentDevice.name);
                        AppConfig.setDeviceName(mCurrentDevice.name);
                        AppConfig.setDeviceRealName(mCurrentDevice.realName);
                        AppConfig.setDeviceMacAddress(mCurrentDevice.address);
                        Logan.w(mCurrentDevice.realName + "-" + mCurrentDevice.address, 2);
                    }
                    if (mShowSkip) {
                        AppConfig.setInitGuideHelp(true);
                        UIHelper.showIntroduction(DeviceBindActivity.this, 0);
                        // In skip mode the introduction is started first, and this page finishes
                        // one second later, after the new screen has begun.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {
                        finish();
                        // Non-skip flow: the page finishes and the main screen opens with argument
                        // 1.
                        MainActivity.showMainActivity(DeviceBindActivity.this, 1);
                    }
                }

                @Override
                public void onConnectedFailed(int newStatus) {
                    dismissMyDialog(true);
                }


            };

    /**
     * Makes the server list hold only the current device. With zero remote ids, including when the
     * body fails to parse, it adds directly. Otherwise it deletes every listed id, and
     * clearDevices adds once the deletes finish.
     */
    private void syncRemoteDevice() {
        OkHttpUtils.listDevice(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("获取远程设备列表失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                // The body is read before the status check, so on an error it is consumed but only
                // the code is logged.
                String responseString = response
                        .body()
                        .string();
                if (code != 200) {
                    LogUtil.log("获取远程设备列表失败 code = " + code);
                } else {
                    List<String> ids = getDeviceList(responseString);
                    if (ids.size() == 0) {
                        addMyDevice();
                    } else {
                        clearDevices(ids);
                    }
                }
            }
        });
    }

    /**
     * Collects the device-id field of each object in a top-level JSON array. A parse error is
     * printed and the ids gathered so far are returned. For example, a body that is not an array
     * gives an empty list, which syncRemoteDevice treats as no remote devices.
     */
    private List<String> getDeviceList(String responseString) {
        List<String> ids = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(responseString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String id = jsonObject.getString("device-id");
                ids.add(id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * Registers the currently stored name and MAC with the server. These are read from AppConfig
     * at call time, which onConnected has already updated. Failures are only logged.
     */
    private void addMyDevice() {
        OkHttpUtils.addDevice("Q watch", AppConfig.getDeviceName(), AppConfig.getDeviceMacAddress(), "", new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.log("添加远程设备失败");
            }

            @Override
            public void onResponse(Response response) {
                int code = response.code();
                if (code != 200) {
                    LogUtil.log("添加远程设备失败 code = " + code);
                }
            }
        });
    }

    /**
     * Sends one delete per id and sets the pending counter to the id count first. Each callback,
     * success or failure, calls tryAddMyDevice, so the add still happens when deletes fail.
     */
    private void clearDevices(List<String> ids) {
        mInteger.getAndSet(ids.size());
        for (String id : ids) {
            OkHttpUtils.deleteDevice("Q watch", id, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtil.log("删除远程设备失败");
                    tryAddMyDevice();
                }

                @Override
                public void onResponse(Response response) {
                    int code = response.code();
                    if (code != 200) {
                        LogUtil.log("删除远程设备失败 code = " + code);
                    }
                    tryAddMyDevice();
                }
            });
        }
    }

    /**
     * Decrements the pending count and adds when it reaches zero or below. With three ids, the
     * first two callbacks leave the count at 2 and then 1, and the third brings it to 0 and
     * triggers addMyDevice.
     */
    private void tryAddMyDevice() {
        mInteger.decrementAndGet();
        if (mInteger.get() <= 0) {
            addMyDevice();
        }
    }

    /**
     * Sends a single-key request to the band through the ODM command handle, with no response
     * callback.
     */
    private void notifyBand() {
        OdmHandle.getInstance(this)
                .executeReqCmd(new SimpleKeyReq((byte) 0x10), null);
    }

    /**
     * Restarts discovery from empty. It first pushes the weather forecast time five minutes into
     * the past and zeroes the last-forecast time. If GPS is off it shows a dialog but keeps
     * scanning. The search button's click listener is removed for the duration of the scan, and
     * stopScan puts it back.
     */
    private void startScan() {
        AppConfig.setWeatherForecastTime(System.currentTimeMillis()-DateUtils.MINUTE_IN_MILLIS * 5);
        AppConfig.setWeatherForecastLastTime(0);
        try {
            scanSize = 0;
            mDevicesCopy.clear();
            boolean gpsEnable = LocationUtils.isGPSEnable(this);
            Log.i("DeviceBaseActivity", "startScan.. isGpsEnable: " + gpsEnable);
            if (!gpsEnable) {
                showGpsDialog();
            }

            mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.tip_scan_bluetooth);
            mRotateAnimation.setInterpolator(new LinearInterpolator());
            mSearchLogo.startAnimation(mRotateAnimation);
            // The scanner is stopped before the new scan so that repeated calls, such as from the
            // search button, never leave two scans running on the same callback.
            BleScannerHelper.getScannerInstance().stopScan(MyApplication.getInstance());
            BleScannerHelper.getScannerInstance().scanDevice(MyApplication.getInstance(), null, mScanCallback);

            mDevices.clear();
            mDeviceAdapter.setData(mDevices);
            mDeviceSearch.setText(R.string.mingle_text_011);
            mDeviceSearch.setOnClickListener(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the buffer into the shown list in buffer order, so the newest device comes first.
     * Reaching the 30-device cap stops the scanner, which should lead to onStop and so to the UI
     * reset in stopScan.
     */
    private void addListView() {
        mDevices.clear();
        mDevices.addAll(mDevicesCopy);
        if (scanSize >= 30) {
            BleScannerHelper.getScannerInstance().stopScan(MyApplication.getInstance());
        }
        mDeviceAdapter.setData(mDevices);
    }

    /**
     * Receives scanner events. onLeScan feeds the buffer and throttles list refreshes,
     * onBatchScanResults updates the list directly, and onStop or an error code of 0 resets the
     * search UI.
     */
    ScanWrapperCallback mScanCallback = new ScanWrapperCallback() {
        @Override
        public void onStart() {
            AwLog.i("ZhangSan", "start");
        }

        @Override
        public void onStop() {
            AwLog.i("ZhangSan", "stop");
            stopScan();
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Only error code 0 ends the scan UI with a toast. For any code the adapter is
            // refreshed with the current list.
            if (errorCode == 0) {
                showToast(R.string.xman_band_011);
                stopScan();
            }
            mDeviceAdapter.setData(mDevices);
        }

        @Override
        public void onParsedData(BluetoothDevice device, ScanRecord scanRecord) {

        }

        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
            AwLog.i("ZhangSan", bluetoothDevice.getAddress() + ":" + bluetoothDevice.getName());
            mNowTime = System.currentTimeMillis();
            DeviceEntity entity = filterByName(bluetoothDevice.getName(), bluetoothDevice.getAddress(), rssi);
            if(entity!= null && !mDevicesCopy.contains(entity)){
                scanSize++;
                mDevicesCopy.add(0, entity);
            }

            if(mNowTime - mLastAddTime > DateUtils.SECOND_IN_MILLIS + DateUtils.SECOND_IN_MILLIS/5){
                addListView();
                mLastAddTime = mNowTime;
                if (!scrollFlag){
                    mDeviceList.smoothScrollToPosition(0);
                    scrollFlag = true;
                }
                // Reschedules a catch-up refresh for two seconds after the latest throttled
                // refresh. Devices buffered after it, which the throttle skipped, still appear
                // once callbacks stop arriving.
                mHandler.removeCallbacks(smoothScrollTo);
                mHandler.postDelayed(smoothScrollTo, DateUtils.SECOND_IN_MILLIS * 2);

            }

        }

        @Override
        public void onBatchScanResults(List<ScanResult> list) {

            for (ScanResult scanResult : list) {
                String realName = scanResult.getDevice().getName();
                String address = scanResult.getDevice().getAddress();
                int rssi = scanResult.getRssi();
                AwLog.i("ZhangSan", "----> address: " + address
                        + ", realName: " + realName
                        + ", rssi: " + rssi);

                DeviceEntity entity = filterByName(realName, address, rssi);
                if (entity == null) {
                    continue;
                }

                if (!mDevices.contains(entity)) {
                    mDevices.add(entity);
                }
            }

            mDeviceAdapter.setData(mDevices);
        }
    };

    /**
     * Delayed catch-up refresh posted from onLeScan. It copies the buffer into the list and
     * scrolls to the top if anything is shown.
     */
    private Runnable smoothScrollTo = new Runnable() {
        @Override
        public void run() {
            addListView();
            if(mDevices.size()>0)
                mDeviceList.smoothScrollToPosition(0);
        }
    };

    /**
     * Turns a scan hit into a list entry, or returns null for names that filterResult rejects. For
     * the O_ and Q_ families, the display name drops the two-character prefix, so "O_Watch7" is
     * shown as "Watch7" while realName keeps "O_Watch7".
     */
    private DeviceEntity filterByName(String realName, String address, int rssi) {
        int result = filterResult(realName);
        if (result > 0) {
            String name;
            if (result == 2 || result == 3) {
                name = realName.substring(2);
            } else {
                name = realName;
            }
            return new DeviceEntity(realName, name, address, rssi);
        } else {
            return null;
        }
    }

    /**
     * Classifies an advertised name. It returns -1 for a null or empty name, 2 for an O_/o_
     * prefix, 3 for a Q_/q_ prefix, 1 for any prefix in DeviceConfig.sFILTER_PREFIX, and -1
     * otherwise. The letter prefixes are checked before the configured list, so they win when both
     * match.
     */
    private int filterResult(String result) {
        if (TextUtils.isEmpty(result)) {
            return -1;
        }

        if (result.startsWith("O_") || result.startsWith("o_")) {
            return 2;
        } else if (result.startsWith("Q_") || result.startsWith("q_")) {
            return 3;
        }

        String[] filters = DeviceConfig.sFILTER_PREFIX;
        for (String prefix : filters) {
            if (result.startsWith(prefix)) {
                return 1;
            }
        }

        return -1;
    }

    /**
     * Resets the search UI only; it does not stop the scanner. It cancels the spinner if one was
     * started and re-enables the search button.
     */
    private void stopScan() {
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
            mSearchLogo.clearAnimation();
        }

        mDeviceSearch.setText(R.string.mingle_text_012);
        mDeviceSearch.setOnClickListener(this);
    }

    /**
     * The search button restarts the scan when Bluetooth is on, and then asks for exemption from
     * battery optimization if the app lacks it. With Bluetooth off it prompts the user to enable
     * it.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.device_unbind:
                showUnbindDialog();
                break;
            case R.id.device_search:
                if (BleOperateManager.getInstance(MyApplication.getInstance()).isBleEnable()) {
                    stopScan();
                    startScan();
                    if (!checkPermission()) {
                        openBatteryWhiteList();
                    }
                } else {
                    UIHelper.enableByTip(this);
                }

                break;
        }
    }

    /**
     * Confirmation dialog for unbinding. Outside touches are ignored and the back key is consumed,
     * so the dialog closes only through its confirm or cancel button.
     */
    private void showUnbindDialog() {

        new Dialog(this, R.style.TransparenceTheme) {
            {
                setContentView(R.layout.dialog_unbind_device);

                setCanceledOnTouchOutside(false);

                findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unbindDevice();

                        dismiss();
                    }
                });

                findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });


                /**
                 * 屏蔽返回键
                 */
                setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }
        }.show();
    }

    /**
     * Clears the stored name and MAC in AppConfig and in DeviceManager, and resets the weather
     * forecast times as startScan does. It also clears cache slot 2, unbinds through the BLE
     * manager and removes the system BLE pairing, then switches to the search panel and scans
     * again. The stored real name is left in place.
     */
    private void unbindDevice() {
        AppConfig.setDeviceName("");
        AppConfig.setDeviceMacAddress("");
        DeviceManager.getInstance().setBind(true);
        DeviceManager.getInstance().setDeviceName("");
        DeviceManager.getInstance().setDeviceAddress("");

        AppConfig.setWeatherForecastTime(System.currentTimeMillis() - DateUtils.MINUTE_IN_MILLIS * 5);
        AppConfig.setWeatherForecastLastTime(0);
        DeviceCache.getInstanse().put(2, null);

        AwLog.e("ZhangSan", "--------unbindDevice--------");
        BleOperateManager.getInstance(MyApplication.getInstance()).unBindDevice();
        BleScannerHelper.getScannerInstance().removeSystemBle();

        mLayoutInfo.setVisibility(View.GONE);
        mLayoutSearch.setVisibility(View.VISIBLE);
        startScan();
    }

    /**
     * True only on API 23 and above when the app is already exempt from battery optimizations.
     * Below 23 it returns false, so callers then call openBatteryWhiteList, which does nothing
     * there.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            return pm.isIgnoringBatteryOptimizations(getPackageName());
        }
        return false;
    }

    /**
     * Opens the system request to exempt this package from battery optimizations, with request
     * code 888. Any exception while launching is printed and ignored.
     */
    private void openBatteryWhiteList() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                AwLog.i("ZhangSan", "22222");
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 888);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        mDeviceUnbind.setOnClickListener(this);
        mDeviceSearch.setOnClickListener(this);
        mDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof DeviceEntity) {
                    // 连接设备
                    mCurrentDevice = (DeviceEntity) obj;
                    AppConfig.setDeviceName(mCurrentDevice.name);
                    AppConfig.setDeviceRealName(mCurrentDevice.realName);
                    AppConfig.setDeviceMacAddress(mCurrentDevice.address);
                    DeviceManager.getInstance().setBind(false);

                    BleScannerHelper.getScannerInstance().stopScan(MyApplication.getInstance());

                    // A fresh connection model is set before every direct connect.
                    BleOperateManager.getInstance(MyApplication.getInstance()).setConnModel(new MyConnModel(null, null, false));
                    BleOperateManager.getInstance(MyApplication.getInstance()).connectDirectly(mCurrentDevice.address);
                    stopScan();
                    // This progress dialog is closed by onConnected or onConnectedFailed.
                    showMyDialog();
                }
            }
        });

        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightImageClick() {

            }

            @Override
            public void onRightTextClick() {
                // Skip path: marks the introduction guide as needed, opens it at page 0, and
                // leaves without binding.
                AppConfig.setInitGuideHelp(true);
                UIHelper.showIntroduction(DeviceBindActivity.this, 0);
                finish();
            }
        });
    }

    /**
     * Overridden to only log, so this page does no extra handling when the dialog is dismissed
     * repeatedly.
     */
    @Override
    protected void dismissManyTimes() {
        Log.i("DeviceBaseActivity", "DeviceBindActivity.. dismissManyTimes");
    }

    /**
     * Asks to restart the app. On confirm it schedules a restart with a delay of 3000 and finishes
     * every tracked activity.
     */
    private void showRestartDialog() {
        new Dialog(this, R.style.TransparenceTheme) {
            {
                setContentView(R.layout.dialog_common);

                TextView textView =
                        (TextView) findViewById(R.id.title_text);
                textView.setText(R.string.x_band_device_110);


                findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemTools.restartApp(DeviceBindActivity.this, 3000);
                        AppManager.getAppManager().finishAllActivity();
                        dismiss();
                    }
                });

                findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }.show();
    }

    /**
     * Offered from initData when no band is stored. Tapping the dialog body closes it, OK opens
     * the stability settings, and the underlined cancel closes it and then requests the battery
     * exemption if the app lacks it.
     */
    private void showSettingDialog() {
        new Dialog(this, R.style.TransparenceTheme) {
            {
                setContentView(R.layout.dialog_stability_setting);

                setCancelable(true);
                setCanceledOnTouchOutside(true);

                findViewById(R.id.dialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

                findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(DeviceBindActivity.this, StabilitySettingsActivity.class));
                        dismiss();
                    }
                });

                TextView cancel = (TextView) findViewById(R.id.cancel);
                cancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (!checkPermission()) {
                            openBatteryWhiteList();
                        }
                    }
                });

            }
        }.show();
    }

    /**
     * Shown by startScan when location services are off. One button opens the system location
     * settings and the other closes the dialog, and both dismiss it.
     */
    public void showGpsDialog() {
        final Dialog dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_gps);
        dialog.show();
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showTipsAnimation() {
    }
}
