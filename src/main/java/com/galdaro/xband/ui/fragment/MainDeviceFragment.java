/*
 * Drives the device page: it shows the band's connection state, battery, firmware version and the
 * on/off states of do-not-disturb, blood-pressure timing and heart-rate timing. Taps open settings
 * screens after checks on GPS, location permission and Bluetooth. On connect or resume it sends
 * the time and cycle settings and reads the battery, plus any settings missing from DeviceCache;
 * each reply is stored in a numbered DeviceCache slot that the matching updateXxxByCache method
 * then renders. Once a VersionEntity is cached, updateDevice loads the feature list, refreshes
 * feature-dependent items, uploads device info and queries the latest firmware, which can start an
 * OTA update. A counter shared by the read callbacks decides when the loading dialog closes, and
 * mHandler animates three dots while connecting.
 */
package com.galdaro.xband.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.iwown.awlog.AwLog;
import com.jxr202.colorful_ui.ItemView;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.BindAncsReq;
import com.lanriren.api.req.BpSettingReq;
import com.lanriren.api.req.DndReq;
import com.lanriren.api.req.HeartRateSettingReq;
import com.lanriren.api.req.MenstruationReq;
import com.lanriren.api.req.SetTimeReq;
import com.lanriren.api.req.SimpleKeyReq;
import com.lanriren.api.rsp.BatteryRsp;
import com.lanriren.api.rsp.BpSettingRsp;
import com.lanriren.api.rsp.DndRsp;
import com.lanriren.api.rsp.HeartRateSettingRsp;
import com.lanriren.api.rsp.MenstruationDataRsp;
import com.lanriren.api.rsp.SetTimeRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.util.DateUtil;
import com.lanriren.ble.jamesBle.utils.BluetoothUtils;
import com.lanriren.floatwindow.FloatWindowManager;
import com.lanriren.floatwindow.LocationUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.DeviceFile;
import com.galdaro.xband.cache.DfuInfo;
import com.galdaro.xband.cache.DisturbEntity;
import com.galdaro.xband.cache.PressureEntity;
import com.galdaro.xband.cache.VersionEntity;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.PrefUtil;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.db.bean.LocalFeature;
import com.galdaro.xband.db.dal.FeatureDAL;
import com.galdaro.xband.dfu.DeviceInfoHelper;
import com.galdaro.xband.event.ConnectStateEvent;
import com.galdaro.xband.event.DeviceFeatureUpdate;
import com.galdaro.xband.event.DeviceHeartRatePlusEvent;
import com.galdaro.xband.event.DevicePressureLevel;
import com.galdaro.xband.event.GenderChangeEvent;
import com.galdaro.xband.event.ShareInfoEvent;
import com.galdaro.xband.event.UpdatePlateEvent;
import com.galdaro.xband.event.UpdateTemperatureEvent;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.mvp.presenter.DeviceUpdateLitePresenter;
import com.galdaro.xband.mvp.presenter.MainDevicePresenter;
import com.galdaro.xband.mvp.presenter.UserInfoPresenter;
import com.galdaro.xband.mvp.presenter.WeatherForecastPresenter;
import com.galdaro.xband.service.MyConnModel;
import com.galdaro.xband.ui.activity.DeviceBindActivity;
import com.galdaro.xband.ui.activity.DeviceVersionActivity;
import com.galdaro.xband.ui.activity.FirmwareOtaUpdateActivity;
import com.galdaro.xband.ui.activity.aunt.AuntSettingActivity;
import com.galdaro.xband.ui.activity.aunt.AuntShowDataActivity;
import com.galdaro.xband.ui.activity.aunt.bean.AuntBean;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.activity.device.BandFileUpdateActivity;
import com.galdaro.xband.ui.view.InnerDonutsView;
import com.galdaro.xband.utils.FileUtils;
import com.galdaro.xband.utils.JsonUtils;
import com.galdaro.xband.utils.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainDeviceFragment extends HomeBaseFragment implements
        MainDevicePresenter.MainDeviceView,
        WeatherForecastPresenter.WeatherForecastLite,
        DeviceUpdateLitePresenter.DeviceUpdateLite,
        UserInfoPresenter.UserInfoView {

    private static final String TAG = "MainDeviceFragment";
    /**
     * Start value of mGetReceiverCount. tryLoadInfo sets the counter to 0 before counting its own
     * pending reads, so this value matters only for tryDismissDialog calls made before the first
     * load.
     */
    private static final int RECEIVER_COUNT = 4;

    Unbinder mBinder;

    @BindView(R.id.point_1)
    ImageView mPoint1;
    @BindView(R.id.point_2)
    ImageView mPoint2;
    @BindView(R.id.point_3)
    ImageView mPoint3;
    @BindView(R.id.state_logo)
    ImageView mStateLogo;
    @BindView(R.id.state_text)
    TextView mStateText;
    @BindView(R.id.power_circle)
    InnerDonutsView mPowerCircle;
    @BindView(R.id.power_level)
    TextView mPowerLevel;
    @BindView(R.id.disturb_state)
    TextView mDisturbState;
    @BindView(R.id.reminder_text)
    TextView mReminderText;
    @BindView(R.id.version_info)
    TextView mVersionInfo;
    @BindView(R.id.time_view)
    ItemView mTimeView;
    @BindView(R.id.pressure_monitor)
    ItemView mPressureGroup;
    @BindView(R.id.pressure_state)
    TextView mPressureState;
    @BindView(R.id.heart_rate_monitor)
    ItemView mHeartRateGroup;
    @BindView(R.id.heart_rate_state)
    TextView mHeartRateState;
    @BindView(R.id.display_aunt)
    ItemView mAunt;
    @BindView(R.id.update_toast)
    ImageView mUpdateToast;

    /**
     * The three connecting dots in display order, filled in initData. showPoints and hidePoints
     * iterate this array, so both need initData to have run before any connection callback or
     * resume reaches them.
     */
    private ImageView[] mPoints;
    /**
     * Context captured in initData and used for navigation, dialogs and preference reads,
     * including from band callbacks that may arrive after the fragment is detached.
     */
    private Context mContext;

    /**
     * Number of band reads the loading dialog still waits for. tryLoadInfo counts started reads
     * up, tryDismissDialog counts replies down, and the dialog closes once it reaches zero or
     * below.
     */
    private int mGetReceiverCount = RECEIVER_COUNT;
    /**
     * Last known connection state, updated by onConnectBle, onDisconnectBle, ConnectStateEvent and
     * onResume. The power circle tap only starts a connection while it equals DISCONNECTED.
     */
    private int mConnectState = ConnectStateEvent.DISCONNECTED;
    /**
     * Set by the feature callback in updateDevice when single-page OTA is supported and softInfo
     * is DFU; while set, a successful latest-version response starts the firmware update at once.
     * Cleared in onResume, in readBandInfoSuccess for softInfo APP, and whenever an update is
     * launched.
     */
    private boolean mDUF = false;
    /**
     * Cleared by tryLoadInfo before a fresh band-info read and replaced by the entity delivered to
     * readBandInfoSuccess.
     */
    private VersionEntity mVersionEntity = new VersionEntity();

    /**
     * The four presenters are created in initData with this fragment as their view, so
     * readBandInfoSuccess, the weather sync callbacks and the device-file callbacks below are
     * their answers.
     */
    private UserInfoPresenter mUserPresenter;
    private MainDevicePresenter mDevicePresenter;
    private WeatherForecastPresenter mWeatherPresenter;
    private DeviceUpdateLitePresenter mUpdatePresenter;
    /**
     * Set when onResume starts loading for a connected band; cleared once a cached battery value
     * is shown and whenever an OTA update is launched.
     */
    private boolean mIsLoading = false;
    private Handler mDisconnect = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (getContext() != null) {
                boolean isConnected = BleOperateManager.getInstance(MyApplication.getInstance()).isConnected();
                AwLog.i("DemoDev", "======================【准备断开蓝牙】isConnected: " + isConnected + ", mIsLoading: " + mIsLoading);
                if (getContext() != null && isConnected && mIsLoading) {
                    BleOperateManager.getInstance(MyApplication.getInstance()).disconnect();
                }
            }
            return false;
        }
    });
    /**
     * When false, the next onResume skips all refreshing once and sets it back to true.
     * ShareInfoEvent decides its value.
     */
    private boolean mReloadView = true;
    /**
     * Set in onPause and cleared in onResume. While true, connect and disconnect callbacks still
     * record the state but skip every view update.
     */
    private boolean mIsPause = false;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_device, container, false);
        // Binding fills the @BindView fields; initData builds mPoints from mPoint1..3, so this
        // must run first.
        mBinder = ButterKnife.bind(this, view);
        // mPageName belongs to the base fragment and gets the runtime class name.
        mPageName = getClass().getSimpleName();
        return view;
    }

    @Override
    public void initData() {
        mContext = getContext();
        mUserPresenter = new UserInfoPresenter(this);
        // Only the user presenter starts here; onConnectBle starts it again before writing user
        // info to the band.
        mUserPresenter.start();
        mDevicePresenter = new MainDevicePresenter(this);
        mWeatherPresenter = new WeatherForecastPresenter(this);
        mUpdatePresenter = new DeviceUpdateLitePresenter(this);
        // Array order fixes the order used by showPoints and hidePoints; the animation in mHandler
        // uses the three fields directly.
        mPoints = new ImageView[]{mPoint1, mPoint2, mPoint3};
    }

    @Override
    public void initListener() {
    }

    @Override
    protected void processClick(View v) {
    }

    @OnClick({R.id.power_circle, R.id.stability, R.id.band_manager, R.id.reminder_settings,
            R.id.schedule_remind, R.id.time_view, R.id.disturb_mode, R.id.pressure_monitor,
            R.id.heart_rate_monitor, R.id.common_settings, R.id.firmware_version, R.id.display_aunt})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.power_circle) {
            // Taps are ignored while connected or connecting. A disconnected band runs the checks
            // below in order: GPS, location permission, then Bluetooth, stopping at the first one
            // that fails.
            AwLog.i("DemoDev", "==========mConnectState: " + mConnectState);
            if (mConnectState == ConnectStateEvent.DISCONNECTED) {
                boolean isGpsEnable = LocationUtils.isGPSEnable(getContext());
                boolean isPermissionEnable = LocationUtils.isPermissionEnable(getContext());
                boolean isBluetoothEnable = BluetoothUtils.isEnabledBluetooth(getContext());
                boolean isBleEnable = BleOperateManager.getInstance(MyApplication.getInstance()).isBleEnable();
                AwLog.i("DemoDev", "isGpsEnable: " + isGpsEnable + ", isPermissionEnable: " + isPermissionEnable + ", isBluetoothEnable: " + isBluetoothEnable + ", isBleEnable: " + isBleEnable);
                if (!isGpsEnable) { // 判断gps是否打开
                    // true opens the location settings, false opens this app's details page; both
                    // return through onActivityResult with request code 99.
                    showLocationDialog(true);
                    return;
                }
                if (!isPermissionEnable) {
                    showLocationDialog(false);
                    return;
                }
                // Both the adapter being on and BLE being available are needed; if either is off
                // the enable-Bluetooth dialog is shown instead.
                if (isBluetoothEnable && isBleEnable) {
                    // With no saved MAC address the bind screen opens with flag 0; otherwise the
                    // connection model is set and the saved address is scanned for and connected.
                    if (TextUtils.isEmpty(AppConfig.getDeviceMacAddress())) {
                        // Double-brace initialisation: an anonymous Intent subclass whose
                        // initializer adds the extra and the task flags.
                        Intent intent = new Intent(getContext(), DeviceBindActivity.class) {{
                            putExtra("flag", 0);
                            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        }};
                        getContext().startActivity(intent);
                    } else {
                        BleOperateManager.getInstance(MyApplication.getInstance()).setConnModel(new MyConnModel(null, null, false));
                        BleOperateManager.getInstance(MyApplication.getInstance()).connectWithScan(AppConfig.getDeviceMacAddress());
                    }
                } else {
                    showBleDialog();
                }
            }
        } else if (id == R.id.stability) {
            UIHelper.showStabilitySettings(mContext);
        } else if (id == R.id.band_manager) {
            // Same order of checks as the power circle, except that only BLE availability is
            // tested before the device list opens, and this branch runs in any connection state.
            boolean isGpsEnable = LocationUtils.isGPSEnable(getContext());
            boolean isPermissionEnable = LocationUtils.isPermissionEnable(getContext());
            boolean isBluetoothEnable = BluetoothUtils.isEnabledBluetooth(getContext());
            boolean isBleEnable = BleOperateManager.getInstance(MyApplication.getInstance()).isBleEnable();
            AwLog.i("DemoDev", "isGpsEnable: " + isGpsEnable + ", isPermissionEnable: " + isPermissionEnable + ", isBluetoothEnable: " + isBluetoothEnable + ", isBleEnable: " + isBleEnable);
            if (!isGpsEnable) { // 判断gps是否打开
                showLocationDialog(true);
                return;
            }
            if (!isPermissionEnable) {
                showLocationDialog(false);
                return;
            }
            if (!isBleEnable) {
                showBleDialog();
                return;
            }
            UIHelper.showDeviceList(mContext, 0);
        } else if (id == R.id.schedule_remind) {
            UIHelper.showScheduleRemind(mContext);
        } else if (id == R.id.reminder_settings) {
            // Without notification-listener access the system listener settings open with request
            // code 100, and onActivityResult opens the alarm screen if access was granted there;
            // with access the alarm screen opens directly.
            if (!isNotificationListenerEnabled()) {
                Intent intent = null;
                try {
                    intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    Log.i(TAG, "通知使用权界面不存在.. e: " + e);
                }
            } else {
                UIHelper.showAlarmClock(mContext);
            }
        } else if (id == R.id.time_view) {
            // The time screen and the do-not-disturb screen both need a live connection; otherwise
            // a toast explains it.
            if (!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
                showToast(R.string.personal_center_015);
            } else {
                UIHelper.showCommonTimeView(mContext);
            }
        } else if (id == R.id.disturb_mode) {
            if (!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
                showToast(R.string.personal_center_015);
            } else {
                UIHelper.showMute(mContext);
            }
        } else if (id == R.id.pressure_monitor) {
            // The pressure and heart-rate timing screens, stability, schedule and common settings
            // open in any connection state.
            UIHelper.showBpTimingMonitor(mContext);
        } else if (id == R.id.heart_rate_monitor) {
            UIHelper.showHrTimingMonitor(mContext);
        } else if (id == R.id.common_settings) {
            UIHelper.showCommonSettings(mContext);
        } else if (id == R.id.firmware_version) {
            // Version details also need a live connection.
            if (!BleOperateManager.getInstance(getActivity()).isConnected()) {
                showToast(R.string.personal_center_015);
            } else {
                startActivity(new Intent(mContext, DeviceVersionActivity.class));
            }
        } else if (id == R.id.display_aunt) {
            // An empty stored cycle setting always opens the setting screen; with one stored, the
            // AuntFunctionOpen flag chooses the data screen when true and the setting screen when
            // false.
            String auntSetting = PrefUtil.getString(mContext, "com.qc.AuntSetting");
            if (TextUtils.isEmpty(auntSetting)) {
                startActivity(new Intent(mContext, AuntSettingActivity.class));
            } else {
                if (PrefUtil.getBoolean(mContext, "com.qc.AuntFunctionOpen")) {
                    startActivity(new Intent(mContext, AuntShowDataActivity.class));
                } else {
                    startActivity(new Intent(mContext, AuntSettingActivity.class));
                }
            }
        }
    }

    /**
     * Reads the secure setting that lists enabled notification listeners as colon-separated
     * flattened component names and returns true when any entry belongs to this app's package. For
     * example "pkg.one/.ListenerA:pkg.two/.ListenerB" gives true only if this app's package is
     * pkg.one or pkg.two; an empty setting, or entries that do not unflatten, give false.
     */
    private boolean isNotificationListenerEnabled() {
        String pkgName = getContext().getPackageName();
        final String flat = Settings.Secure.getString(getContext().getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows the shared location dialog; goToGps picks the settings screen its confirm button
     * opens. Either button dismisses the dialog.
     */
    public void showLocationDialog(boolean goToGps) {
        final Dialog dialog = new Dialog(getContext(), R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_gps);
        dialog.show();
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goToGps) {
                    goToLocationService();
                } else {
                    goToApplicationSetting();
                }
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

    private void goToLocationService() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 99 is shared with goToApplicationSetting, so onActivityResult rechecks both
        // GPS and permission whichever screen was used.
        startActivityForResult(intent, 99);
    }

    private void goToApplicationSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI with this app's name selects its own details page.
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 99);
    }

    /**
     * The confirm button asks the system to enable Bluetooth with request code 1; onActivityResult
     * opens the device list on RESULT_OK.
     */
    private void showBleDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_ble);
        dialog.show();
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1);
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

    @Override
    public void onConnectBle() {
        // Records the connection, then writes user info and targets to the band even while paused;
        // the load and the cache-driven refreshes below run only while visible.
        super.onConnectBle();
        mConnectState = ConnectStateEvent.CONNECTED;
        mUserPresenter.start();
        mUserPresenter.writeUserInfo(); //写入用户信息
        mDevicePresenter.writeTargetSettings(); //写入运动目标

        if (mIsPause) return;
        // tryLoadInfo starts the reads first, so the following refreshes show whatever is already
        // cached while fresh values are pending.
        tryLoadInfo();
        updatePowerByCache(); //读取设备电量
        updateVersionByCache(); //读取固件版本
        updateDisturbByCache(); //读去勿扰设置
        updatePressureByCache(); //读取血压设置
        updateHeartRateByCache(); //读取心率设置
    }

    @Override
    public void onDisconnectBle() {
        super.onDisconnectBle();
        // The state becomes DISCONNECTED even while paused, so a power circle tap can reconnect
        // after resuming; only the view reset is skipped.
        mConnectState = ConnectStateEvent.DISCONNECTED;
        if (mIsPause) return;

        // 5 × 60 × 1000 = 300000 ms, so the stored weather time becomes five minutes before now.
        AppConfig.setWeatherForecastTime(System.currentTimeMillis() - 5 * 60 * 1000); //更新天气时间状态
        mStateLogo.setImageResource(R.mipmap.device_manager_disconnect);
        // Dropping every pending message of mHandler stops the connecting-dot animation loop.
        mHandler.removeCallbacksAndMessages(null);
        hidePoints();

        mStateText.setVisibility(View.GONE);
        // The circle, the status texts and the monitor items are cleared because their values
        // describe the band that just left.
        mPowerCircle.setProgress(0);
        mPowerLevel.setVisibility(View.GONE);
        mDisturbState.setVisibility(View.GONE);
        mVersionInfo.setVisibility(View.GONE);

        //血压状态
        mPressureGroup.setVisibility(View.GONE);
        mPressureState.setVisibility(View.GONE);

        //心率
        mHeartRateGroup.setVisibility(View.GONE);
        mHeartRateState.setVisibility(View.GONE);

        //通用时间显示
        mTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles the latest-firmware query sent by queryLatestVersion. It runs on the HTTP client's
     * worker thread, so view work is posted with runOnUiThread and only while the fragment still
     * has an activity.
     */
    private final Callback mGetLatestVersion = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            AwLog.i("DemoDev", "获取最新版本失敗");
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // If reading the response fails, code stays 0 and body stays null, so the flow takes
            // the non-200 branch.
            int code = 0;
            String body = null;
            try {
                code = response.code();
                body = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any status other than 200 shows the server's message field as a toast and stops
            // here.
            if (code != 200) {
                AwLog.i("DemoDev", "获取最新版本失敗" + " code = " + code);
                try {
                    final JSONObject json = new JSONObject(body);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(json.optString("message"));
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            try {
                final JSONObject object = new JSONObject(body);
                // The DfuInfo is built before branching so the immediate OTA path and the
                // forced-update path get the same download data.
                DfuInfo dfu = populateDfuInfo(object);
                final String version = object.optString("version");
                object.optString("limit");
                object.optString("enforce-update-from");
                final String enforceToVersion = object.optString("enforce-update-to");
                object.optString("is-enforce-update");

                //更新版本
                AwLog.i("DemoDev", body);
                // The server version goes into the cached VersionEntity and into the
                // per-hardware-version store that queryLatestVersion reads next time.
                Object obj = DeviceCache.getInstanse().get(2);
                if (obj != null && obj instanceof VersionEntity) {
                    ((VersionEntity) obj).latestVersion = version;
                }
                AppConfig.setLastVersion(AppConfig.getCurrentHVersion(), version);

                AwLog.i("DemoDev", "获取最新版本成功" + ".. latestVersion: " + version + ", mDUF: " + mDUF);
                if (mDUF) { //如果是单页ota
                    // Both flags are cleared before launching, so a later response takes the other
                    // branch instead of launching again; this launch passes true, while
                    // showForceUpdate passes false.
                    mDUF = false;
                    mIsLoading = false;
                    //立即更新
                    FirmwareOtaUpdateActivity.start(getContext(), dfu, true);
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //显示当前版本
                                updateVersionByCache();
                                // A non-empty enforce-update-to value hands over to
                                // showForceUpdate, which still checks the version and the battery
                                // level.
                                if (!TextUtils.isEmpty(enforceToVersion)) {
                                    showForceUpdate(enforceToVersion, dfu);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Needs a cached VersionEntity with both hardware and firmware versions; otherwise nothing is
     * sent. Both branches send the same query, but when a latest version is already stored for
     * this hardware version it is first copied into the entity, so the page has a value before the
     * response arrives.
     */
    private void queryLatestVersion() {
        Object obj = DeviceCache.getInstanse().get(2);
        if (obj != null && obj instanceof VersionEntity) {
            VersionEntity entity = (VersionEntity) obj;
            String hVersion = entity.hwVersion;
            String rVersion = entity.fwVersion;
            AwLog.i("DemoDev", "【固件版本】: " + rVersion + ", 【硬件版本】: " + hVersion + ", 【最新版本】: " + AppConfig.getLastVersion(hVersion));
            if (!TextUtils.isEmpty(hVersion) && !TextUtils.isEmpty(rVersion)) {
                if (TextUtils.isEmpty(AppConfig.getLastVersion(hVersion))) {
                    OkHttpUtils.getRecentVersion(mGetLatestVersion, hVersion, rVersion);
                } else {
                    entity.latestVersion = AppConfig.getLastVersion(hVersion);
                    OkHttpUtils.getRecentVersion(mGetLatestVersion, hVersion, rVersion);
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareInfoEvent event) {
        // Decides whether the next onResume refreshes; false makes that one resume skip.
        mReloadView = event.reload;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GenderChangeEvent event) {
        // A gender change resends the time and cycle settings through genderChange.
        genderChange();
    }

    /**
     * Resends the time after a gender change so the cycle item and the cycle request match the new
     * gender. The cycle request is built as in obtainPower.
     */
    private void genderChange() {
        // Auto band time sends zone 0; otherwise the stored offset is sent.
        int timeZone = AppConfig.getBandTimeAuto() ? 0 : AppConfig.getBandTimeOffset();
        OdmHandle.getInstance(MyApplication.getInstance()).executeReqCmd(new SetTimeReq(timeZone), new IOdmOpResponse<SetTimeRsp>() {
            @Override
            public void onActionResult(int actionCode) {

            }

            @Override
            public void onDataResponse(SetTimeRsp setTimeRsp) {

                AwLog.i("DemoDev", "[设置时间] mSupportTemperature: " + setTimeRsp.mSupportTemperature);
                AwLog.i("DemoDev", "[设置时间] mSupportPlate: " + setTimeRsp.mSupportPlate);
                AwLog.i("DemoDev", "[设置月经] mSupportPlate: " + setTimeRsp.mSupportMenstruation);

                // The band's cycle-support flag is saved under com.qc.watch_support_aunt before
                // the cycle item is shown or hidden.
                PrefUtil.save(mContext, "com.qc.watch_support_aunt", setTimeRsp.mSupportMenstruation);

                // Temperature and plate support from the same reply are broadcast for other
                // screens to adjust.
                EventBus.getDefault().post(new UpdateTemperatureEvent(setTimeRsp.mSupportTemperature));
                EventBus.getDefault().post(new UpdatePlateEvent(setTimeRsp.mSupportPlate));

                // The cycle item is shown only when the band supports cycles and the stored gender
                // value is 1. For any other gender value the band still gets a request with the
                // function off and both day counts 0, and the item is hidden.
                if (setTimeRsp.mSupportMenstruation) {
                    if (AppConfig.getGender() == 1) {
                        if (mAunt != null) {
                            mAunt.setVisibility(View.VISIBLE);
                        }
                        // A missing stored setting falls back to a default AuntBean, so the
                        // request is sent even before the user has saved anything.
                        String setting = PrefUtil.getString(mContext, "com.qc.AuntSetting");
                        AuntBean auntBean;
                        if (TextUtils.isEmpty(setting)) {
                            auntBean = new AuntBean();
                        } else {
                            auntBean = JsonUtils.fromJson(setting, AuntBean.class);
                        }
                        AwLog.i("DemoDev", "-----------------------");
                        AwLog.i("DemoDev", auntBean);

                        // prepareUtil is the stored date; auntDateUtil is the same moment moved
                        // back by duration minus one days, so a duration of 5 moves it back 4
                        // days. Both dates become day counts between today and them for the
                        // request.
                        DateUtil prepareUtil = new DateUtil(auntBean.getYear(), auntBean.getMonth(), auntBean.getDay());
                        DateUtil auntDateUtil = new DateUtil(prepareUtil.getUnixTimestamp(), true);
                        auntDateUtil.addDay(-(auntBean.getAuntDuring() - 1));
                        DateUtil currentDate = new DateUtil();

                        // No callback is passed, so the band's reply to this request is not
                        // observed.
                        OdmHandle.getInstance(mContext).executeReqCmd(new MenstruationReq(auntBean.isFunctionOpen(),
                                auntBean.getAuntDuring(),
                                auntBean.getAuntCycle(),
                                currentDate.daysBetweenMe(auntDateUtil),
                                currentDate.daysBetweenMe(prepareUtil),
                                auntBean.isWatchAlert(),
                                auntBean.getWatchAuntRemind(),
                                auntBean.getWatchOvulationRemind(),
                                auntBean.getHour(),
                                auntBean.getMin()), null);

                    } else {
                        String setting = PrefUtil.getString(mContext, "com.qc.AuntSetting");
                        AuntBean auntBean;
                        if (TextUtils.isEmpty(setting)) {
                            auntBean = new AuntBean();
                        } else {
                            auntBean = JsonUtils.fromJson(setting, AuntBean.class);
                        }

                        OdmHandle.getInstance(mContext).executeReqCmd(new MenstruationReq(false,
                                auntBean.getAuntDuring(),
                                auntBean.getAuntCycle(),
                                0,
                                0,
                                auntBean.isWatchAlert(),
                                auntBean.getWatchAuntRemind(),
                                auntBean.getWatchOvulationRemind(),
                                auntBean.getHour(),
                                auntBean.getMin()), null);

                        if (mAunt != null) {
                            mAunt.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (mAunt != null) {
                        mAunt.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // mDUF is cleared on every resume, so a single-page OTA decision from before the pause is
        // dropped until updateDevice sets it again.
        mDUF = false;
        mIsPause = false;
        // A false mReloadView skips this resume's refresh entirely and re-arms it for the next
        // one.
        if (!mReloadView) {
            mReloadView = true;
            return;
        }
        //获取连接状态:
        if (BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            // Connected: shows the connected logo, stops the dots and starts a new load; the power
            // text and circle stay cleared until the battery read refills them through
            // updatePowerByCache.
            mStateLogo.setImageResource(R.mipmap.device_manager_connected);
            mHandler.removeCallbacksAndMessages(null);
            hidePoints();
            mConnectState = ConnectStateEvent.CONNECTED;
            tryLoadInfo();
            mIsLoading = true;
            mStateText.setVisibility(View.GONE);
            mPowerLevel.setVisibility(View.GONE);
            mPowerCircle.setProgress(0);
        } else {
            // Not connected: the state comes from FloatWindowManager, and the switch maps codes 1,
            // 0, -2 and -1 onto logo and dots; any other value changes neither, and every value
            // hides the status texts below.
            mConnectState = FloatWindowManager.getInstance().mState;
            Log.i("DemoDev", "onResume.. mConnectState: " + mConnectState);
            switch (mConnectState) {
                case 1: //已经连接
                    break;
                case 0: //正在连接
                    mStateLogo.setImageResource(R.mipmap.device_manager_connecting_bg);
                    // Message 0 starts the dot animation loop in mHandler.
                    mHandler.sendEmptyMessage(0);
                    showPoints();
                    break;
                case -2: //断开连接
                case -1: //连接超时
                    mStateLogo.setImageResource(R.mipmap.device_manager_disconnect);
                    mHandler.removeCallbacksAndMessages(null);
                    hidePoints();
                    break;
            }
            mStateText.setVisibility(View.GONE);
            mPowerCircle.setProgress(0);
            mPowerLevel.setVisibility(View.GONE);
            mDisturbState.setVisibility(View.GONE);
            mVersionInfo.setVisibility(View.GONE);

            //血压状态
            mPressureState.setVisibility(View.GONE);

            mHeartRateState.setVisibility(View.GONE);
        }

        // These run on both branches, so cached values show right away even before new replies
        // arrive.
        updatePowerByCache(); //读取设备电量
        updateVersionByCache(); //读取固件版本
        updateDisturbByCache(); //读去勿扰设置
        updatePressureByCache(); //读取血压设置
        updateHeartRateByCache();
        updateReminderSetting(); //消息提醒权限
    }

    @Override
    public void onPause() {
        super.onPause();
        // Band callbacks check this flag and skip view work until onResume clears it.
        mIsPause = true;
    }

    /**
     * Renders slot 3 of DeviceCache, the battery percentage Integer stored by obtainPower. A
     * cached value also switches the logo to connected, stops the dots, shows the status text and
     * ends the loading flag; an empty slot clears the circle and hides the percentage.
     */
    private void updatePowerByCache() {
        try {
            Object powerObj = DeviceCache.getInstanse().get(3); //读取设备电量
            if (powerObj != null && powerObj instanceof Integer) {
                String power = ((Integer) powerObj) + "%";
                // mStateLogo is null once the views are unbound, and then nothing is touched.
                if (mStateLogo != null) {
                    mStateLogo.setImageResource(R.mipmap.device_manager_connected);
                    mHandler.removeCallbacksAndMessages(null);
                    hidePoints();
                    // Maps 0–100 percent onto 0–360 progress, for example 50 → 180 and 100 → 360;
                    // the cast truncates, so 33 becomes 118 from 118.8.
                    mPowerCircle.setProgress((int) (((Integer) powerObj) * 3.6f));
                    mPowerLevel.setVisibility(View.VISIBLE);
                    mPowerLevel.setText(power);
                    mStateText.setVisibility(View.VISIBLE);
                    mStateText.setText(R.string.x_band_device_001);
                    mIsLoading = false;
                }
            } else {
                mPowerCircle.setProgress(0);
                mPowerLevel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the time first and handles its reply the same way genderChange does, then sends the
     * ANCS bind request without a callback and reads the battery. Only the battery reply feeds the
     * cache and the loading counter.
     */
    private void obtainPower() {
        int timeZone = AppConfig.getBandTimeAuto() ? 0 : AppConfig.getBandTimeOffset();
        OdmHandle.getInstance(MyApplication.getInstance()).executeReqCmd(new SetTimeReq(timeZone), new IOdmOpResponse<SetTimeRsp>() {
            @Override
            public void onActionResult(int actionCode) {

            }

            @Override
            public void onDataResponse(SetTimeRsp setTimeRsp) {

                AwLog.i("DemoDev", "[设置时间] mSupportTemperature: " + setTimeRsp.mSupportTemperature);
                AwLog.i("DemoDev", "[设置时间] mSupportPlate: " + setTimeRsp.mSupportPlate);
                AwLog.i("DemoDev", "[设置月经] mSupportPlate: " + setTimeRsp.mSupportMenstruation);

                PrefUtil.save(mContext, "com.qc.watch_support_aunt", setTimeRsp.mSupportMenstruation);

                EventBus.getDefault().post(new UpdateTemperatureEvent(setTimeRsp.mSupportTemperature));
                EventBus.getDefault().post(new UpdatePlateEvent(setTimeRsp.mSupportPlate));

                if (setTimeRsp.mSupportMenstruation) {
                    if (AppConfig.getGender() == 1) {
                        if (mAunt != null) {
                            mAunt.setVisibility(View.VISIBLE);
                        }
                        String setting = PrefUtil.getString(mContext, "com.qc.AuntSetting");
                        AuntBean auntBean;
                        if (TextUtils.isEmpty(setting)) {
                            auntBean = new AuntBean();
                        } else {
                            auntBean = JsonUtils.fromJson(setting, AuntBean.class);
                        }

                        AwLog.i("DemoDev", "-----------------------");
                        AwLog.i("DemoDev", auntBean);

                        DateUtil prepareUtil = new DateUtil(auntBean.getYear(), auntBean.getMonth(), auntBean.getDay());
                        DateUtil auntDateUtil = new DateUtil(prepareUtil.getUnixTimestamp(), true);
                        auntDateUtil.addDay(-(auntBean.getAuntDuring() - 1));
                        DateUtil currentDate = new DateUtil();
                        // The two day counts are the same values genderChange computes inline,
                        // named here for logging and the request.
                        int diffCurrenAunt = currentDate.daysBetweenMe(auntDateUtil);
                        int diffCurrenPrepare = currentDate.daysBetweenMe(prepareUtil);

                        AwLog.i("DemoDev", auntBean);

                        // An empty response handler is passed, so the band's reply to the cycle
                        // request is accepted and ignored.
                        OdmHandle.getInstance(mContext).executeReqCmd(new MenstruationReq(auntBean.isFunctionOpen(),
                                auntBean.getAuntDuring(),
                                auntBean.getAuntCycle(),
                                diffCurrenAunt,
                                diffCurrenPrepare,
                                auntBean.isWatchAlert(),
                                auntBean.getWatchAuntRemind(),
                                auntBean.getWatchOvulationRemind(),
                                auntBean.getHour(),
                                auntBean.getMin()), new IOdmOpResponse<MenstruationDataRsp>() {
                            @Override
                            public void onActionResult(int actionCode) {

                            }

                            @Override
                            public void onDataResponse(MenstruationDataRsp menstruationDataRsp) {

                            }
                        });

                    } else {
                        String setting = PrefUtil.getString(mContext, "com.qc.AuntSetting");
                        AuntBean auntBean;
                        if (TextUtils.isEmpty(setting)) {
                            auntBean = new AuntBean();
                        } else {
                            auntBean = JsonUtils.fromJson(setting, AuntBean.class);
                        }

                        OdmHandle.getInstance(mContext).executeReqCmd(new MenstruationReq(false,
                                auntBean.getAuntDuring(),
                                auntBean.getAuntCycle(),
                                0,
                                0,
                                auntBean.isWatchAlert(),
                                auntBean.getWatchAuntRemind(),
                                auntBean.getWatchOvulationRemind(),
                                auntBean.getHour(),
                                auntBean.getMin()), new IOdmOpResponse<MenstruationDataRsp>() {
                            @Override
                            public void onActionResult(int actionCode) {

                            }

                            @Override
                            public void onDataResponse(MenstruationDataRsp menstruationDataRsp) {

                            }
                        });
                        if (mAunt != null) {
                            mAunt.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (mAunt != null) {
                        mAunt.setVisibility(View.GONE);
                    }
                }
            }
        });


        OdmHandle.getInstance(MyApplication.getInstance()).executeReqCmd(new BindAncsReq(), null);

        // Battery reply: status 0 stores the value in slot 3 and refreshes the circle.
        // tryDismissDialog runs for any status, while a failed action only logs.
        OdmHandle.getInstance(MyApplication.getInstance()).executeReqCmd(new SimpleKeyReq((byte) 3), new IOdmOpResponse<BatteryRsp>() {
            @Override
            public void onDataResponse(BatteryRsp batteryReady) {
                if (batteryReady.getStatus() == 0) {
                    AwLog.i("DemoDev", "[设备电量] " + batteryReady.getBatteryValue());
                    DeviceCache.getInstanse().put(3, batteryReady.getBatteryValue());
                    updatePowerByCache();
                }
                tryDismissDialog();
            }

            @Override
            public void onActionResult(int actionCode) {
                AwLog.i("DemoDev", "[设备电量] actionCode: " + actionCode);
            }
        });
    }

    private boolean isChineseLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.locale.getLanguage().endsWith("zh");
    }

    /**
     * Reads the do-not-disturb settings; status 0 caches a DisturbEntity in slot 0 and refreshes
     * the label. Every data reply and every non-zero action result calls tryDismissDialog once.
     */
    private void obtainDisturb() {

        OdmHandle.getInstance(MyApplication.getInstance()).executeReqCmd(DndReq.getReadInstance(), new IOdmOpResponse<DndRsp>() {
            @Override
            public void onDataResponse(DndRsp dndRsp) {
                AwLog.i("DemoDev", "[勿扰设置] getStatus: " + dndRsp.getStatus());
                if (dndRsp.getStatus() == 0) {
                    DisturbEntity entity = new DisturbEntity(dndRsp);
                    tryDismissDialog();
                    DeviceCache.getInstanse().put(0, entity);
                    updateDisturbByCache();
                } else {
                    tryDismissDialog();
                }
            }

            @Override
            public void onActionResult(int actionCode) {
                AwLog.i("DemoDev", "[勿扰设置] actionCode: " + actionCode);
                if (actionCode != 0) {
                    tryDismissDialog();
                }
            }
        });

    }

    /**
     * getString needs an attached fragment, hence the context check. Shows one of two strings by
     * the cached enable flag, or hides the label when slot 0 is empty.
     */
    private void updateDisturbByCache() {
        if (getContext() == null) return;
        Object obj = DeviceCache.getInstanse().get(0);
        if (obj != null && obj instanceof DisturbEntity) {
            mDisturbState.setVisibility(View.VISIBLE);
            if (((DisturbEntity) obj).enable) {
                mDisturbState.setText(getString(R.string.mingle_text_069));
            } else {
                mDisturbState.setText(getString(R.string.mingle_text_070));
            }
        } else {
            mDisturbState.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the cached firmware version from slot 2, plus the update badge when DeviceInfoHelper
     * asks for it. INVISIBLE keeps the badge's layout space, while GONE removes the version text.
     */
    private void updateVersionByCache() {
        try {
            Object obj = DeviceCache.getInstanse().get(2); //读取固件版本
            if (obj != null && obj instanceof VersionEntity) {
                mVersionInfo.setVisibility(View.VISIBLE);
                mVersionInfo.setText(((VersionEntity) obj).fwVersion);
                if (DeviceInfoHelper.isNoticeNeedShow()) {
                    mUpdateToast.setVisibility(View.VISIBLE);
                } else {
                    mUpdateToast.setVisibility(View.INVISIBLE);
                }
            } else {
                mUpdateToast.setVisibility(View.INVISIBLE);
                mVersionInfo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the blood-pressure timing setting; status 0 caches a PressureEntity in slot 1 and
     * refreshes the label. A status-0 reply and a non-zero action result each call
     * tryDismissDialog; a non-zero status leaves the counter unchanged.
     */
    private void obtainPressure() {
        if (getContext() == null) return;

        OdmHandle.getInstance(MyApplication.getInstance()).executeReqCmd(BpSettingReq.getReadInstance(), new IOdmOpResponse<BpSettingRsp>() {
            @Override
            public void onActionResult(int actionCode) {
                if (actionCode != 0) {
                    tryDismissDialog();
                }
            }

            @Override
            public void onDataResponse(BpSettingRsp bpSettingRsp) {
                if (bpSettingRsp.getStatus() == 0) {
                    PressureEntity entity = new PressureEntity(bpSettingRsp);
                    tryDismissDialog();
                    DeviceCache.getInstanse().put(1, entity);
                    updatePressureByCache();
                }
            }
        });
    }

    private void updatePressureByCache() {
        // Uses isAdded as the attachment check before getString.
        if (!isAdded()) {
            return;
        }
        Object obj = DeviceCache.getInstanse().get(1);
        if (obj != null && obj instanceof PressureEntity) {
            mPressureState.setVisibility(View.VISIBLE);
            if (((PressureEntity) obj).enable) {
                mPressureState.setText(getString(R.string.mingle_text_069));
            } else {
                mPressureState.setText(getString(R.string.mingle_text_070));
            }
        } else {
            mPressureState.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as obtainPressure, caching the band's heart-rate enable flag as a Boolean in
     * slot 22.
     */
    private void obtainHeartRate() {
        if (getContext() == null) return;

        OdmHandle.getInstance(MyApplication.getInstance()).executeReqCmd(HeartRateSettingReq.getReadInstance(), new IOdmOpResponse<HeartRateSettingRsp>() {
            @Override
            public void onActionResult(int actionCode) {
                if (actionCode != 0) {
                    tryDismissDialog();
                }
            }

            @Override
            public void onDataResponse(HeartRateSettingRsp heartRateSettingRsp) {
                if (heartRateSettingRsp.getStatus() == 0) {
                    tryDismissDialog();
                    DeviceCache.getInstanse().put(22, heartRateSettingRsp.isEnable());
                    updateHeartRateByCache();
                }
            }
        });
    }

    private void updateHeartRateByCache() {
        if (getContext() == null) return;
        // Slot 22 is cast straight to boolean, so it must only ever hold a Boolean; an empty slot
        // hides the label.
        Object obj = DeviceCache.getInstanse().get(22);
        if (obj != null) {
            mHeartRateState.setVisibility(View.VISIBLE);
            if ((boolean) obj) {
                mHeartRateState.setText(getString(R.string.mingle_text_069));
            } else {
                mHeartRateState.setText(getString(R.string.mingle_text_070));
            }
        } else {
            mHeartRateState.setVisibility(View.GONE);
        }
    }

    private void updateReminderSetting() {
        if (getContext() == null) return;
        // Reflects notification-listener access, rechecked on each resume.
        if (isNotificationListenerEnabled()) {
            mReminderText.setText(getString(R.string.mingle_text_069));
        } else {
            mReminderText.setText(getString(R.string.mingle_text_070));
        }
    }

    private void updatePersonalizationSetting() {
        boolean isConnected = BleOperateManager.getInstance(MyApplication.getInstance()).isConnected();
        boolean isSupport = DeviceFeatures.isSupportTimeUI();
        AwLog.i("DemoDev", "[个性化设置选项] isConnected:" + isConnected + ", isSupportTimeUI: " + isSupport + ", device: " + AppConfig.getDeviceName() + ", version: " + AppConfig.getCurrentHVersion());
        if (isConnected && isSupport) {
            if (mTimeView != null) {
                mTimeView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mTimeView != null) {
                mTimeView.setVisibility(View.VISIBLE);
            }
        }
    }

    //血压设置
    private void updatePressureMonitorItem() {
        // The pressure item appears only when connected and the feature list reports regular
        // blood-pressure support; the null check covers calls after the views were unbound.
        boolean isConnected = BleOperateManager.getInstance(MyApplication.getInstance()).isConnected();
        boolean isSupportRegularPressure = DeviceFeatures.isSupportRegularlyBloodPressure();
        AwLog.i("DemoDev", "[血压定时测量选项] isConnected: " + isConnected + ", isSupportRegularPressure: " + isSupportRegularPressure);
        if (isConnected && isSupportRegularPressure) {
            if (mPressureGroup != null) {
                mPressureGroup.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPressureGroup != null) {
                mPressureGroup.setVisibility(View.GONE);
            }
        }
    }

    //心率设置
    private void updateHeartRateMonitorItem() {
        // Same rule as the pressure item, keyed on heart-rate-plus support.
        boolean isConnected = BleOperateManager.getInstance(MyApplication.getInstance()).isConnected();
        boolean isSupportRatePlus = DeviceFeatures.isSupportHeartRatePlus();
        AwLog.i("DemoDev", "[心率定时测量选项] isConnected: " + isConnected + ", isSupportRatePlus: " + isSupportRatePlus);
        if (isConnected && isSupportRatePlus) {
            if (mHeartRateGroup != null) {
                mHeartRateGroup.setVisibility(View.VISIBLE);
            }
        } else {
            if (mHeartRateGroup != null) {
                mHeartRateGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets the pending-read counter, always reads power, and adds one for each read it starts
     * because its result is not cached: do-not-disturb in slot 0 and band info in slot 2. With
     * both missing the counter is 2 and the dialog shows; with both cached it stays 0, no dialog
     * appears and updateDevice runs at once. Exceptions are logged and dropped.
     */
    private void tryLoadInfo() {
        try {

            mGetReceiverCount = 0;
            obtainPower(); //读取设备电量
            if (DeviceCache.getInstanse().get(0) == null) {
                //获取勿扰设置
                obtainDisturb();
                mGetReceiverCount++;
            }

            if (DeviceCache.getInstanse().get(2) == null) {
                mVersionEntity.clear();
                // readBandInfo answers through readBandInfoSuccess, which then calls updateDevice.
                mDevicePresenter.readBandInfo(); //获取版本信息

                mGetReceiverCount++;
            } else {
                updateDevice();
            }
            if (mGetReceiverCount > 0) {
                showMyDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once a VersionEntity is in slot 2. It loads the feature list for the hardware version,
     * stores its keys in AppConfig, and asks DeviceFeatures to update. That callback, on the UI
     * thread, refreshes the feature-dependent items, reads the pressure and heart-rate settings,
     * decides single-page OTA, and uploads device info before querying the latest firmware.
     */
    private void updateDevice() {
        if (getContext() == null) return;
        Object obj = DeviceCache.getInstanse().get(2); //读取固件版本
        if (obj instanceof VersionEntity) {
            VersionEntity entity = (VersionEntity) obj;
            final String hVersion = entity.hwVersion;
            final String rVersion = entity.fwVersion;
            final String softInfo = entity.softInfo;
            AwLog.i("DemoDev", "updateDevice.. hVersion: " + hVersion + ", rVersion: " + rVersion + ", softInfo: " + softInfo);
            String deviceFeatures = null;

            // The bundled asset named <hwVersion>_deviceFeatureList.json wins; the database copy
            // for the current hardware version is used only when the asset text is empty or
            // missing.
            deviceFeatures = FileUtils.getFromAssets(getContext(), hVersion + "_deviceFeatureList.json");
            AwLog.i("DemoDev", deviceFeatures);

            //加载设备特性
            if (TextUtils.isEmpty(deviceFeatures)) {
                FeatureDAL dal = new FeatureDAL();
                LocalFeature entity2 = dal.query(AppConfig.getCurrentHVersion());
                if (entity2 != null) {
                    deviceFeatures = entity2.getSetting();
                }
            }
            // Expected form is a JSON array of objects, each with a key field. Example:
            // [{"key":"a"},{"key":"screen-lighting-time"}] yields the set {a,
            // screen-lighting-time} and, with no options object, display-time limits 4 and 15.
            if (!TextUtils.isEmpty(deviceFeatures)) {
                Set<String> deviceFeatureSet = new HashSet<>();
                try {
                    JSONArray jsonArray = new JSONArray(deviceFeatures);
                    Log.i("MainDeviceFragment", "getDeviceFeatures onResponse: " + deviceFeatures);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // getString throws when an entry lacks key; the catch below still
                            // saves the keys gathered so far.
                            String key = object.getString("key");
                            deviceFeatureSet.add(key);

                            if ("screen-lighting-time".equals(key)) {
                                JSONObject options = object.optJSONObject("options");
                                if (options != null) {
                                    // optInt gives 0 for a missing min-second or max-second, so an
                                    // options object without them stores 0, not the 4 and 15
                                    // defaults.
                                    int minSecond = options.optInt("min-second");
                                    int maxSecond = options.optInt("max-second");
                                    AppConfig.setDisplayTimeMin(minSecond);
                                    AppConfig.setDisplayTimeMax(maxSecond);
                                } else {
                                    AppConfig.setDisplayTimeMin(4);
                                    AppConfig.setDisplayTimeMax(15);
                                }
                            } else if ("home-style-switch".equals(key)) { //首页样式切换
                                JSONArray options = object.optJSONArray("options");
                                AppConfig.setHomeStyleSwitchOptions(options);
                            } else if ("diy-personalized-page".equals(key)) {
                                JSONObject options = object.optJSONObject("options");
                                AppConfig.setDiyPersonalizedPageOptions(options);
                            } else if ("kangyuan-ecg-analyze".equals(key)) { //康元心电诊断
                                // Each string in this entry's options array is added to the
                                // feature set as a key of its own.
                                JSONArray options = object.optJSONArray("options");
                                Log.i(TAG, "jsonArray: " + options);
                                if (options != null) {
                                    for (int j = 0; j < options.length(); j++) {
                                        deviceFeatureSet.add(options.optString(j));
                                    }
                                }
                            }
                        }
                    }
                    Log.i(TAG, "DeviceFeatures.. hashSet: " + deviceFeatureSet);
                    AppConfig.setDeviceFeatures(deviceFeatureSet);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Saved again after the try so a parse failure still stores the partial set; on
                // success the same set is stored twice.
                AppConfig.setDeviceFeatures(deviceFeatureSet);
            }
            // Posted before the feature update so listeners get the current blood level now, and
            // again from the callback once features change.
            EventBus.getDefault().post(new DevicePressureLevel(DeviceFeatures.getBloodLevel()));
            DeviceFeatures.DeviceFeaturesCallback callback = new DeviceFeatures.DeviceFeaturesCallback() {
                @Override
                public void onDeviceFeaturesUpdate() {
                    Activity activity = getActivity();
                    if (null != activity) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (!TextUtils.isEmpty(hVersion) && !TextUtils.isEmpty(rVersion)) {
                                    EventBus.getDefault().post(new DeviceFeatureUpdate());
                                    EventBus.getDefault().post(new DeviceHeartRatePlusEvent(DeviceFeatures.isSupportHeartRatePlus()));
                                    EventBus.getDefault().post(new DevicePressureLevel(DeviceFeatures.getBloodLevel()));

                                    //更新个性化设置选项
                                    updatePersonalizationSetting();

                                    //血压、心率定时测量选项
                                    updatePressureMonitorItem();
                                    updateHeartRateMonitorItem();
                                    loadWeatherForecast(); //天气预报
                                    deviceFileUpdate();
                                }

                                // Each setting read runs only for supported features, and each of
                                // their replies feeds tryDismissDialog.
                                if (DeviceFeatures.isSupportRegularlyBloodPressure()) {
                                    //读取血压设置
                                    obtainPressure();
                                }

                                if (DeviceFeatures.isSupportHeartRatePlus()) {
                                    //心率定时测量
                                    obtainHeartRate();
                                }

                                //单页ota升级
                                if (DeviceFeatures.isSupportSinglePageOta() && "DFU".equalsIgnoreCase(softInfo)) {
                                    AwLog.i("DemoDev", "updateDevice.. mDUF = true");
                                    // Zeroing the counter lets the next tryDismissDialog close the
                                    // loading dialog, and mDUF makes the latest-version response
                                    // start the update directly.
                                    mDUF = true;
                                    mGetReceiverCount = 0;
                                }

                                if (getContext() == null) return;

                                // Without network, a pending single-page OTA only shows an error
                                // dialog. Otherwise device info is uploaded, and both success and
                                // failure go on to queryLatestVersion.
                                if (!NetworkUtil.isNetworkConnected(getContext()) && mDUF) {
                                    showErrorNetDialog();
                                } else {
                                    OkHttpUtils.updateDevice(hVersion, rVersion, new Callback() {
                                        @Override
                                        public void onFailure(Request request, IOException e) {
                                            AwLog.i("DemoDev", "==========================[上传设备信息失败]");
                                            queryLatestVersion();
                                        }

                                        @Override
                                        public void onResponse(Response response) {
                                            AwLog.i("DemoDev", "[上传设备信息成功]");
                                            queryLatestVersion();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            };
            AwLog.i("DemoDev", "-----------------" + hVersion + "-------" + rVersion);
            // The feature update and all its callback work are skipped when either version string
            // is empty.
            if (!TextUtils.isEmpty(hVersion) && !TextUtils.isEmpty(rVersion)) {
                AwLog.i("DemoDev", "-----------------" + hVersion + "-------" + rVersion);
                DeviceFeatures.updateDeviceFeatures(hVersion, rVersion, callback);
            }
        }
    }

    private void showErrorNetDialog() {
        // Shown when single-page OTA is pending without network; its only button dismisses it.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.xman_band_117)
                .setPositiveButton(R.string.personal_center_003, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void loadWeatherForecast() {
        boolean isConnected = BleOperateManager.getInstance(MyApplication.getInstance()).isConnected();
        AwLog.i("DemoDev", "拉取服务器天气数据.. isConnected: " + isConnected + ", isSupportWeatherForecast: " + DeviceFeatures.isSupportWeatherForecast());
        // Loads the forecast only while connected; both sync callbacks below then send it to the
        // band.
        if (isConnected) {
            mWeatherPresenter.loadWeatherForecastLite();
        }
    }

    //文件更新
    private void deviceFileUpdate() {
        boolean isConnected = BleOperateManager.getInstance(MyApplication.getInstance()).isConnected();
        boolean isSupportDeviceUpdate = DeviceFeatures.isSupportDeviceUpdate();
        AwLog.i("DemoDev", "文件更新数据查询.. deviceFileUpdate.. isConnected: " + isConnected + ", isSupportDeviceUpdate: " + isSupportDeviceUpdate);
        // The file-update presenter starts only when connected and the band supports device
        // updates.
        if (isConnected && isSupportDeviceUpdate) {
            mUpdatePresenter.init();
            mUpdatePresenter.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is the enable-Bluetooth prompt, 99 the location or app settings
        // screens, 100 the notification-listener settings.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Once Bluetooth is on, the device list opens straight away.
                UIHelper.showDeviceList(mContext, 0); //连接蓝牙设备
                showToast(getString(R.string.mingle_text_016));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showToast(getString(R.string.mingle_text_017));
            }
        } else if (requestCode == 99) {
            // GPS and permission must both be on now; if either is still off nothing happens, and
            // if BLE is off the Bluetooth dialog follows.
            boolean isGpsEnable = LocationUtils.isGPSEnable(getContext());
            boolean isPermissionEnable = LocationUtils.isPermissionEnable(getContext());
            if (isGpsEnable && isPermissionEnable) {
                if (BleOperateManager.getInstance(MyApplication.getInstance()).isBleEnable()) {
                    UIHelper.showDeviceList(mContext, 0); //连接蓝牙设备
                } else {
                    showBleDialog();
                }
            }
        } else if (requestCode == 100) {
            if (isNotificationListenerEnabled()) {
                UIHelper.showAlarmClock(mContext);
            }
        }
    }

    /**
     * Copies download URL, date, description and version from the server JSON; optString yields an
     * empty string for any missing field.
     */
    private DfuInfo populateDfuInfo(JSONObject object) {
        DfuInfo dfuInfo = new DfuInfo();
        String val_download_url = object.optString("download-url");
        String val_date = object.optString("date");
        String val_description = object.optString("desc");
        String val_version = object.optString("version");
        dfuInfo.setDownloadUrl(val_download_url);
        dfuInfo.setDate(val_date);
        dfuInfo.setDesc(val_description);
        dfuInfo.setVersion(val_version);
        return dfuInfo;
    }

    /**
     * Starts a non-immediate OTA when DeviceInfoHelper.compareVersion(current, enforced) returns
     * true or mDUF is set, and only with a cached battery above 30 percent. Example: 31 starts the
     * update, 30 shows the low-battery toast, and no cached battery does nothing.
     */
    public void showForceUpdate(String enforceToVersion, final DfuInfo dfu) {
        String current_version = DeviceInfoHelper.getCurrentVersion();
        if (DeviceInfoHelper.compareVersion(current_version, enforceToVersion) || mDUF) { //强制升级
            Object batteryObj = DeviceCache.getInstanse().get(3);
            if (batteryObj != null && batteryObj instanceof Integer) {
                if (((Integer) batteryObj) > 30) {
                    mDUF = false;
                    mIsLoading = false;
                    //立即更新
                    FirmwareOtaUpdateActivity.start(getContext(), dfu, false);
                } else {
                    //升级需在30电以上
                    showToast(getString(R.string.xman_band_013));
                }
            }
        }
    }

    @Override
    public void readBandInfoSuccess(VersionEntity entity) {
        AwLog.i("DemoDev", "[读取版本数据成功] entity: " + entity);
        // An APP softInfo clears mDUF, so the feature callback is then the only place that can set
        // it again.
        if ("APP".equalsIgnoreCase(entity.softInfo)) {
            mDUF = false;
        }
        mVersionEntity = entity;
        // updateDevice reads the VersionEntity from slot 2 of DeviceCache, not the entity passed
        // here.
        updateDevice();
    }

    @Override
    public void syncWeatherForecastFailure() {
        // Both outcomes still send the forecast to the band.
        sendWeatherForecast(); //发送天气数据
    }

    @Override
    public void syncWeatherForecastSuccessful() {
        sendWeatherForecast(); //发送天气数据
    }

    private void sendWeatherForecast() {
        boolean isConnected = BleOperateManager.getInstance(MyApplication.getInstance()).isConnected();
        AwLog.i("DemoDev", "sendWeatherForecast.. isConnected: " + isConnected + ", isSupportWeatherForecast: " + DeviceFeatures.isSupportWeatherForecast());
        // Sends only while connected; the support flag is only logged.
        if (isConnected) {
            mWeatherPresenter.sendWeatherForecast();
        }
    }

    @Override
    public void onDeviceNeedFile(boolean needFile) {
    }

    @Override
    public void onLoadDeviceFileFailure() {
    }

    @Override
    public void onLoadDeviceFileComplete(ArrayList<DeviceFile> deviceFiles) {
        // Opens the file update screen only when attached, connected, the feature is supported,
        // sport-plus data is not being read, and at least one file arrived; a null list counts as
        // empty.
        AwLog.i("DemoDev", "==========下载文件完成.. deviceFiles: " + deviceFiles);
        boolean isConnected = BleOperateManager.getInstance(MyApplication.getInstance()).isConnected();
        boolean isSupportDeviceUpdate = DeviceFeatures.isSupportDeviceUpdate();
        boolean isReadSportData = AppConfig.getReadSportPlusData();
        boolean isFileNotEmpty = deviceFiles != null && deviceFiles.size() > 0;
        AwLog.i("DemoDev", "==========准备文件更新.. isConnected: " + isConnected + ", isSupportDeviceUpdate: " + isSupportDeviceUpdate + ", isReadSportData: " + isReadSportData + ", isFileNotEmpty: " + isFileNotEmpty);
        if (getContext() != null && isConnected && isSupportDeviceUpdate && !isReadSportData && isFileNotEmpty) {
            BandFileUpdateActivity.start(getContext(), deviceFiles);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectStateEvent event) {
        // Mirrors connection events onto the state, logo and dots; CONNECTED_FAILED is treated as
        // DISCONNECTED so a power circle tap can retry. Other states are ignored.
        if (event.mConnectState == ConnectStateEvent.DISCONNECTED || event.mConnectState == ConnectStateEvent.CONNECTED_FAILED) {
            //设置连接任务
            mConnectState = ConnectStateEvent.DISCONNECTED;
            mStateLogo.setImageResource(R.mipmap.device_manager_disconnect);
            mHandler.removeCallbacksAndMessages(null);
            hidePoints();
        } else if (event.mConnectState == ConnectStateEvent.CONNECTING) {
            mConnectState = ConnectStateEvent.CONNECTING;
            mStateLogo.setImageResource(R.mipmap.device_manager_connecting_bg);
            mHandler.sendEmptyMessage(0);
            showPoints();
        } else if (event.mConnectState == ConnectStateEvent.CONNECTED) {
            //设置连接成功
            mConnectState = ConnectStateEvent.CONNECTED;
            mStateLogo.setImageResource(R.mipmap.device_manager_connected);
            mHandler.removeCallbacksAndMessages(null);
            hidePoints();
        }
    }

    @Override
    public void onLoadAGPSFileComplete(ArrayList<DeviceFile> deviceFiles) {
        AwLog.i("DemoDev", "==========下载文件完成（AGPS）.. deviceFiles: " + deviceFiles);
        boolean isConnected = BleOperateManager.getInstance(MyApplication.getInstance()).isConnected();
        boolean isSupportAGPS = DeviceFeatures.isSupportAGPS();
        boolean isReadSportData = AppConfig.getReadSportPlusData();
        // The AGPS flag comes from slot 31 and counts only when it is a Boolean; an empty slot
        // means off. All four conditions must hold before the AGPS update screen opens.
        boolean isOpenAGPS = false;
        Object agps = DeviceCache.getInstanse().get(31);
        if (agps != null && agps instanceof Boolean) {
            isOpenAGPS = (boolean) agps;
        }
        AwLog.i("DemoDev", "==========准备文件更新.. isConnected: " + isConnected + ", isSupporAuthor.DemoDevPS: " + isSupportAGPS + ", isOpenAGPS: " + isOpenAGPS + ", isReadSportData: " + isReadSportData);
        if (isConnected && isSupportAGPS && isOpenAGPS && !isReadSportData) {
            BandFileUpdateActivity.start(getContext(), deviceFiles, true);
        }
    }

    private void showPoints() {
        for (ImageView im : mPoints) {
            im.setVisibility(View.VISIBLE);
        }
    }

    private void hidePoints() {
        for (ImageView im : mPoints) {
            im.setVisibility(View.GONE);
        }
    }

    private void tryDismissDialog() {
        // Example: with a count of 2 the first call leaves 1 and the second closes the dialog; any
        // call when the count is already 0 or less also closes it.
        mGetReceiverCount = mGetReceiverCount - 1;
        if (mGetReceiverCount <= 0) {
            dismissMyDialog();
        }
    }

    /**
     * Dot animation: message what 0, 1 and 2 highlight point 1, 2 and 3, and each message
     * schedules the next one 200 ms later. What 2 schedules 3, which also lights point 3 and then
     * schedules 0, so a cycle runs 0,1,2,3 over 800 ms with point 3 lit twice as long.
     * removeCallbacksAndMessages(null) stops it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                // Views are null after unbinding; returning here also ends the loop because
                // nothing is rescheduled.
                if (mPoint1 == null || mPoint2 == null || mPoint3 == null) return false;
                if (msg.what == 0) {
                    mPoint1.setImageResource(R.mipmap.device_manager_connecting_point_2);
                    mPoint2.setImageResource(R.mipmap.device_manager_connecting_point_1);
                    mPoint3.setImageResource(R.mipmap.device_manager_connecting_point_1);
                } else if (msg.what == 1) {
                    mPoint1.setImageResource(R.mipmap.device_manager_connecting_point_1);
                    mPoint2.setImageResource(R.mipmap.device_manager_connecting_point_2);
                    mPoint3.setImageResource(R.mipmap.device_manager_connecting_point_1);
                } else {
                    mPoint1.setImageResource(R.mipmap.device_manager_connecting_point_1);
                    mPoint2.setImageResource(R.mipmap.device_manager_connecting_point_1);
                    mPoint3.setImageResource(R.mipmap.device_manager_connecting_point_2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (msg.what > 2) {
                mHandler.sendEmptyMessageDelayed(0, 200);
            } else {
                mHandler.sendEmptyMessageDelayed(msg.what + 1, 200);
            }
            return false;
        }
    });

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound views are null, so mHandler's null check ends its loop at the
        // next message and the cache-driven updates rely on their own guards.
        mBinder.unbind();
    }
}
