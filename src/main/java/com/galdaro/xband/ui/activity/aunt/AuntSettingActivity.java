/*
 * initData loads an AuntBean from its JSON preference, or defaults when none is stored, and fills
 * the switches and pickers from it. The remind-time and last-date dialogs write straight into
 * mAuntBean and refresh their labels. Switch and picker values reach the bean only in save, which
 * stores it, sends it to the band and closes the screen. Leaving by the title bar discards those
 * unsaved values.
 */
package com.galdaro.xband.ui.activity.aunt;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.MenstruationReq;
import com.lanriren.ble.base.util.DateUtil;
import com.galdaro.xband.R;
import com.galdaro.xband.common.PrefAction;
import com.galdaro.xband.common.PrefUtil;
import com.galdaro.xband.ui.activity.aunt.bean.AuntBean;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.JsonUtils;

import java.util.Locale;

/**
 * Menstrual cycle settings: function on or off, period and cycle length, the last day of the last
 * period, and the band's reminders.
 * Saving stores them (preferences "com.qc.AuntSetting" and "com.qc.AuntFunctionOpen"), sends them
 * to the band and, with the function on, opens the calendar.
 */
public class AuntSettingActivity extends DeviceBaseActivity {

    private TitleBar mTitleBar;
    private SettingItemView mFunctionOpen;
    private NumberPicker mDuringPicker;
    private NumberPicker mCyclePicker;
    private SettingItemView mWatchAlert;
    private NumberPicker mAuntRemindPicker;
    private NumberPicker mOvulationRemindPicker;
    private TextView mRemindTime;
    private TextView mLastDate;

