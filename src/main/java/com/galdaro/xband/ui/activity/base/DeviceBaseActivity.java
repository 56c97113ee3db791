/*
 * Base for device screens: it ties shared setup to the activity lifecycle and offers a loading
 * dialog with a timeout, plus two time pickers. onCreate registers the activity with AppManager,
 * EventBus and a Bluetooth state receiver, then calls the subclass init hooks in a fixed order;
 * onDestroy undoes those registrations. Connection events and the receiver both end in the
 * onConnectBle and onDisconnectBle hooks. showMyDialog starts a 20-second main-thread timer that
 * dismisses the dialog and calls onTimeOut unless a dismiss cancels it first. Both pickers pass
 * the confirmed time to processDatePickClick.
 */
package com.galdaro.xband.ui.activity.base;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.AppManager;
import com.galdaro.xband.event.ConnectStateChangedEvent;
import com.galdaro.xband.ui.view.LoadingDialog;
import com.galdaro.xband.ui.view.PickerView;
import com.galdaro.xband.utils.TimeUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses implement the three init hooks and processClick; onClick forwards every click it
 * receives to processClick.
 */
public abstract class DeviceBaseActivity extends AutoLayoutActivity implements View.OnClickListener {

    public static final String TAG = "DeviceBaseActivity";

    /**
     * Created on the first showLoadingDialog call and reused after that.
     */
    public LoadingDialog mLoadingDialog = null;

    public String mPageName = "";

    /**
     * Hour and minute chosen in whichever picker is open. Picker listeners overwrite them and the
     * confirm button reads them, so the last dialog opened wins.
     */
    private String mSelectHour;

    private String mSelectMin;
    /**
     * Replaced by a new Dialog each time a picker opens.
     */
    public Dialog mDatePick;

    /**
     * Removing any pending timeout first means repeated calls restart one 20-second countdown
     * instead of stacking several.
     */
    protected void showMyDialog() {
        showLoadingDialog();
        mHandler.removeCallbacks(mTimeOut);
        mHandler.postDelayed(mTimeOut, 20 * 1000);
    }

    /**
     * Ordinary dismissal: cancels the countdown and does not count towards the timeout tally.
     */
    protected void dismissMyDialog() {
        dismissLoadingDialog(false);
        mHandler.removeCallbacks(mTimeOut);
    }

    /**
     * Passing true counts this dismissal as a timeout, the same way the timer does.
     */
    protected void dismissMyDialog(boolean timeOut) {
        Log.i(TAG, "DeviceBase.. dismissMyDialog.. timeout: " + timeOut);
        dismissLoadingDialog(timeOut);
        mHandler.removeCallbacks(mTimeOut);
    }


