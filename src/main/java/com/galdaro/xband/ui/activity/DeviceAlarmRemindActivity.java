/*
 * Shows the band's alarm and reminder switches (three alarms, sedentary, drinking water, incoming
 * call and SMS) and keeps them in step with the connected device. On each resume the screen paints
 * the toggles from DeviceCache at once, then asks the band only for entries the cache lacks, using
 * a countdown that closes the progress dialog when every reply or failure has come back. Toggle
 * changes update the cached entity in place and write it to the band through OdmHandle.
 * Cached-to-UI refreshes detach the check listeners first, so toggles set from the cache are not
 * taken as user changes and sent back out. Sub-screens are opened with request codes, and
 * onActivityResult repaints or restores the cached entry on return.
 */
package com.galdaro.xband.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.iwown.awlog.AwLog;
import com.jxr202.colorful_ui.ItemView;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.entity.AlarmEntity;
import com.lanriren.api.req.ReadAlarmReq;
import com.lanriren.api.req.ReadDrinkAlarmReq;
import com.lanriren.api.req.SimpleKeyReq;
import com.lanriren.api.rsp.ReadANCSRsp;
import com.lanriren.api.rsp.ReadAlarmRsp;
import com.lanriren.api.rsp.ReadSitLongRsp;
import com.lanriren.api.rsp.SimpleStatusRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.IBleManagerSrv;
import com.lanriren.ble.base.util.ThreadUtils;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.MessageEntity;
import com.galdaro.xband.cache.MyAlarmEntity;
import com.galdaro.xband.cache.SedentaryEntity;
import com.galdaro.xband.cache.WaterEntity;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面功能：闹钟和提醒
 */