    /**
     * The single working copy of the settings: loaded in initData, edited by the dialogs, and
     * written to preferences only in save.
     */
    private AuntBean mAuntBean;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_aunt_setting);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mFunctionOpen = (SettingItemView) findViewById(R.id.function_open);
        mDuringPicker = (NumberPicker) findViewById(R.id.during_picker);
        mCyclePicker = (NumberPicker) findViewById(R.id.cycle_picker);
        mWatchAlert = (SettingItemView) findViewById(R.id.watch_alert);
        mAuntRemindPicker = (NumberPicker) findViewById(R.id.aunt_remind_picker);
        mOvulationRemindPicker = (NumberPicker) findViewById(R.id.ovulation_remind_picker);
        mRemindTime = (TextView) findViewById(R.id.remind_time);
        mLastDate = (TextView) findViewById(R.id.last_date);
    }

    @Override
    public void initData() {
        String setting = PrefUtil.getString(this, PrefAction.AuntSetting);
        // An empty or missing preference gives a default AuntBean.
        mAuntBean = TextUtils.isEmpty(setting) ? new AuntBean() : JsonUtils.fromJson(setting, AuntBean.class);

        mFunctionOpen.setToggleChecked(mAuntBean.isFunctionOpen());
        // Period length ranges from 2 to 15 and cycle length from 15 to 60.
        initPicker(mDuringPicker, 2, 15, mAuntBean.getAuntDuring());
        initPicker(mCyclePicker, 15, 60, mAuntBean.getAuntCycle());
        mWatchAlert.setToggleChecked(mAuntBean.isWatchAlert());
        // Both reminder pickers range from 0 to 3.
        initPicker(mAuntRemindPicker, 0, 3, mAuntBean.getWatchAuntRemind());
        initPicker(mOvulationRemindPicker, 0, 3, mAuntBean.getWatchOvulationRemind());
        updateRemindTime();
        updateLastDate();
    }

    /**
     * The range is set before the value, so the value is checked against the new bounds rather
     * than the picker's defaults.
     */
    private void initPicker(NumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }

    private void updateRemindTime() {
        // Zero-padded 24-hour time; for example, hour 7 and minute 5 show as "07:05".
        mRemindTime.setText(getString(R.string.setting_aunt_remind_time,
                String.format(Locale.getDefault(), "%02d:%02d", mAuntBean.getHour(), mAuntBean.getMin())));
    }

    private void updateLastDate() {
        // The bean's month is 1-based, the form that onDateSet stores.
        mLastDate.setText(getString(R.string.setting_aunt_last_date,
                new DateUtil(mAuntBean.getYear(), mAuntBean.getMonth(), mAuntBean.getDay()).getY_M_D()));
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
        mRemindTime.setOnClickListener(this);
        mLastDate.setOnClickListener(this);
        findViewById(R.id.aunt_info).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        int id = v.getId();
        if (id == R.id.remind_time) {
            // Opens a 24-hour dialog preset to the stored reminder time.
            new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    mAuntBean.setHour(hourOfDay);
                    mAuntBean.setMin(minute);
                    updateRemindTime();
                }
            }, mAuntBean.getHour(), mAuntBean.getMin(), true).show();
        } else if (id == R.id.last_date) {
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    mAuntBean.setYear(year);
                    // DatePickerDialog months are 0-based and the bean's are 1-based, so March
                    // arrives as 2 and is stored as 3; the dialog is opened with month - 1 for the
                    // same reason.
                    mAuntBean.setMonth(month + 1);
                    mAuntBean.setDay(dayOfMonth);
                    updateLastDate();
                }
            }, mAuntBean.getYear(), mAuntBean.getMonth() - 1, mAuntBean.getDay()).show();
        } else if (id == R.id.aunt_info) {
            startActivity(new Intent(this, AuntInfoActivity.class));
        } else if (id == R.id.save) {
            save();
        }
    }

    private void save() {
        // Switch and picker state is copied into the bean only at this point.
        mAuntBean.setFunctionOpen(((CompoundButton) findViewById(R.id.function_open_switch)).isChecked());
        mAuntBean.setAuntDuring(mDuringPicker.getValue());
        mAuntBean.setAuntCycle(mCyclePicker.getValue());
        mAuntBean.setWatchAlert(((CompoundButton) findViewById(R.id.watch_alert_switch)).isChecked());
        mAuntBean.setWatchAuntRemind(mAuntRemindPicker.getValue());
        mAuntBean.setWatchOvulationRemind(mOvulationRemindPicker.getValue());

        // The whole bean is stored as JSON, and the on/off flag is also kept under its own key.
        PrefUtil.save(this, PrefAction.AuntSetting, new Gson().toJson(mAuntBean));
        PrefUtil.save(this, PrefAction.AuntFunctionOpen, mAuntBean.isFunctionOpen());

        // Same request as the one sent after each connection: the day offsets count from the first
        // and the last day of the last period. Nothing is sent while disconnected.
        DateUtil lastDay = new DateUtil(mAuntBean.getYear(), mAuntBean.getMonth(), mAuntBean.getDay());
        // Built from lastDay's timestamp as a separate object, so addDay below leaves lastDay
        // unchanged.
        DateUtil firstDay = new DateUtil(lastDay.getUnixTimestamp(), true);
        // Steps back during - 1 days; for example, a 5-day period ending on the 10th starts on the
        // 6th.
        firstDay.addDay(-(mAuntBean.getAuntDuring() - 1));
        DateUtil today = new DateUtil();
        // The callback is null, so no answer from the band is handled here.
        OdmHandle.getInstance(this).executeReqCmd(new MenstruationReq(mAuntBean.isFunctionOpen(),
                mAuntBean.getAuntDuring(),
                mAuntBean.getAuntCycle(),
                today.daysBetweenMe(firstDay),
                today.daysBetweenMe(lastDay),
                mAuntBean.isWatchAlert(),
                mAuntBean.getWatchAuntRemind(),
                mAuntBean.getWatchOvulationRemind(),
                mAuntBean.getHour(),
                mAuntBean.getMin()), null);

        // The calendar opens only when the function is on; the screen finishes either way.
        if (mAuntBean.isFunctionOpen()) {
            startActivity(new Intent(this, AuntShowDataActivity.class));
        }
        finish();
    }
}
