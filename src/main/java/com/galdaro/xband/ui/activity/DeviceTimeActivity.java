/*
 * Runs the band time settings screen, where the user picks 12- or 24-hour display and automatic or
 * manual band time. onResume leaves if no band is connected; otherwise it shows the cached time
 * format, or asks the presenter to read it from the device. Results come back through the
 * presenter callbacks below, which close the progress dialog and write the format to DeviceCache
 * and AppConfig. In manual mode a picker dialog fills the mYear to mMinute strings. On confirm
 * they become a signed offset in seconds from the current phone time, which is saved, sent to the
 * presenter and uploaded as a log line. mPresenter is created in initData and used from onResume
 * and the click handler, so initData must run before either.
 */
package com.galdaro.xband.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.iwown.awlog.AwLog;
import com.lanriren.ble.base.BleOperateManager;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.presenter.DeviceTimePresenter;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.PickerView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.TimeUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class DeviceTimeActivity extends DeviceBaseActivity implements DeviceTimePresenter.DeviceTimeView {

    TitleBar mTitleBar;
    ViewGroup mLayout12;
    ViewGroup mLayout24;
    ImageView mIcon12;
    ImageView mIcon24;
    ViewGroup mLayoutAuto;
    ViewGroup mLayoutManual;
    ImageView mIconAuto;
    ImageView mIconManual;
    TextView mUpdateTime;

    private DeviceTimePresenter mPresenter;
    private Dialog mDatePick;

    /**
     * Defaults to 24-hour until the cache or the device says otherwise.
     */
    private boolean m24Format = true;

    /**
     * Picker selections held as zero-padded strings such as "03"; keepDayInMonth and
     * updateTimeManual parse them back with Integer.valueOf.
     */
    private String mYear;
    private String mMonth;
    private String mDay;
    private String mHour;
    private String mMinute;


    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_timemode);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a connection nothing can be read or written, so the screen closes; the return
        // keeps the presenter from being started.
        if (!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            showToast(R.string.personal_center_015);
            finish();
            return;
        }

        // 缓存键 5：时间格式（24 小时制）
        Object oo = DeviceCache.getInstanse().get(5);

        Log.i("DeviceBaseActivity", "[onResume].. oo: " + oo + ", m24Format: " + m24Format);
        // A missing or non-Boolean cache entry means the format is unknown, so a progress dialog
        // is shown until onGetTimeModeSuccess or onExecuteCmdFailure dismisses it.
        if (oo == null || !(oo instanceof Boolean)) {
            // 请求设置同步
            showMyDialog();
            mPresenter.start();
        } else {
            m24Format = (boolean) oo;
            updateTimeFormat();
            updateTimeType();
        }
    }

    /**
     * Exactly one of the two check icons is visible, matching m24Format.
     */
    private void updateTimeFormat() {
        if (m24Format) {
            mIcon12.setVisibility(View.GONE);
            mIcon24.setVisibility(View.VISIBLE);
        } else {
            mIcon12.setVisibility(View.VISIBLE);
            mIcon24.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the time the band should display: the phone time in auto mode, or the phone time plus
     * the stored offset in seconds in manual mode, e.g. offset 3600 shows one hour ahead.
     */
    private void updateTimeType() {
        Calendar cal = Calendar.getInstance();
        if (AppConfig.getBandTimeAuto()) {
            mIconAuto.setVisibility(View.VISIBLE);
            mIconManual.setVisibility(View.GONE);
            mUpdateTime.setText(DateUtils.getTimeString(cal.getTimeInMillis()));
        } else {
            mIconAuto.setVisibility(View.GONE);
            mIconManual.setVisibility(View.VISIBLE);

            int offset = AppConfig.getBandTimeOffset();
            cal.add(Calendar.SECOND, offset);
            mUpdateTime.setText(DateUtils.getTimeString(cal.getTimeInMillis()));
        }
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        mPresenter = new DeviceTimePresenter(this);
    }


    @Override
    protected void processClick(View view) {

    }

    /**
     * The format rows update the icon at once but persist the choice only in onSetTimeModeSuccess.
     * If the command fails, the icon keeps the new choice while the cache keeps the old one.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_12:
                m24Format = false;
                updateTimeFormat();
                mPresenter.setTimeFormat(m24Format);
                showMyDialog();
                break;
            case R.id.layout_24:
                m24Format = true;
                updateTimeFormat();
                mPresenter.setTimeFormat(m24Format);
                showMyDialog();
                break;
            case R.id.layout_auto:
                // The offset is reset to 0 before updateTimeType, so the label shows plain phone
                // time.
                AppConfig.setBandTimeAuto(true);
                AppConfig.setBandTimeOffset(0);

                // 设置自动
                mPresenter.setTimeAuto();
                updateTimeType();
                break;
            case R.id.layout_manual:
                // 设置手动，偏移在确认选择时间后保存
                AppConfig.setBandTimeAuto(false);

                // The dialog does not block, so updateTimeType runs right away with the previous
                // offset. The label is replaced only when the user confirms; closing the dialog
                // without confirming keeps the manual flag and the old offset.
                showTimePickDialog();
                updateTimeType();
                break;
        }
    }

    /**
     * Seeds every field from the current time. Each picker's listener then writes its selection
     * back to its field, and the confirm button reads those fields.
     */
    private void showTimePickDialog() {
        Calendar cal = Calendar.getInstance();
        // "%02d" leaves a four-digit year unchanged and pads months and days, e.g. month 3 becomes
        // "03".
        mYear = String.format(Locale.getDefault(), "%02d", cal.get(Calendar.YEAR));
        mMonth = String.format(Locale.getDefault(), "%02d", cal.get(Calendar.MONTH) + 1);
        mDay = String.format(Locale.getDefault(), "%02d", cal.get(Calendar.DAY_OF_MONTH));
        mHour = String.format(Locale.getDefault(), "%02d", cal.get(Calendar.HOUR_OF_DAY));
        mMinute = String.format(Locale.getDefault(), "%02d", cal.get(Calendar.MINUTE));

        Log.i("DeviceBaseActivity", "showTimePickDialog.. mYear: " + mYear + ", mMonth: " + mMonth + ", mDay: " + mDay + ", mHour: " + mHour + ", mMinute: " + mMinute);

        mDatePick = new Dialog(this, R.style.TransparenceTheme);
        mDatePick.setContentView(R.layout.dialog_schedule_date_pick);
        final PickerView year = (PickerView) mDatePick.findViewById(R.id.year);
        final PickerView month = (PickerView) mDatePick.findViewById(R.id.month);
        final PickerView hour = (PickerView) mDatePick.findViewById(R.id.hour);
        final PickerView minute = (PickerView) mDatePick.findViewById(R.id.minute);
        final PickerView day = (PickerView) mDatePick.findViewById(R.id.day);

        year.setData(TimeUtils.createYears());
        month.setData(TimeUtils.createMonths());
        day.setData(TimeUtils.createDays(mYear, mMonth));
        hour.setData(TimeUtils.createHours());
        minute.setData(TimeUtils.createMinutes());

        year.setSelected(mYear);
        month.setSelected(mMonth);
        day.setSelected(mDay);
        hour.setSelected(mHour);
        minute.setSelected(mMinute);

        mDatePick.show();

        // Changing year or month rebuilds the day list for that month and clamps the selected day
        // so it stays valid.
        year.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mYear = text;
                day.setData(TimeUtils.createDays(mYear, mMonth));
                keepDayInMonth(day);
            }
        });
        month.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mMonth = text;
                day.setData(TimeUtils.createDays(mYear, mMonth));
                keepDayInMonth(day);
            }
        });
        day.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mDay = text;
            }
        });
        hour.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mHour = text;
            }
        });
        minute.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mMinute = text;
            }
        });

        mDatePick.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set time callback
                updateTimeManual();
                mDatePick.dismiss();
            }
        });
    }

    /**
     * Finds the last day of the chosen month and lowers mDay to it when needed. Example: day "31"
     * with month "02" in 2023 gives a maximum of 28, so mDay becomes "28".
     */
    private void keepDayInMonth(PickerView day) {
        Calendar cal = Calendar.getInstance();
        // clear() and day 1 keep leftover fields from today's date from rolling the calendar into
        // another month before getActualMaximum is read.
        cal.clear();
        cal.set(Integer.valueOf(mYear), Integer.valueOf(mMonth) - 1, 1);
        int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (Integer.valueOf(mDay) > max) {
            mDay = String.format(Locale.getDefault(), "%02d", max);
        }
        day.setSelected(mDay);
    }

    /**
     * Label text is built straight from the picker strings rather than through DateUtils.
     */
    private void updateTimeManual() {
        mUpdateTime.setText(mYear + "/" + mMonth + "/" + mDay + " " + mHour + ":" + mMinute);

        Calendar cal = Calendar.getInstance();
        // Both ends are epoch seconds taken from the same Calendar. Milliseconds are left as they
        // were and dropped by the division, so only the picked fields and the zeroed seconds
        // differ.
        int start = (int) (cal.getTimeInMillis() / 1000L);
        cal.set(Calendar.YEAR, Integer.valueOf(mYear));
        cal.set(Calendar.MONTH, Integer.valueOf(mMonth) - 1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(mDay));
        cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf(mHour));
        cal.set(Calendar.MINUTE, Integer.valueOf(mMinute));
        cal.set(Calendar.SECOND, 0);
        int end = (int) (cal.getTimeInMillis() / 1000L);

        // Positive when the picked time is ahead of now, negative when behind. Example: now
        // 10:00:30 and picked 11:00 on the same day gives 3570.
        int offset = end - start;

        Log.i("DeviceBaseActivity", "updateTimeManual.. start: " + start + ", end: " + end + ", offset: " + offset);
        AppConfig.setBandTimeOffset(offset);

        // The same offset saved above is sent to the device; updateTimeType later adds it back to
        // the phone time.
        mPresenter.setTimeManual(offset);

        uploadLog("startTime: " + start + ", end: " + end + ", offset: " + offset);
    }

    @Override
    public void onDisconnectBle() {
        finish();
    }

    /**
     * Stores the device's answer in both the cache and AppConfig, then reads the cache back so the
     * UI is driven by the cached value.
     */
    @Override
    public void onGetTimeModeSuccess(boolean is24) {
        dismissMyDialog();
        DeviceCache.getInstanse().put(5, is24);
        AppConfig.setBandTimeFormat(is24);

        Object oo = DeviceCache.getInstanse().get(5);
        Log.i("DeviceBaseActivity", "[onGetTimeModeSuccess].. oo: " + oo + ", m24Format: " + m24Format);
        if (oo != null && oo instanceof Boolean) {
            m24Format = (boolean) oo;
            updateTimeFormat();
            updateTimeType();
        }
    }

    /**
     * Persists m24Format as set by the click, once the device has accepted it.
     */
    @Override
    public void onSetTimeModeSuccess() {
        dismissMyDialog();
        AwLog.i("DevUser", "6666666666666666660"+m24Format);
        AppConfig.setBandTimeFormat(m24Format);
        DeviceCache.getInstanse().put(5, m24Format);
    }

    /**
     * Only closes the progress dialog; the cache and AppConfig keep their previous values.
     */
    @Override
    public void onExecuteCmdFailure() {
        dismissMyDialog();
    }

    /**
     * Sends the text asynchronously through OkHttp; either outcome is only logged, and the screen
     * does not wait for it.
     */
    private void uploadLog(String text) {
        OkHttpUtils.uploadDeviceTimeLog(text, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("DeviceBaseActivity", "----------【上传LOG信息】..失败.. e: " + e.getMessage());
            }

            @Override
            public void onResponse(Response response) {
                Log.i("DeviceBaseActivity", "----------【上传LOG信息】..成功.. response: " + response);
            }
        });

    }

    /**
     * Hands the activity itself to the presenter as its Context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
