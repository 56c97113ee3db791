/*
 * AuntPresenterImpl holds the period records and the rules; this view forwards the picked day to
 * it and shows its callbacks. initData creates the presenter and sets the date picker to today.
 * onResume reloads the settings, asks for the latest period and checks the picked day again. The
 * record button stays disabled while a check is pending and is enabled only by checked. mAuntBean
 * is shared state: its cycle length sets the next expected start, and recording rewrites its
 * last-period date.
 */
package com.galdaro.xband.ui.activity.aunt;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanriren.ble.base.util.DateUtil;
import com.galdaro.xband.R;
import com.galdaro.xband.common.PrefAction;
import com.galdaro.xband.common.PrefUtil;
import com.galdaro.xband.db.bean.AuntLocal;
import com.galdaro.xband.ui.activity.aunt.bean.AuntBean;
import com.galdaro.xband.ui.activity.aunt.contract.AuntContact;
import com.galdaro.xband.ui.activity.aunt.presenter.AuntPresenterImpl;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.JsonUtils;

import java.util.Calendar;
import java.util.List;

/**
 * The period calendar. Picking a day asks the presenter (without saving) whether that day would
 * start or end a period, and the record button then saves it; the last day of the latest period
 * is kept with the settings. Below are the last period with the next expected start, and the
 * recorded period days.
 */
public class AuntShowDataActivity extends DeviceBaseActivity implements AuntContact.AuntView {

    private TitleBar mTitleBar;
    private DatePicker mDatePicker;
    private Button mRecord;
    private TextView mLastPeriod;
    private TextView mPeriodDays;

    /**
     * Created in initData through setPresenter; every query and check below goes through it.
     */
    private AuntContact.AuntPresenter mPresenter;
    /**
     * Keeps the defaults until onResume finds stored settings.
     */
    private AuntBean mAuntBean = new AuntBean();

    @Override
    public void initUI() {
        setContentView(R.layout.activity_aunt_show_data);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDatePicker = (DatePicker) findViewById(R.id.date_picker);
        mRecord = (Button) findViewById(R.id.record);
        mLastPeriod = (TextView) findViewById(R.id.last_period);
        mPeriodDays = (TextView) findViewById(R.id.period_days);
    }

    @Override
    public void initData() {
        setPresenter(new AuntPresenterImpl(this));
        Calendar today = Calendar.getInstance();
        // Calendar months are 0-based, the same as DatePicker's, and every date change triggers a
        // new check.
        mDatePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        checkSelectedDay();
                    }
                });
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }

            @Override
            public void onRightTextClick() {
                // The settings screen opens the calendar again when it is saved with the function on.
                startActivity(new Intent(AuntShowDataActivity.this, AuntSettingActivity.class));
                // Finishing here means only the calendar that the settings screen opens after
                // saving remains.
                finish();
            }
        });
        mRecord.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The settings may have been changed on the settings screen.
        String setting = PrefUtil.getString(this, PrefAction.AuntSetting);
        // An empty preference keeps the current bean rather than replacing it.
        if (!TextUtils.isEmpty(setting)) {
            mAuntBean = JsonUtils.fromJson(setting, AuntBean.class);
        }
        mPresenter.queryMaxStartTime();
        checkSelectedDay();
    }

    private DateUtil selectedDay() {
        // DatePicker months are 0-based and DateUtil takes 1-based months, so January's 0 becomes
        // 1.
        return new DateUtil(mDatePicker.getYear(), mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
    }

    /**
     * Asks what the picked day would do; the answer comes back through auntCome, auntGo or
     * auntError, followed by showData.
     */
    private void checkSelectedDay() {
        // Only checked re-enables the button, so after an auntError it stays disabled until
        // another day is picked.
        mRecord.setEnabled(false);
        mPresenter.addAuntData(selectedDay(), false, mAuntBean);
    }

    @Override
    protected void processClick(View v) {
        if (v.getId() == R.id.record) {
            // Passing true saves the picked day instead of only checking it.
            mPresenter.addAuntData(selectedDay(), true, mAuntBean);
            // The last day of the latest period is kept with the settings; it is sent to the band
            // with them after the next connection.
            AuntLocal last = mPresenter.queryLastTime();
            if (last != null) {
                Calendar lastDay = Calendar.getInstance();
                // The end time is multiplied by 1000 because Calendar takes milliseconds.
                lastDay.setTimeInMillis(last.getEndTime() * 1000);
                mAuntBean.setYear(lastDay.get(Calendar.YEAR));
                // Calendar months are 0-based and the bean's are 1-based, hence the + 1.
                mAuntBean.setMonth(lastDay.get(Calendar.MONTH) + 1);
                mAuntBean.setDay(lastDay.get(Calendar.DAY_OF_MONTH));
                // Only the date fields change; the rest of the stored settings are written back as
                // they were loaded.
                PrefUtil.save(this, PrefAction.AuntSetting, new Gson().toJson(mAuntBean));
            }
            // The save may change both the last-period line and the picked day's answer, so both
            // are refreshed.
            mPresenter.queryMaxStartTime();
            checkSelectedDay();
        }
    }

    @Override
    public void setPresenter(AuntContact.AuntPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void auntCome() {
        // A start answer shows the "come" label.
        checked(true);
    }

    @Override
    public void auntGo() {
        // An end answer shows the "go" label.
        checked(false);
    }

    /**
     * isStime: the picked day would start a period, otherwise it would end one.
     */
    @Override
    public void checked(boolean isStime) {
        // The button text names the action that recording would take.
        mRecord.setText(isStime ? R.string.setting_aunt_come : R.string.setting_aunt_go);
        mRecord.setEnabled(true);
    }

    @Override
    public void auntError(int errType) {
        // Codes 1 to 4 each map to a message; any other code shows nothing.
        switch (errType) {
            case 1:
                showToast(R.string.setting_aunt_error_long);
                break;
            case 2:
                showToast(R.string.setting_aunt_error_close);
                break;
            case 3:
                showToast(R.string.setting_aunt_error_future);
                break;
            case 4:
                showToast(R.string.setting_aunt_error_removed);
                break;
        }
    }

    @Override
    public void loadMax(AuntLocal auntLocal) {
        // No period has been recorded yet.
        if (auntLocal == null) {
            mLastPeriod.setText(R.string.setting_aunt_none);
            return;
        }
        // The next expected start is the last start plus the cycle length; for example, a start on
        // the 1st with a 28-day cycle gives the 29th.
        DateUtil next = new DateUtil(auntLocal.getStartTime(), true);
        next.addDay(mAuntBean.getAuntCycle());
        mLastPeriod.setText(getString(R.string.setting_aunt_last,
                new DateUtil(auntLocal.getStartTime(), true).getY_M_D(),
                new DateUtil(auntLocal.getEndTime(), true).getY_M_D(),
                next.getY_M_D()));
    }

    @Override
    public void showData(List<DateUtil> list) {
        StringBuilder builder = new StringBuilder();
        // Days are joined with ", ", and an empty list leaves the text blank.
        for (DateUtil day : list) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(day.getY_M_D());
        }
        mPeriodDays.setText(builder);
    }
}
