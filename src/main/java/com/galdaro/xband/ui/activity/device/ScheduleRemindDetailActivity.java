/*
 * Edits one schedule reminder. It loads a ScheduleCache passed in the intent, or starts a new one
 * that runs from one minute from now to one month later. The user picks start and end times, a
 * repeat kind and, for weekly repeats, weekdays. The cache is then checked and handed to a
 * ScheduleDetailPresenter to save and upload; that presenter also supplies every picker list and
 * performs deletes. Times are kept as display text in the TextViews and turned back into
 * timestamps only in confirm(). The activity finishes after a delete or after the presenter
 * reports upload success or failure.
 */
package com.galdaro.xband.ui.activity.device;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jxr202.colorful_ui.ItemView;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.ScheduleCache;
import com.galdaro.xband.mvp.presenter.ScheduleDetailPresenter;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.PickerView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DateUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ScheduleRemindDetailActivity extends DeviceBaseActivity implements ScheduleDetailPresenter.ScheduleDetailView {
    /**
     * Intent extra key shared by start() and initCache().
     */
    private static final String SCHEDULE_CACHE = "schedule_cache";

    ViewGroup mLayout;
    TitleBar mTitleBar;
    EditText mTitle;
    TextView mStartTime;
    TextView mRepeat;
    TextView mEndTime;

    ItemView mMonday;
    ItemView mTuesday;
    ItemView mWednesday;
    ItemView mThursday;
    ItemView mFriday;
    ItemView mSaturday;
    ItemView mSunday;

    // 每天是否被选中的标记
    ImageView mMondayImage;
    ImageView mTuesdayImage;
    ImageView mWednesdayImage;
    ImageView mThursdayImage;
    ImageView mFridayImage;
    ImageView mSaturdayImage;
    ImageView mSundayImage;


    /**
     * The schedule being edited; confirm() fills it and passes it to the presenter.
     */
    private ScheduleCache mCache;
    /**
     * Repeat labels from the presenter. A cache stores the 1-based index into this list, and the
     * entry at index 2 is the weekly option that enables weekday selection.
     */
    private List<String> mRepeatType;

    /**
     * Monday through Sunday. Array position i matches bit i of mCache.mDetail.
     */
    private ItemView[] mWeeks;
    private ImageView[] mWeekImages;


    private Dialog mDatePick;
    private Dialog mRepeatPick;
    /**
     * Label of the current repeat choice. confirm() maps it back to a number with indexOf, so it
     * must be one of the mRepeatType entries.
     */
    private String mRepeatValue = "一次";

    /**
     * Draft date and time parts as two-digit strings. The picker listeners write to them and the
     * picker's confirm button joins them into the time text.
     */
    private String mYear;
    private String mMonth;
    private String mDay;
    private String mHour;
    private String mMinute;


    private ScheduleDetailPresenter mPresenter;

    /**
     * A null cache opens the screen for a new schedule, because initCache() then builds a fresh
     * ScheduleCache.
     */
    public static void start(Context context, ScheduleCache cache) {
        Intent intent = new Intent(context, ScheduleRemindDetailActivity.class);
        intent.putExtra(SCHEDULE_CACHE, cache);
        context.startActivity(intent);
    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_schedule_remind_detail);
        // Binding must follow setContentView so the views exist when they are looked up.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mPresenter = new ScheduleDetailPresenter(this);
        // These arrays copy the current view references, so the views must already be bound when
        // initData runs.
        mWeeks = new ItemView[]{mMonday, mTuesday, mWednesday, mThursday, mFriday, mSaturday, mSunday};
        mWeekImages = new ImageView[]{mMondayImage, mTuesdayImage, mWednesdayImage, mThursdayImage, mFridayImage, mSaturdayImage, mSundayImage};

        // Must be filled before initCache(), which indexes into it.
        mRepeatType = mPresenter.createRepeat();
        initCache();
    }

    private void initCache() {
        try {
            mCache = (ScheduleCache) getIntent().getSerializableExtra(SCHEDULE_CACHE);
            Log.i("DeviceBaseActivity", "initCache.. ScheduleCache: " + mCache);
            if (mCache != null) {
                if (!TextUtils.isEmpty(mCache.mTitle)) {
                    mTitle.setText(mCache.mTitle);
                }

                if (mCache.mStartTime != 0) {
                    mStartTime.setText(DateUtils.getTimeString(mCache.mStartTime));
                    // The stored repeat type is 1-based; for example, a stored 3 selects
                    // mRepeatType.get(2), the weekly entry. A stored 0 gives index -1, which
                    // throws and is caught below. If the start time is 0, no repeat label is set,
                    // and confirm() then stops at the empty-repeat check.
                    mRepeatValue = mRepeatType.get(mCache.mRepeatType - 1);
                    mRepeat.setText(mRepeatValue);
                }

                if (mCache.mEndTime != 0) {
                    mEndTime.setText(DateUtils.getTimeString(mCache.mEndTime));
                }

                // Bit i shows or hides weekday mark i. For example, mDetail 5 (binary 101) shows
                // the Monday and Wednesday marks and hides the rest.
                if (mCache.mDetail != 0) {
                    for (int i = 0; i < mWeekImages.length; i++) {
                        mWeekImages[i].setVisibility(((mCache.mDetail >> i) & 1) == 0 ? View.GONE : View.VISIBLE);
                    }
                }
            } else {
                // For a new schedule, mDetail and mCreateTime start at their defaults, and
                // confirm() assigns the creation time on the first save.
                mCache = new ScheduleCache();
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, 1);
                mStartTime.setText(DateUtils.getTimeString(calendar.getTimeInMillis()));
                // 结束时间默认比开始时间多一个月
                calendar.add(Calendar.MONTH, 1);
                mEndTime.setText(DateUtils.getTimeString(calendar.getTimeInMillis()));
                mRepeatValue = mRepeatType.get(0);
                mRepeat.setText(mRepeatValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightImageClick() {
                // 弹出删除窗口
                showDeleteDialog();
            }
        });
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.time: {
                // The picker opens at the current time, not at the time already shown in the
                // field. Calendar months are 0-based, so 1 is added to match the month picker's
                // 1-based values.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                showTimePick(mStartTime, year, month, day, hour, minute);
                break;
            }

            case R.id.end_time: {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                showTimePick(mEndTime, year, month, day, hour, minute);
                break;
            }

            case R.id.repeat: {
                showRepeatPick(mRepeatValue);
                break;
            }

            case R.id.confirm: {
                confirm();
                break;
            }

            case R.id.monday: {
                onWeekClick(0);
                break;
            }

            case R.id.tuesday: {
                onWeekClick(1);
                break;
            }

            case R.id.wednesday: {
                onWeekClick(2);
                break;
            }

            case R.id.thursday: {
                onWeekClick(3);
                break;
            }

            case R.id.friday: {
                onWeekClick(4);
                break;
            }

            case R.id.saturday: {
                onWeekClick(5);
                break;
            }

            case R.id.sunday: {
                onWeekClick(6);
                break;
            }


        }
    }

    /**
     * XOR flips one weekday bit. Tapping Tuesday (index 1) when mDetail is 101 gives 111, and
     * tapping it again gives 101. The mark's visibility is flipped too, so it stays in step with
     * the bit as long as both started in step.
     */
    private void onWeekClick(int index) {
        if (mCache != null) {
            mCache.mDetail ^= (1 << index);
            Log.i("DeviceBaseActivity", "mCache.mDetail: " + Integer.toBinaryString(mCache.mDetail));
            mWeekImages[index].setVisibility((mWeekImages[index].getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The checks run in order and stop at the first failure. They require a non-empty title, start
     * time and repeat label, an end time not before the start time, and at least one weekday for a
     * weekly repeat.
     */
    private void confirm() {

        if (TextUtils.isEmpty(mTitle.getText().toString().trim())) {
            showToast(R.string.schedule_remind_tip_1);
            return;
        }

        if (TextUtils.isEmpty(mStartTime.getText().toString().trim())) {
            showToast(R.string.schedule_remind_tip_1);
            return;
        }

        if (TextUtils.isEmpty(mRepeat.getText().toString().trim())) {
            showToast(R.string.schedule_remind_tip_1);
            return;
        }

        if (DateUtils.getTimeStamp(mEndTime.getText().toString()) < DateUtils.getTimeStamp(mStartTime.getText().toString())) {
            showToast(R.string.schedule_remind_tip_2);
            return;
        }

        if (mRepeat.getText().toString().equals(mRepeatType.get(2)) && mCache.mDetail == 0) {
            showToast(R.string.schedule_remind_tip_1);
            return;
        }

        // The changed flag is set once every check has passed, before the save starts.
        AppConfig.setScheduleChanged(true);

        // 赋值
        if (mCache.mCreateTime == 0) {
            mCache.mCreateTime = System.currentTimeMillis();
        }

        mCache.mTitle = mTitle.getText().toString().trim();
        mCache.mStartTime = DateUtils.getTimeStamp(mStartTime.getText().toString());
        mCache.mEndTime = DateUtils.getTimeStamp(mEndTime.getText().toString());
        // indexOf is 0-based, so the stored type is 1-based. The weekly entry at index 2 is stored
        // as 3.
        mCache.mRepeatType = mRepeatType.indexOf(mRepeatValue) + 1;
        mCache.mIsSync = false;

        // 保存并上传
        mPresenter.runSaveAndUpload(mCache);

        // The progress dialog opened here is closed by uploadScheduleSuccess or
        // uploadScheduleFailure.
        showMyDialog();
    }

    /**
     * 时间选择
     */
    private void showTimePick(final TextView timeView, int year, int month, int day, int hour, int minute) {
        Log.i("DeviceBaseActivity", "showTimePick.. year: " + year + ", month: " + month + ", hour: " + hour + ", minute: " + minute);
        // Two-digit padding lets the values match the picker entries; for example, month 3 becomes
        // "03". A four-digit year is unchanged.
        mYear = String.format(Locale.getDefault(), "%02d", year);
        mMonth = String.format(Locale.getDefault(), "%02d", month);
        mDay = String.format(Locale.getDefault(), "%02d", day);
        mHour = String.format(Locale.getDefault(), "%02d", hour);
        mMinute = String.format(Locale.getDefault(), "%02d", minute);

        mDatePick = new Dialog(this, R.style.TransparenceTheme);
        mDatePick.setContentView(R.layout.dialog_schedule_date_pick);
        final PickerView yearView = (PickerView) mDatePick.findViewById(R.id.year);
        final PickerView monthView = (PickerView) mDatePick.findViewById(R.id.month);
        final PickerView dayView = (PickerView) mDatePick.findViewById(R.id.day);
        final PickerView hourView = (PickerView) mDatePick.findViewById(R.id.hour);
        final PickerView minuteView = (PickerView) mDatePick.findViewById(R.id.minute);

        yearView.setData(mPresenter.createYears());
        monthView.setData(mPresenter.createMonths());
        // The day list depends on the year and month, so it is built from the starting values and
        // rebuilt whenever either changes.
        dayView.setData(mPresenter.createDays(mYear, mMonth));
        hourView.setData(mPresenter.createHours());
        minuteView.setData(mPresenter.createMinutes());

        yearView.setSelected(mYear);
        monthView.setSelected(mMonth);
        dayView.setSelected(mDay);
        hourView.setSelected(mHour);
        minuteView.setSelected(mMinute);

        mDatePick.show();

        yearView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Each picker only updates its draft field. The target TextView changes only when
                // the dialog's confirm button is pressed, so dismissing the dialog another way
                // leaves the shown time as it was.
                mYear = text;
                refreshDays(dayView);
            }
        });

        monthView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mMonth = text;
                refreshDays(dayView);
            }
        });

        dayView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mDay = text;
            }
        });
        hourView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mHour = text;
            }
        });
        minuteView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mMinute = text;
            }
        });

        View confirm = mDatePick.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result has the form year/month/day hour:minute, for example "2030/03/05
                // 09:07". confirm() later passes this same text to DateUtils.getTimeStamp.
                timeView.setText(String.valueOf(mYear + "/" + mMonth + "/" + mDay + " " + mHour + ":" + mMinute));
                mDatePick.dismiss();
            }
        });

    }

    /**
     * 重复设置
     */
    private void showRepeatPick(String defaultStr) {
        Log.i("DeviceBaseActivity", "showRepeatPick.. repeatValue: " + defaultStr);
        mRepeatPick = new Dialog(this, R.style.TransparenceTheme);
        mRepeatPick.setContentView(R.layout.dialog_schedule_repeat_pick);
        // A one-element array, so the listener can update the pending choice. mRepeatValue changes
        // only when the dialog is confirmed.
        final String[] selected = {defaultStr};

        View confirm = mRepeatPick.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRepeatValue = selected[0];
                mRepeat.setText(mRepeatValue);
                // The weekday rows are shown only while the weekly entry (index 2) is selected.
                updateWeeks(mRepeatType.get(2).equals(mRepeatValue));
                mRepeatPick.dismiss();
            }
        });

        final PickerView repeatView = (PickerView) mRepeatPick.findViewById(R.id.repeat);
        repeatView.setData(mPresenter.createRepeat());
        repeatView.setSelected(defaultStr);
        repeatView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selected[0] = text;
            }
        });
        mRepeatPick.show();
    }

    /**
     * Rebuilds the day list for the new year and month. If the chosen day is no longer in the
     * list, its last entry is used instead, so the selection always points at a listed day.
     */
    private void refreshDays(PickerView dayView) {
        List<String> days = mPresenter.createDays(mYear, mMonth);
        dayView.setData(days);
        if (!days.contains(mDay)) {
            mDay = days.get(days.size() - 1);
        }
        dayView.setSelected(mDay);
    }

    /**
     * 重复：每周
     */
    private void updateWeeks(boolean isWeek) {
        for (ItemView itemView : mWeeks) {
            itemView.setVisibility(isWeek ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A focusable popup asks the user to confirm the delete. The window is dimmed to half opacity
     * while it shows, and the dismiss listener restores full opacity however the popup closes.
     */
    private void showDeleteDialog() {
        View convertView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_reset, mLayout, false);
        final ImageView confirm = (ImageView) convertView.findViewById(R.id.confirm);
        final ImageView cancel = (ImageView) convertView.findViewById(R.id.cancel);
        TextView titleView = (TextView) convertView.findViewById(R.id.title_text);
        titleView.setText(R.string.schedule_remind_tip_3);
        final PopupWindow popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dr_action_button_bg));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowBackground(1.0f);
            }
        });
        setWindowBackground(0.5f);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除，如果id不为空
                if (mCache.mId != null) {
                    mPresenter.deleteScheduleRemind(mCache);
                }
                popupWindow.dismiss();
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Sets the opacity of the whole activity window, from 0 (fully transparent) to 1 (fully
     * opaque).
     */
    private void setWindowBackground(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /**
     * Success and failure end the same way: the progress dialog closes and the activity finishes.
     * The changed flag set in confirm() stays set in both cases.
     */
    @Override
    public void uploadScheduleSuccess() {
        dismissMyDialog();
        finish();
    }

    @Override
    public void uploadScheduleFailure() {
        dismissMyDialog();
        finish();
    }


    /**
     * Gives the presenter the activity as its context.
     */
    @Override
    public Context getContext() {
        return this;
    }

}