public class DeviceAlarmRemindActivity extends DeviceBaseActivity implements
        SettingItemView.CheckChangeListener, SettingItemView.ItemClickListener {
    /**
     * Request codes for the three alarm editors; onActivityResult handles all three the same way,
     * so each only needs to be distinct from the others.
     */
    public static final int REQUEST_CODE_ALARM_CLOCK1 = 1; //用来标记智能闹钟1
    public static final int REQUEST_CODE_ALARM_CLOCK2 = 2; //用来标记智能闹钟2
    public static final int REQUEST_CODE_ALARM_CLOCK3 = 3; //用来标记智能闹钟3
    /**
     * Request codes for the drink and sedentary editors; on RESULT_CANCELED only the sedentary
     * code restores a saved snapshot.
     */
    public static final int REQUEST_CODE_DRINK_WATER_SETTING = 4; //标记喝水设置
    public static final int REQUEST_CODE_SIT_LONG_SETTING = 5; //标记久坐设置
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.schedule_remind)
    ItemView mScheduleRemind;
    @BindView(R.id.sedentary_switch)
    SettingItemView mSedentary;
    @BindView(R.id.drink_switch)
    SettingItemView mWater;
    @BindView(R.id.phone_switch)
    SettingItemView mPhone;
    @BindView(R.id.msm_switch)
    SettingItemView mMsm;
    @BindView(R.id.layout)
    ViewGroup mLayout;
    @BindView(R.id.schedule_label)
    TextView mScheduleLabel;
    /**
     * Number of drink-alarm writes still waiting for a reply; setWaterReminder replaces this start
     * value with the count it actually queues.
     */
    private int mSetWaterCount = 8;
    /**
     * Number of device reads still pending for the current load; tryLoadInfo resets it to 13 and
     * lowers it for every entry already cached, and tryDismissDialog lowers it once per reply or
     * failure.
     */
    private int mGetReminderCount = 8 + 2 + 3; //闹钟3, 久坐1, 喝水8, 消息1

    private IBleManagerSrv iBleManagerSrv; //蓝牙管理服务
    private OdmHandle odmHandle; //设备通信sdk
    /**
     * Sedentary settings as they were before the toggle was switched on, restored if the editor is
     * cancelled; it is nulled whenever the editor is opened from a row click, so a cancel there
     * only repaints.
     */
    private SedentaryEntity mHistorySedentaryEntity; //用来记录最近一次的久坐配置
    /**
     * Permissions found missing by the last checkAllPermission call; the phone dialog's cancel
     * path requests exactly this list.
     */
    private List<String> mRequest = new ArrayList<>();
    /**
     * Both dialogs are built once, on first use, and reused afterwards.
     */
    private Dialog mPhoneDialog;
    private Dialog mNoticeDialog;
    /**
     * The order here is the alarm index used everywhere else: position 0 to 2 matches
     * DeviceCache.sAlarmArray, AppConfig.getAlarmName and the index passed to DeviceAlarmActivity.
     */
    private SettingItemView[] mAlarms;
    /**
     * Set only from the device brand in getPhoneInfo.
     */
    private boolean mLeEco = false;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_alarm_remind);
        ButterKnife.bind(this);
        mPageName = getClass().getSimpleName();
        //初始化闹钟控件数组
        mAlarms = new SettingItemView[]{
                findViewById(R.id.flip_check),
                findViewById(R.id.custom_alram_clock2),
                findViewById(R.id.custom_alram_clock3),
        };

        // The schedule label and row are shown or hidden together, so a device without schedule
        // support shows neither.
        boolean isShowSchedule = DeviceFeatures.isSupportSchedule();
        AwLog.i("ZhouMingKai", "日程提醒】isShowSchedule: " + isShowSchedule);
        if (isShowSchedule) {
            mScheduleLabel.setVisibility(View.VISIBLE);
            mScheduleRemind.setVisibility(View.VISIBLE);
        } else {
            mScheduleLabel.setVisibility(View.GONE);
            mScheduleRemind.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        iBleManagerSrv = BleOperateManager.getInstance(MyApplication.getInstance());
        odmHandle = OdmHandle.getInstance(this);

        //各个系统的消息获取方式不一样
        getPhoneInfo();
        // checkAllPermission also fills mRequest, which the phone dialog needs when it is
        // cancelled, so it has to run before showPhoneDialog.
        if (!checkAllPermission()) {
            showPhoneDialog();
        }
    }

    @Override
    public void initListener() {
        // Only click listeners are attached here; the check-change listeners are attached by
        // setCheckListener(true) at the end of every cache refresh.
        mSedentary.setOnItemClickListener(this);
        mWater.setOnItemClickListener(this);
        mPhone.setOnItemClickListener(this);
        mMsm.setOnItemClickListener(this);

        for (SettingItemView view : mAlarms) {
            view.setOnItemClickListener(this);
        }

        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    /**
     * 设置监听器
     *
     * @param set
     */
    private void setCheckListener(boolean set) {
        // Passing false detaches every toggle listener and true attaches them again; each cache
        // refresh brackets its setToggleChecked calls with a false/true pair.
        if (set) {
            mWater.setOnCheckChangeListener(this);
            mSedentary.setOnCheckChangeListener(this);
            mPhone.setOnCheckChangeListener(this);
            mMsm.setOnCheckChangeListener(this);
            for (SettingItemView view : mAlarms) {
                view.setOnCheckChangeListener(this);
            }
        } else {
            mWater.setOnCheckChangeListener(null);
            mSedentary.setOnCheckChangeListener(null);
            mPhone.setOnCheckChangeListener(null);
            mMsm.setOnCheckChangeListener(null);
            for (SettingItemView view : mAlarms) {
                view.setOnCheckChangeListener(null);
            }
        }
    }

    @OnClick({R.id.sedentary_layout, R.id.drink_layout, R.id.social_layout, R.id.schedule_remind})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.sedentary_layout) {//久坐提醒
            // Clearing the snapshot means that cancelling this editor only repaints from the cache
            // and restores nothing.
            mHistorySedentaryEntity = null;
            Intent intent = new Intent(DeviceAlarmRemindActivity.this, DeviceSedentaryActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SIT_LONG_SETTING); //蓝牙设备“久坐提醒”配置界面
        } else if (id == R.id.drink_layout) {//喝水提醒
            startActivityForResult(new Intent(this, DeviceDrinkActivity.class), REQUEST_CODE_DRINK_WATER_SETTING);
        } else if (id == R.id.social_layout) {//社交提醒
            // The social screen opens only when this app holds notification access and its
            // listener service is running; otherwise the notice dialog is shown, with a different
            // message for each case.
            boolean enable = isNotificationListenerEnabled();
            boolean running = MyApplication.isNotificationServiceRunning(this);
            Log.i("DeviceBaseActivity", "Notification.. enabled: " + enable + ", isRunning: " + running);
            if (!enable) {
                showNoticeDialog(false);
            } else if (!running) {
                showNoticeDialog(true);
            } else {
                Intent intent = new Intent(this, DeviceRemindActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.schedule_remind) {
            UIHelper.showScheduleRemind(this);
        }
    }

    /**
     * 判断是否有权限
     */
    private boolean isNotificationListenerEnabled() {
        String pkgName = getPackageName();
        // The secure setting holds flattened component names joined by ':'; access counts as
        // granted if any entry parses to a component in this package. A null or empty setting, or
        // an unparsable entry, counts as no match.
        final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null && TextUtils.equals(pkgName, cn.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 通知社交权限提示框
     *
     * @param enable
     */
    private void showNoticeDialog(boolean enable) {
        Log.i("DeviceBaseActivity", "showNoticeDialog.. enable: " + enable);
        // Showing a dialog on a finishing or destroyed activity fails on Android, so both states
        // return early.
        if (isFinishing()) {
            return;
        }
        if (isDestroyed()) {
            return;
        }

        // The message is chosen only when the dialog is first built; later calls show the same
        // dialog whatever enable is.
        if (mNoticeDialog == null) {
            mNoticeDialog = new AlertDialog.Builder(this) {
                {
                    View view = LayoutInflater.from(getApplication())
                            .inflate(R.layout.dialog_tip, mLayout, false);

                    TextView textView = view.findViewById(R.id.tip);
                    textView.setText(enable ? R.string.x_band_device_109 : R.string.permission_notice);
                    view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mNoticeDialog != null) {
                                // Pressing OK cancels the dialog, so OK and the back key both end
                                // in the same onCancel handler.
                                mNoticeDialog.cancel();
                            }
                        }
                    });
                    setView(view);
                    setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Some systems have no notification-access screen; the exception is
                            // logged and the service setup is still attempted.
                            try {
                                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Log.i("DeviceBaseActivity", "通知使用权界面不存在.. e: " + e);
                            }
                            MyApplication.trySetupNotifyService(DeviceAlarmRemindActivity.this);
                        }
                    });
                }
            }.create();
        }
        mNoticeDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("DeviceBaseActivity", "DeviceAlarmRemindActivity.. onResume.. isConnected: " + iBleManagerSrv.isConnected());
        // The screen needs a live connection; without one it shows a toast and closes instead of
        // reading from the band.
        if (!iBleManagerSrv.isConnected()) {
            showToast(R.string.personal_center_015);
            finish();
        } else {
            // The device reads start 100 ms later, and the cached values below are drawn straight
            // away, so the toggles show something before any reply arrives.
            ThreadUtils.postDelay(new ThreadUtils.TimeTask() {
                @Override
                protected void task() {
                    tryLoadInfo();
                }
            }, 100L);

            updateAlarmByCache(); //提醒和闹钟一起获取
            updateWaterByCache(); //提醒和喝水一起获取
            updateSedentaryByCache(); //从本地加载数据到UI展示
            updateMessageByCache(); //提醒和短信、来电一起获取
        }
    }

    /**
     * 加载各个提醒的信息
     */
    private void tryLoadInfo() {
        // The counter is reset on every call, because onResume runs again on each return from a
        // sub-screen. Example: if all three alarms are cached and nothing else is, 13 - 3 = 10
        // reads are sent and the dialog stays up until ten replies or failures arrive.
        mGetReminderCount = 8 + 2 + 3; //闹钟3, 久坐1, 喝水8, 消息1
        //获取闹钟信息
        for (int i = 0; i < DeviceCache.sAlarmArray.length; i++) {
            // Only missing entries are read from the band, so cached values are never refreshed
            // here.
            Object o = DeviceCache.getInstanse().get(DeviceCache.sAlarmArray[i]);
            if (o == null) {
                obtainAlarmSettings(i);
            } else {
                mGetReminderCount--;
            }
        }

        //获取久坐信息
        Object o = DeviceCache.getInstanse().get(9);
        if (o == null) {
            obtainSedentarySettings();
        } else {
            mGetReminderCount--;
        }

        //获取喝水信息
        for (int i = 0; i < DeviceCache.sWaterArray.length; i++) {
            Object object = DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]);
            if (object == null) {
                obtainWaterSettings(i);
            } else {
                mGetReminderCount--;
            }
        }

        //获取短信，电话信息
        Object object = DeviceCache.getInstanse().get(18);
        if (object == null) {
            obtainMessageSettings();
        } else {
            mGetReminderCount--;
        }

        // The dialog is shown only when at least one read was sent; runOnUiThread puts
        // showMyDialog on the main thread whichever thread the delayed task runs on.
        if (mGetReminderCount > 0) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMyDialog();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新短信和电话提醒设置
     */
    private void updateMessageByCache() {
        setCheckListener(false);
        Object oMessage = DeviceCache.getInstanse().get(18);
        // Nothing changes when no MessageEntity is cached; the toggles keep their current state.
        if (oMessage != null && oMessage instanceof MessageEntity) {
            // With every permission granted, the toggles follow the band's states (index 0 call,
            // index 1 SMS). Otherwise each toggle shows only whether its own permission group is
            // granted. Example: SMS permissions granted but CALL_PHONE denied gives call off and
            // SMS on, whatever the cache says.
            if (checkAllPermission()) {
                mPhone.setToggleChecked(((MessageEntity) oMessage).states[0]);
                mMsm.setToggleChecked(((MessageEntity) oMessage).states[1]);
            } else {
                if (!checkPhone()) {
                    mPhone.setToggleChecked(false);
                } else {
                    mPhone.setToggleChecked(true);
                }
                if (!checkMessage()) {
                    mMsm.setToggleChecked(false);
                } else {
                    mMsm.setToggleChecked(true);
                }
            }
        }
        setCheckListener(true);
    }

    private void getPhoneInfo() {
        // The brand is compared without regard to case.
        mLeEco = Build.BRAND.equalsIgnoreCase("LeEco");
        Log.i("DeviceBaseActivity", "getPhoneInfo.. MODEL: " + Build.MODEL + ", BRAND: " + Build.BRAND);
    }

    /**
     * 检测所有权限
     *
     * @return true, 表示有
     */
    private boolean checkAllPermission() {
        int sms = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        int call = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int phoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int contacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

        Log.i("DeviceBaseActivity", "checkAllPermission.. sms: " + sms + ", phone: " + call + ", phoneState: "
                + phoneState + ", contacts: " + contacts + ", mLeEco: " + mLeEco);

        boolean callLog = true;
        // READ_CALL_LOG is checked only from API 27 and ANSWER_PHONE_CALLS only from API 26; on
        // older systems both count as granted.
        if (Build.VERSION.SDK_INT >= 27) {
            int granted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG);
            callLog = (granted == PackageManager.PERMISSION_GRANTED);
        }

        boolean endCall = true;
        if (Build.VERSION.SDK_INT >= 26) {
            int granted = ContextCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS);
            endCall = (granted == PackageManager.PERMISSION_GRANTED);
        }

        int receiveSms = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);

        Log.i("DeviceBaseActivity", "checkAllPermission.. SDK_INT: " + Build.VERSION.SDK_INT);
        Log.i("DeviceBaseActivity", "checkAllPermission.. hasCallLog: " + callLog + ", hasEndCall: " + endCall + ", receiveSms: " + receiveSms);

        // Returns true only when all seven checks pass; otherwise it rebuilds mRequest from
        // scratch with just the permissions that are missing.
        if (callLog && endCall && receiveSms == PackageManager.PERMISSION_GRANTED
                && sms == PackageManager.PERMISSION_GRANTED
                && phoneState == PackageManager.PERMISSION_GRANTED
                && call == PackageManager.PERMISSION_GRANTED
                && contacts == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            mRequest.clear();
            if (!callLog) {
                mRequest.add(Manifest.permission.READ_CALL_LOG);
            }
            if (!endCall) {
                mRequest.add(Manifest.permission.ANSWER_PHONE_CALLS);
            }
            if (receiveSms != PackageManager.PERMISSION_GRANTED) {
                mRequest.add(Manifest.permission.RECEIVE_SMS);
            }
            if (sms != PackageManager.PERMISSION_GRANTED) {
                mRequest.add(Manifest.permission.READ_SMS);
            }
            if (call != PackageManager.PERMISSION_GRANTED) {
                mRequest.add(Manifest.permission.CALL_PHONE);
            }
            if (phoneState != PackageManager.PERMISSION_GRANTED) {
                mRequest.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (contacts != PackageManager.PERMISSION_GRANTED) {
                mRequest.add(Manifest.permission.READ_CONTACTS);
            }
        }
        return false;
    }

    /**
     * Decides the incoming-call toggle: READ_CALL_LOG (API 27+), ANSWER_PHONE_CALLS (API 26+),
     * CALL_PHONE and READ_CONTACTS must all be granted. The READ_PHONE_STATE value read here does
     * not affect the result.
     */
    private boolean checkPhone() {
        int call = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int phoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int contacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

        boolean callLog = true;
        if (Build.VERSION.SDK_INT >= 27) {
            int granted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG);
            callLog = (granted == PackageManager.PERMISSION_GRANTED);
        }

        boolean endCall = true;
        if (Build.VERSION.SDK_INT >= 26) {
            int granted = ContextCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS);
            endCall = (granted == PackageManager.PERMISSION_GRANTED);
        }

        if (!callLog) {
            return false;
        } else if (!endCall) {
            return false;
        } else if (call != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else if (contacts != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Decides the SMS toggle: both READ_SMS and RECEIVE_SMS must be granted.
     */
    private boolean checkMessage() {
        int sms = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        int receiveSms = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);

        if (sms != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else if (receiveSms != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * The dialog itself grants nothing. Cancelling it, by OK or the back key, requests whatever is
     * in mRequest under request code 1, so mRequest holds the result of the last
     * checkAllPermission call.
     */
    private void showPhoneDialog() {
        Log.i("DeviceBaseActivity", "showPhoneDialog.. ");
        if (isFinishing()) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        if (mPhoneDialog == null) {
            mPhoneDialog = new AlertDialog.Builder(this) {
                {
                    View view = LayoutInflater.from(getApplication())
                            .inflate(R.layout.dialog_tip, mLayout, false);

                    TextView textView = view.findViewById(R.id.tip);
                    textView.setText(R.string.permission_phone);
                    view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPhoneDialog != null) {
                                mPhoneDialog.cancel();
                            }
                        }
                    });
                    setView(view);
                    setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Log.i("DeviceBaseActivity", "mRequest: " + mRequest);
                            // An empty list means nothing was missing at the last check, so no
                            // request is made.
                            if (mRequest != null && mRequest.size() > 0) {
                                ActivityCompat.requestPermissions(DeviceAlarmRemindActivity.this,
                                        mRequest.toArray(new String[mRequest.size()]), 1);
                            }
                        }
                    });
                }
            }.create();
        }
        mPhoneDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the phone dialog is cancelled here; cancelling it also runs its onCancel handler.
        if (mPhoneDialog != null) {
            mPhoneDialog.cancel();
        }
    }

    /**
     * 从本地加载数据到UI展示
     */
    private void updateSedentaryByCache() {
        setCheckListener(false);
        Object object = DeviceCache.getInstanse().get(9);
        // The listeners are re-attached before the early return, so they are attached whenever
        // this method exits.
        if (object == null || !(object instanceof SedentaryEntity)) {
            setCheckListener(true);
            return;
        }
        SedentaryEntity entity = (SedentaryEntity) object;
        mSedentary.setToggleChecked(entity.enable);
        setCheckListener(true);
    }

    /**
     * 更新闹钟信息数据到UI显示
     *
     * @see MyAlarmEntity
     * @see AlarmEntity
     */
    private void updateAlarmByCache() {
        setCheckListener(false);
        // The "00" pattern pads to two digits, e.g. hour 7 and minute 5 become "07:05".
        DecimalFormat decimalFormat = new DecimalFormat("00");
        for (int i = 0; i < mAlarms.length; i++) {
            Object object = DeviceCache.getInstanse().get(DeviceCache.sAlarmArray[i]);
            // Slots that are not cached yet are skipped, so their views keep whatever they showed
            // before.
            if (object == null || !(object instanceof MyAlarmEntity)) {
                continue;
            }
            // A user-given name takes priority; otherwise the default label gets a 1-based number,
            // so index 1 shows the label followed by 2.
            if (TextUtils.isEmpty(AppConfig.getAlarmName(i))) {
                mAlarms[i].setLeftBelowText(getString(R.string.x_band_device_006) + (i + 1));
            } else {
                mAlarms[i].setLeftBelowText(AppConfig.getAlarmName(i));
            }
            MyAlarmEntity entity = (MyAlarmEntity) object;
            // The time and the name take the "on" colour when the alarm is enabled and the "off"
            // colour when it is not.
            int colorRes = entity.enable ? getResources().getColor(R.color.font_clock_time_on) :
                    getResources().getColor(R.color.font_clock_time_off);
            mAlarms[i].setLeftBelowTextColor(colorRes);
            mAlarms[i].setLeftTextColor(colorRes); //set时间的颜色, 和设备打开关闭状态有关
            mAlarms[i].setToggleChecked(entity.enable); //开启关闭状态
            mAlarms[i].setLeftText(decimalFormat.format(entity.hour) + ":" + decimalFormat.format(entity.minutes));
        }
        setCheckListener(true);
    }

    /**
     * 获取闹钟提醒设置
     *
     * @param id 闹钟ID 0,1,2
     */
    private void obtainAlarmSettings(int id) {
        // A reply with status 0 goes to onGetAlarmSuccess; a non-zero status or a non-zero action
        // result goes to onGetAlarmFailed. Both paths call tryDismissDialog, so each outcome
        // counts toward the load counter.
        odmHandle.executeReqCmd(new ReadAlarmReq(id), new IOdmOpResponse<ReadAlarmRsp>() {
            @Override
            public void onDataResponse(ReadAlarmRsp readAlarmRsp) {
                if (readAlarmRsp.getStatus() == 0) {
                    onGetAlarmSuccess(readAlarmRsp.getAlarmEntity());
                } else {
                    onGetAlarmFailed();
                }
            }

            @Override
            public void onActionResult(int i) {
                if (i != 0) {
                    onGetAlarmFailed();
                }
            }
        });
    }

    /**
     * 获取久坐提醒
     */
    private void obtainSedentarySettings() {
        // Same success and failure routing as the alarm read: status 0 stores the reply, and
        // anything else, including a non-zero action result, only counts toward the counter.
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 38), new IOdmOpResponse<ReadSitLongRsp>() {
            @Override
            public void onDataResponse(ReadSitLongRsp readSitLongRsp) {
                if (readSitLongRsp.getStatus() == 0) {
                    onGetSitSuccess(readSitLongRsp);
                } else {
                    onGetSitFailed();
                }
            }

            @Override
            public void onActionResult(int i) {
                if (i != 0) {
                    onGetSitFailed();
                }
            }
        });
    }

    /**
     * 获取喝水提醒
     *
     * @param id 0-7代表8条 喝水提醒的表头
     */
    private void obtainWaterSettings(int id) {
        // The reply is an alarm entity; onGetDrinkSuccess picks the water slot from the id in the
        // reply, not from the id requested here.
        odmHandle.executeReqCmd(new ReadDrinkAlarmReq(id), new IOdmOpResponse<ReadAlarmRsp>() {
            @Override
            public void onDataResponse(ReadAlarmRsp readAlarmRsp) {
                if (readAlarmRsp.getStatus() == 0) {
                    onGetDrinkSuccess(readAlarmRsp.getAlarmEntity());
                } else {
                    onGetDrinkFailed();
                }
            }

            @Override
            public void onActionResult(int i) {
                if (i != 0) {
                    onGetDrinkFailed();
                }
            }
        });
    }

    /**
     * 获取短信和来电提醒
     */
    private void obtainMessageSettings() {
        // The reply carries a state mask that onGetMessageSuccess turns into the cached
        // MessageEntity.
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 97), new IOdmOpResponse<ReadANCSRsp>() {
            @Override
            public void onDataResponse(ReadANCSRsp readAncsRsp) {
                if (readAncsRsp.getStatus() == 0) {
                    onGetMessageSuccess(readAncsRsp);
                } else {
                    onGetMessageFailed();
                }
            }

            @Override
            public void onActionResult(int i) {
                if (i != 0) {
                    onGetMessageFailed();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("DeviceBaseActivity", "onActivityResult.. requestCode: " + requestCode + ", resultCode: " + resultCode);
        // On RESULT_OK the editor is assumed to have already updated DeviceCache, so only the
        // matching toggles are repainted.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ALARM_CLOCK1:
                case REQUEST_CODE_ALARM_CLOCK2:
                case REQUEST_CODE_ALARM_CLOCK3:
                    updateAlarmByCache(); //闹钟配置返回，更新UI
                    break;
                case REQUEST_CODE_DRINK_WATER_SETTING:
                    updateWaterByCache();
                    break;
                case REQUEST_CODE_SIT_LONG_SETTING:
                    updateSedentaryByCache();
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_CODE_SIT_LONG_SETTING:
                    // Cancelling the sedentary editor after switching the toggle on puts back a
                    // copy of the settings saved before the switch. Example: off, switched on,
                    // editor cancelled, so the cache gets the disabled copy and the toggle
                    // repaints as off. With no snapshot the cache is only repainted.
                    if (mHistorySedentaryEntity != null) {
                        DeviceCache.getInstanse().put(9, SedentaryEntity.cloneMySelf(mHistorySedentaryEntity));
                    }
                    updateSedentaryByCache();
                    break;
                case REQUEST_CODE_ALARM_CLOCK1:
                case REQUEST_CODE_ALARM_CLOCK2:
                case REQUEST_CODE_ALARM_CLOCK3:
                case REQUEST_CODE_DRINK_WATER_SETTING:
                default:
                    break;
            }
        }
        // The base class still receives every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Alarm toggles change the time colour at once, before the write, and then send the new
        // state for slot 0, 1 or 2.
        if (id == R.id.tgl_alarm_clock1) {
            updateAlarmView(buttonView, isChecked);
            setAlarmReminder(0, isChecked);
        } else if (id == R.id.tgl_alarm_clock2) {
            updateAlarmView(buttonView, isChecked);
            setAlarmReminder(1, isChecked);
        } else if (id == R.id.tgl_alarm_clock3) {
            updateAlarmView(buttonView, isChecked);
            setAlarmReminder(2, isChecked);
        } else if (id == R.id.tgl_drink_water) {
            setWaterReminder(isChecked);
        } else if (id == R.id.tgl_sit_long) {
            setSedentaryReminder(isChecked);
        } else if (id == R.id.tgl_alarm_incoming) {
            // Without the needed permissions the phone dialog is shown and nothing is written to
            // the band for this change.
            if (!checkPhone()) {
                showPhoneDialog();
            } else {
                setMessageReminder(0, isChecked);
            }
        } else if (id == R.id.tgl_alarm_message_incoming) {
            if (!checkMessage()) {
                showPhoneDialog();
            } else {
                setMessageReminder(1, isChecked);
            }
        }
    }

    /**
     * 设置某个闹钟值
     *
     * @param id     0-2 三个闹钟
     * @param enable 是否使能
     */
    private void setAlarmReminder(int id, boolean enable) {
        // Without a cached entry for the slot (for example after a failed read) the change is not
        // sent.
        Object object = DeviceCache.getInstanse().get(DeviceCache.sAlarmArray[id]);
        if (object == null || !(object instanceof MyAlarmEntity)) {
            return;
        }
        MyAlarmEntity entity = (MyAlarmEntity) object;
        // The cached object is changed in place and put back, so the cache holds the new state
        // before the band confirms it.
        entity.enable = enable;
        DeviceCache.getInstanse().put(DeviceCache.sAlarmArray[id], entity);
        // Both callbacks close the dialog whatever the status, so a rejected write leaves the
        // cache and toggle in the new state.
        odmHandle.executeReqCmd(entity.getAlarmInput(), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp simpleStatusRsp) {
                dismissMyDialog();
            }

            @Override
            public void onActionResult(int i) {
                dismissMyDialog();
            }
        });
        showMyDialog();
    }

    @Override
    public void onItemClick(View view) {
        int id = view.getId();
        if (id == R.id.flip_check) {
            // Alarm rows open the editor only while connected; otherwise the click does nothing.
            if (iBleManagerSrv.isConnected()) {
                DeviceAlarmActivity.showAlarmActivity(this, REQUEST_CODE_ALARM_CLOCK1, 0);
            }
        } else if (id == R.id.custom_alram_clock2) {
            if (iBleManagerSrv.isConnected()) {
                DeviceAlarmActivity.showAlarmActivity(this, REQUEST_CODE_ALARM_CLOCK2, 1);
            }
        } else if (id == R.id.custom_alram_clock3) {
            if (iBleManagerSrv.isConnected()) {
                DeviceAlarmActivity.showAlarmActivity(this, REQUEST_CODE_ALARM_CLOCK3, 2);
            }
        } else if (id == R.id.sedentary_switch) {
            // Same as the sedentary row in onViewClicked: the snapshot is cleared so a cancel will
            // not restore anything.
            mHistorySedentaryEntity = null;
            Intent intent = new Intent(DeviceAlarmRemindActivity.this, DeviceSedentaryActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SIT_LONG_SETTING);
        } else if (id == R.id.drink_switch) {
            Intent intent = new Intent(this, DeviceDrinkActivity.class);
            startActivityForResult(intent, REQUEST_CODE_DRINK_WATER_SETTING);
        }
    }

    /**
     * 闹钟时间的颜色
     */
    private void updateAlarmView(CompoundButton buttonView, boolean isChecked) {
        // Assumes the toggle's direct parent is a SettingItemView; any other parent fails the
        // cast.
        SettingItemView parent = (SettingItemView) buttonView.getParent();
        int colorRes = isChecked ? getResources().getColor(R.color.font_clock_time_on)
                : getResources().getColor(R.color.font_clock_time_off);
        parent.setLeftTextColor(colorRes);
    }

    /**
     * 打开喝水闹钟
     */
    private void setWaterReminder(boolean enable) {
        int queued = 0;
        for (int i = 0; i < DeviceCache.sWaterArray.length; i++) {
            Object object = DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]);
            // Water slots missing from the cache are neither changed nor written, and they are not
            // counted.
            if (object == null || !(object instanceof WaterEntity)) {
                continue;
            }
            WaterEntity entity = (WaterEntity) object;
            entity.enable = enable;
            // All seven cycle flags follow the switch, so turning it on enables every entry of the
            // cycle and turning it off clears them all.
            entity.cycle[0] = enable;
            entity.cycle[1] = enable;
            entity.cycle[2] = enable;
            entity.cycle[3] = enable;
            entity.cycle[4] = enable;
            entity.cycle[5] = enable;
            entity.cycle[6] = enable;
            DeviceCache.getInstanse().put(DeviceCache.sWaterArray[i], object);
            // All writes share drinkAlarmOpResponse, which decrements mSetWaterCount once per
            // reply. Example: five cached slots give five writes and a count of five.
            odmHandle.executeReqCmd(entity.getWaterInput(), drinkAlarmOpResponse);
            queued++;
        }

        // The counter is set after the writes have been queued, not before. A reply that
        // arrives before this line is overwritten and does not count. Each success or failure in
        // drinkAlarmOpResponse subtracts 1, and the dialog closes at 0. The counter equals the
        // number of writes actually queued.
        mSetWaterCount = queued;
        // With nothing queued no reply will come, so the dialog is not shown.
        if (queued > 0) {
            showMyDialog();
        }
    }

    /**
     * 配置久坐提醒
     *
     * @param enable true，打开
     */
    private void setSedentaryReminder(boolean enable) {
        Object object = DeviceCache.getInstanse().get(9);
        if (object == null || !(object instanceof SedentaryEntity)) {
            return;
        }
        SedentaryEntity entity = (SedentaryEntity) object;
        // The snapshot is taken before any field changes, so a later cancel of the editor can
        // restore the previous settings.
        mHistorySedentaryEntity = SedentaryEntity.cloneMySelf(entity);
        entity.enable = enable;
        // Every cycle flag is set to the same value as enable.
        for (int i = 0; i < entity.cycle.length; i++) {
            entity.cycle[i] = enable;
        }
        DeviceCache.getInstanse().put(9, entity);
        // Switching on sends nothing yet and opens the editor instead; only switching off is
        // written straight to the band.
        if (enable) {
            Intent intent = new Intent(DeviceAlarmRemindActivity.this, DeviceSedentaryActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SIT_LONG_SETTING);
        } else {
            odmHandle.executeReqCmd(entity.getSedentaryInput(), new IOdmOpResponse<SimpleStatusRsp>() {
                @Override
                public void onDataResponse(SimpleStatusRsp simpleStatusRsp) {
                    if (simpleStatusRsp.getStatus() == 0) {
                        onSetSitLongRemindTimeSuccess();
                    } else {
                        onSetSitLongRemindTimeFailed();
                    }
                }

                @Override
                public void onActionResult(int i) {
                    // An action result of 0 also counts as success here, so the dialog closes on
                    // whichever callback arrives.
                    if (i != 0) {
                        onSetSitLongRemindTimeFailed();
                    } else {
                        onSetSitLongRemindTimeSuccess();
                    }
                }
            });
            showMyDialog();
        }
    }

    /**
     * Success and failure both only close the dialog; the cached change stays in place either way.
     */
    private void onSetSitLongRemindTimeSuccess() {
        dismissMyDialog();
    }

    private void onSetSitLongRemindTimeFailed() {
        dismissMyDialog();
    }

    /**
     * 配置消息和来电提醒设置
     *
     * @param id     0：来电提醒，1：短信提醒
     * @param enable 是打开还是关闭
     */
    private void setMessageReminder(int id, boolean enable) {
        // id selects the index in states: 0 for the incoming-call flag and 1 for the SMS flag.
        // Nothing is sent if no MessageEntity is cached.
        Object object = DeviceCache.getInstanse().get(18);
        if (object == null || !(object instanceof MessageEntity)) {
            return;
        }
        MessageEntity entity = (MessageEntity) object;
        entity.states[id] = enable;
        DeviceCache.getInstanse().put(18, entity);
        // The whole entity is written, so one change sends both the call and SMS flags together.
        odmHandle.executeReqCmd(entity.getMessageInput(), new IOdmOpResponse<SimpleStatusRsp>() {
            @Override
            public void onDataResponse(SimpleStatusRsp simpleStatusRsp) {
                dismissMyDialog();
            }

            @Override
            public void onActionResult(int i) {
                dismissMyDialog();
            }
        });
        showMyDialog();
    }

    /**
     * ==========Handle============*
     */
    private void onGetAlarmSuccess(AlarmEntity entity) {
        // The cache slot comes from the id carried in the reply, not from the request; the UI is
        // repainted before the counter is lowered.
        MyAlarmEntity myAlarmEntity = new MyAlarmEntity(entity);
        DeviceCache.getInstanse().put(DeviceCache.sAlarmArray[myAlarmEntity.id], myAlarmEntity);
        updateAlarmByCache();
        tryDismissDialog(); //尝试关闭进度对话框
    }

    private void onGetAlarmFailed() {
        tryDismissDialog();
    }

    private void onSetDrinkSuccess() {
        // Both drink-write outcomes lower the same counter; the <= 0 test still closes the dialog
        // if more replies arrive than writes were counted.
        mSetWaterCount--;

        if (mSetWaterCount <= 0) {
            dismissMyDialog();
        }
    }

    private void onSetDrinkFailed() {
        mSetWaterCount--;
        if (mSetWaterCount <= 0) {
            dismissMyDialog();
        }
    }

    private void onGetDrinkSuccess(AlarmEntity entity) {
        // The counter is lowered before validation, so a reply with a rejected id still counts as
        // answered.
        tryDismissDialog();
        WaterEntity waterEntity = new WaterEntity(entity);
        // Ids outside 0 to sWaterArray.length - 1 would index past the key array; such replies are
        // logged and dropped.
        if (waterEntity.id < 0 || waterEntity.id >= DeviceCache.sWaterArray.length) {
            Log.i("lqs", "onGetDrinkSuccess.. id: " + waterEntity.id);
            return;
        }
        DeviceCache.getInstanse().put(DeviceCache.sWaterArray[waterEntity.id], waterEntity);
        updateWaterByCache();
    }

    private void onGetDrinkFailed() {
        tryDismissDialog(); //尝试关闭进度对话框
    }

    private void updateWaterByCache() {
        setCheckListener(false);
        // The single switch is on if any cached water slot is enabled, and off when none are or
        // nothing is cached.
        boolean enable = false;
        for (int i = 0; i < DeviceCache.sWaterArray.length; i++) {
            Object object = DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]);
            if (object == null || !(object instanceof WaterEntity)) {
                continue;
            }
            WaterEntity entity = (WaterEntity) object;
            if (entity.enable) {
                enable = true;
            }
        }
        mWater.setToggleChecked(enable); //设置UI显示
        setCheckListener(true);
    }

    private void onGetSitSuccess(ReadSitLongRsp rsp) {
        tryDismissDialog();
        // The reply replaces the cached entry under key 9, the same key that
        // updateSedentaryByCache and setSedentaryReminder read.
        SedentaryEntity entity = new SedentaryEntity(rsp);
        DeviceCache.getInstanse().put(9, entity);
        updateSedentaryByCache();
    }

    private void onGetSitFailed() {
        tryDismissDialog();
    }

    private void onGetMessageSuccess(ReadANCSRsp rsp) {
        tryDismissDialog();
        // Only the state mask is kept; MessageEntity builds states from it, which
        // updateMessageByCache then reads.
        MessageEntity entity = new MessageEntity(rsp.getStateMask());
        DeviceCache.getInstanse().put(18, entity);
        updateMessageByCache();
    }

    private void onGetMessageFailed() {
        tryDismissDialog();
    }

    /**
     * 关闭
     */
    private void tryDismissDialog() {
        // Shared by every read outcome. When the counter reaches zero, every read sent by
        // tryLoadInfo has come back in some form and the dialog is closed.
        mGetReminderCount--;
        //所有查询都返回后，关闭进度条
        if (mGetReminderCount <= 0) {
            dismissMyDialog();
        }
    }

    /**
     * ==========OPResponse===========*
     */
    private IOdmOpResponse<SimpleStatusRsp> drinkAlarmOpResponse = new IOdmOpResponse<SimpleStatusRsp>() {
        @Override
        public void onDataResponse(SimpleStatusRsp simpleStatusRsp) {
            if (simpleStatusRsp.getStatus() == 0) {
                onSetDrinkSuccess();
            } else {
                onSetDrinkFailed();
            }
        }

        @Override
        public void onActionResult(int i) {
            // An action result of 0 is ignored here; success is counted only from onDataResponse.
            if (i != 0) {
                onSetDrinkFailed();
            }
        }
    };

    @Override
    protected void processClick(View view) {
    }

    @Override
    public void onDisconnectBle() {
        Log.i("DeviceBaseActivity", "DeviceAlarmRemindActivity.. onDisconnectBle");
        // Losing the connection closes the screen, the same outcome as finding it disconnected in
        // onResume.
        finish();
    }
}