    /**
     * Bound to the main looper, so the timeout runs on the UI thread no matter which thread
     * started it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs only if nothing cancels it within 20 seconds; it dismisses as a timeout before the
     * subclass hook runs.
     */
    private final Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            dismissLoadingDialog(true);
            onTimeOut();
        }
    };

    /**
     * Subclass hook for the 20-second timeout; empty by default.
     */
    protected void onTimeOut() {
    }

    /**
     * The registrations happen first. initUI, initData and initListener then run in that order,
     * and saved state is handed over only after all three, so restore code finds views and data
     * already set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // Setting the status bar colour needs API 21; on older versions the theme's bar is kept.
        if (Build.VERSION.SDK_INT >= 21){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.statusbar_bg));
        }
        // Paired with the unregister in onDestroy; EventBus refuses a second register of the same
        // subscriber.
        EventBus.getDefault().register(this);
        registerBle();
        initUI();
        initData();
        initListener();
        initSavedInstanceState(savedInstanceState);
    }

    /**
     * Listens only for adapter state changes.
     */
    private void registerBle() {
        final IntentFilter mFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mMyBleReceiver, mFilter);
    }

    private void unregisterBle() {
        unregisterReceiver(mMyBleReceiver);
    }

    /**
     * Delivered on the main thread, so subclass hooks can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectStateChangedEvent event) {
        if (event.connect) {
            onConnectBle();
        } else {
            onDisconnectBle();
        }
    }

    public void onConnectBle() {

    }

    /**
     * Also called by the Bluetooth receiver for adapter state 13, not only by connection events.
     */
    public void onDisconnectBle() {

    }

    /**
     * 初始化UI
     */
    public abstract void initUI();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化监听器
     */
    public abstract void initListener();

    /**
     * Runs last in onCreate; the bundle is null on a fresh start, so overrides must check it.
     */
    protected void initSavedInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    protected abstract void processClick(View v);

    /**
     * Undoes what onCreate registered; removing the timeout stops the timer from touching a
     * destroyed activity's dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBle();
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(mTimeOut);
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.setLanguage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Empty or null text is dropped; posting through runOnUiThread lets background threads call
     * this.
     */
    protected void showToast(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DeviceBaseActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Resolves a string resource id, then goes through the same empty check.
     */
    protected void showToast(int text) {
        showToast(getString(text));
    }

    /**
     * Creates the dialog once, and shows it only if it is not already showing and the activity is
     * neither finishing nor destroyed.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, R.style.loading_dialog);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming the back key keeps the user from closing the dialog; it closes
                    // through the dismiss methods or the timeout.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }
        if (!mLoadingDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Counts timeout dismissals; ordinary dismissals never reset it, so counted timeouts need not
     * be consecutive.
     */
    private int mDismissCount = 0;

    /**
     * Any exception thrown while dismissing is printed and swallowed, so callers never see it.
     */
    private void dismissLoadingDialog(boolean timeOut) {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                // Example: the first timeout calls dismissFirstTime, the second calls nothing, and
                // the third calls dismissManyTimes and resets the count, so the fourth counts as a
                // first again. A timeout with no dialog showing is not counted.
                if (timeOut) {
                    mDismissCount++;
                    if (mDismissCount == 1) {
                        dismissFirstTime();
                    }
                    if (mDismissCount >= 3) {
                        mDismissCount = 0;
                        dismissManyTimes();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclass hook for the first counted timeout; empty by default.
     */
    protected void dismissFirstTime() {

    }

    protected void dismissManyTimes() {
        Log.i(TAG, "DeviceBase.. dismissManyTimes");
    }

    /**
     * Opens an hour-only picker: the hour list has 24 entries and the minute list a single 00.
     * hour and min must be numeric strings, or Integer.parseInt throws before the dialog opens.
     */
    protected void showHourPick(String hour, String min,
                                final int appPlayStartHour, final int appPlayEndHour) {
        String selectHour = String.format("%02d", Integer.parseInt(hour));
        String selectMin = String.format("%02d", Integer.parseInt(min));
        mSelectHour = selectHour;
        mSelectMin = selectMin;
        mDatePick = new Dialog(this, R.style.TransparenceTheme);
        mDatePick.setContentView(R.layout.dialog_date_pick);
        Button date_setting = (Button) mDatePick.findViewById(R
                .id.date_setting);
        final PickerView min_picker = (PickerView) mDatePick.findViewById(R
                .id.picker_min);
        PickerView hour_picker = (PickerView) mDatePick.findViewById(R
                .id.picker_hour);

        // Hour entries 00 to 23.
        List<String> data_minute = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            data_minute.add(String.format("%02d", i));
        }
        hour_picker.setData(data_minute);

        List<String> data = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            data.add(String.format("%02d", i));
        }

        min_picker.setData(data);

        hour_picker.setSelected(selectHour);
        min_picker.setSelected(selectMin);
        mDatePick.show();

        // The listeners only update the shared fields; nothing is checked until the confirm button
        // is pressed.
        hour_picker.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                mSelectHour = text;
            }
        });
        min_picker.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                mSelectMin = text;
            }
        });
        date_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A bound of 0 means no limit; otherwise the hour must lie strictly between the
                // bounds. Example: start 8 and end 20 accept 09 through 19 and reject 08 and 20
                // with a toast, leaving the dialog open.
                if ((appPlayStartHour == 0 ||
                        (appPlayStartHour != 0 && TimeUtils
                                .getHour(mSelectHour) > appPlayStartHour)) &&
                        (appPlayEndHour == 0 || (appPlayEndHour != 0 &&
                                TimeUtils.getHour(mSelectHour) < appPlayEndHour))) {
                    mDatePick.dismiss();
                    processDatePickClick(mSelectHour + ":" + mSelectMin);
                } else {
                    showToast(getString(R.string.personal_center_084));
                }
            }
        });
    }

    /**
     * Subclass hook that receives the confirmed time as hour, colon, minute; empty by default.
     */
    protected void processDatePickClick(String date) {
    }

    /**
     * 21:32格式
     *
     * @param selectHour
     * @param selectMin
     * @param appPlayStartHour
     * @param appPlayStartMin
     * @param appPlayEndHour
     * @param appPlayEndMin
     */
    protected void showDatePick(String selectHour, String selectMin, final
    int appPlayStartHour, final int appPlayStartMin, final int
                                        appPlayEndHour, final int appPlayEndMin) {
        // Full hour and minute picker. Reformatting gives the initial values the same two-digit
        // form as the 00–23 and 00–59 entries, and non-numeric input makes parseInt throw.
        selectHour = String.format("%02d", Integer.parseInt(selectHour));
        selectMin = String.format("%02d", Integer.parseInt(selectMin));
        mSelectHour = selectHour;
        mSelectMin = selectMin;
        mDatePick = new Dialog(this, R.style.TransparenceTheme);
        mDatePick.setContentView(R.layout.dialog_date_pick);
        Button date_setting = (Button) mDatePick.findViewById(R.id
                .date_setting);
        final PickerView min_picker = (PickerView)
                mDatePick.findViewById(R.id.picker_min);
        PickerView hour_picker = (PickerView) mDatePick.findViewById(R
                .id.picker_hour);

        List<String> data_minute = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            data_minute.add(String.format("%02d", i));
        }
        hour_picker.setData(data_minute);

        List<String> data = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            data.add(String.format("%02d", i));
        }

        min_picker.setData(data);

        hour_picker.setSelected(selectHour);
        min_picker.setSelected(selectMin);
        mDatePick.show();

        hour_picker.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                mSelectHour = text;
            }
        });
        min_picker.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                mSelectMin = text;
            }
        });
        date_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int selectCollectHour = Integer.parseInt(mSelectHour, 10);
                int selectCollectMin = Integer.parseInt(mSelectMin, 10);

                // The start bound, skipped when it is 00:00, requires a strictly later time; the
                // end bound, skipped at 00:00, requires a strictly earlier one. Example: 08:30 to
                // 22:00 rejects 08:30 and 22:00 and accepts 08:31 and 21:59.
                if ((appPlayStartHour == 0 && appPlayStartMin == 0) ||
                        (selectCollectHour > appPlayStartHour ||
                                (selectCollectHour == appPlayStartHour &&
                                        selectCollectMin > appPlayStartMin))) {
                    if ((appPlayEndHour == 0 && appPlayEndMin == 0) || (
                            selectCollectHour < appPlayEndHour ||
                                    (selectCollectHour == appPlayEndHour &&
                                            selectCollectMin < appPlayEndMin)
                    )) {
                        mDatePick.dismiss();
                        processDatePickClick(mSelectHour + ":" + mSelectMin);
                    } else {
                        showToast(getString(R.string.personal_center_084));
                    }
                } else {
                    showToast(getString(R
                            .string.personal_center_084));
                }
            }
        });
    }


    /**
     * Static and holding only a weak reference, so the registered receiver does not keep a
     * destroyed activity from being collected; broadcasts that arrive after that are ignored.
     */
    private static class MyBleReceiver extends BroadcastReceiver {
        private WeakReference<DeviceBaseActivity> mReference;

        public MyBleReceiver(DeviceBaseActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceBaseActivity activity = mReference.get();
            if (activity != null) {
                final String action = intent.getAction();
                // Only the adapter state action is handled; the extra falls back to
                // BluetoothAdapter.ERROR when it is missing.
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter
                            .ERROR);
                    // 13: 蓝牙正在关闭
                    if (state == 13) {
                        activity.onDisconnectBle();
                    }
                }
            }
        }

    }

    /**
     * Initialized when the activity is constructed, before onCreate, so registerBle always has a
     * receiver to register.
     */
    private final MyBleReceiver mMyBleReceiver = new MyBleReceiver(this);
}
