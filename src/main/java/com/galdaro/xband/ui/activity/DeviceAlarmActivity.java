/*
 * Shows and edits one alarm slot of the connected band. The slot index arrives as an intent extra.
 * onResume takes the alarm from DeviceCache or, if it is not there, reads it from the device
 * through the command handle, then keeps a working entity and a snapshot of it. Day clicks and the
 * time picker change the working entity. Confirm writes it to the device and, on success, stores
 * the name and entity and returns RESULT_OK; back puts the snapshot into the cache and returns
 * RESULT_CANCELED.
 */
package com.galdaro.xband.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.entity.AlarmEntity;
import com.lanriren.api.req.ReadAlarmReq;
import com.lanriren.api.rsp.ReadAlarmRsp;
import com.lanriren.api.rsp.SimpleStatusRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.MyAlarmEntity;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.ui.view.WeekView;
import com.galdaro.xband.utils.TimeUtils;

import java.text.DecimalFormat;

/**
 * @Description: (闹钟)
 */

public class DeviceAlarmActivity extends DeviceBaseActivity{
    /**
     * Intent extra key for the alarm slot index, written by showAlarmActivity and read in
     * initData.
     */
    private static final String CLOCK_INDEX = "clock_index";

    TitleBar mTitleBar;
    TextView mTvAlarmTime;
    EditText mEtAlarmName;
    ImageView mMonday;
    ImageView mTuesday;
    ImageView mWednesday;
    ImageView mThursday;
    ImageView mFriday;
    ImageView mSaturday;
    ImageView mSunday;

    /**
     * Day icons in cycle order, index 0 Sunday through 6 Saturday, so mWeeks[i] shows the state of
     * mEntity.cycle[i].
     */
    private ImageView[] mWeeks;

    /**
     * Slot index; it selects both the cache key DeviceCache.sAlarmArray[mAlarmIndex] and the alarm
     * name saved in AppConfig.
     */
    private int mAlarmIndex = 0;

    /**
     * Alarm being edited; it stays null until onResume gets it from the cache or the device, which
     * is why the click handlers check it.
     */
    private MyAlarmEntity mEntity;
    /**
     * Snapshot taken when the alarm is first loaded; onBackPressed puts it back under the slot key
     * so that unconfirmed edits are dropped.
     */
    private MyAlarmEntity mHistoryEntity;

    private OdmHandle mCmdHandle;

    /**
     * Starts the screen for a result: the caller gets RESULT_OK after a successful device write
     * and RESULT_CANCELED on back.
     */
    public static void showAlarmActivity(Activity activity, int requestCode, int index) {
        Intent intent = new Intent(activity, DeviceAlarmActivity.class);
        intent.putExtra(CLOCK_INDEX, index);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_alarm_detail);
        ButterKnife.bind(this);
        // Sunday comes first to match the cycle indices used by onWeekClick and updateView; this
        // runs after bind so the fields are already set.
        mWeeks = new ImageView[]{mSunday, mMonday, mTuesday, mWednesday, mThursday, mFriday, mSaturday};
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });

    }

    @Override
    public void initData() {
        mCmdHandle = OdmHandle.getInstance(this);
        // A missing extra falls back to slot 0.
        mAlarmIndex = getIntent().getIntExtra(CLOCK_INDEX, 0);
    }

    private void updateView(){
        // The "00" pattern pads to two digits, so hour 7 and minute 5 show as 07:05.
        DecimalFormat df = new DecimalFormat("00");

        mTvAlarmTime.setText(new StringBuilder().append(df.format(mEntity.hour)).append(":").append(df.format(mEntity.minutes)));

        // With no saved name, the label is a string resource followed by the one-based alarm id;
        // for example, id 0 gets the suffix 1.
        if(TextUtils.isEmpty(AppConfig.getAlarmName(mAlarmIndex))){
            mEtAlarmName.setText(new StringBuilder().append(getString(R.string.x_band_device_006)).append(mEntity.id+1));
        }else {
            mEtAlarmName.setText(AppConfig.getAlarmName(mAlarmIndex));
        }

        // Days that are off hide their icon instead of showing a different state.
        for (int i = 0; i < mWeeks.length; i++) {
            mWeeks[i].setVisibility(mEntity.cycle[i]?View.VISIBLE:View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a link neither a read nor a write can work, so the screen closes at once; the
        // return skips the cache lookup below.
        if (!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            showToast(R.string.personal_center_015);
            finish();
            return;
        }
        // A cache hit avoids a device round trip; a miss, or any value that is not an AlarmEntity,
        // triggers a read.
        Object alarm = DeviceCache.getInstanse().get(DeviceCache.sAlarmArray[mAlarmIndex]);
        if(alarm == null || !(alarm instanceof AlarmEntity)){
            mCmdHandle.executeReqCmd(new ReadAlarmReq(mAlarmIndex), new IOdmOpResponse<ReadAlarmRsp>() {
                @Override
                public void onDataResponse(ReadAlarmRsp rsp) {
                    // Status 0 means the read succeeded. Any other status only closes the dialog
                    // and leaves mEntity null, so day and time edits do nothing and confirm
                    // reaches only the toasts.
                    if (rsp.getStatus() == 0) {
                        onGetAlarmSuccess(rsp.getAlarmEntity());
                    } else {
                        onGetAlarmFailed();
                    }
                }

                @Override
                public void onActionResult(int actionId) {
                    // A non-zero action id is handled as a failure of the request itself; zero
                    // leaves the outcome to onDataResponse.
                    if(actionId !=0)
                    {
                        onGetAlarmFailed();
                    }
                }
            });
            // The dialog opens after the request is queued; onGetAlarmSuccess or onGetAlarmFailed
            // closes it.
            showMyDialog();
        }else {
            mEntity = (MyAlarmEntity) alarm;
            // The snapshot is taken only once, so a later onResume, for example after the time
            // picker, does not replace it with edited values.
            if (mHistoryEntity == null) {
                mHistoryEntity = MyAlarmEntity.cloneMyself(mEntity);
            }
            updateView();
        }
    }

    /**
     *
     * @param index 0-6, 0 is Sunday
     */
    private void onWeekClick(int index){
        // Flips one day and its icon together, and does nothing until the alarm is loaded.
        if (mEntity != null) {
            mEntity.cycle[index] = !mEntity.cycle[index];
            mWeeks[index].setVisibility(mEntity.cycle[index] ? View.VISIBLE : View.GONE);
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.monday:
                // Day containers map to cycle indices with Sunday as 0: Monday is 1 and so on up
                // to Saturday as 6.
                onWeekClick(1);
                break;
            case R.id.tuesday:
                onWeekClick(2);
                break;
            case R.id.wednesday:
                onWeekClick(3);
                break;
            case R.id.thursday:
                onWeekClick(4);
                break;
            case R.id.friday:
                onWeekClick(5);
                break;
            case R.id.saturday:
                onWeekClick(6);
                break;
            case R.id.sunday:
                onWeekClick(0);
                break;
            case R.id.rel_alarm:
                if (mEntity != null) {
                    // The picker starts from the current hour and minute as unpadded strings; its
                    // result comes back through processDatePickClick.
                    showDatePick("" + mEntity.hour, "" + mEntity.minutes, 0, 0, 0, 0);
                }
                break;
            case R.id.btn_alarm_clock_confirm:
                // An empty name blocks saving before any device traffic.
                if(TextUtils.isEmpty(mEtAlarmName.getText().toString())) {
                    showToast(getString(R.string.personal_center_061));
                    return;
                }
                boolean isChecked = false;
                if (mEntity != null) {
                    // isChecked ends true when at least one day is set; a null entity also leaves
                    // it false and leads to the toast branch.
                    for (boolean s : mEntity.cycle) {
                        if (s) {
                            isChecked = true;
                        }
                    }
                }
                if(isChecked) {
                    // Saving always enables the alarm, and an alarm with no days cannot be saved.
                    mEntity.enable = true;
                    mCmdHandle.executeReqCmd(mEntity.getAlarmInput(), new IOdmOpResponse<SimpleStatusRsp>() {
                        @Override
                        public void onDataResponse(SimpleStatusRsp rsp) {
                            // On status 0 the success path closes the screen. Otherwise only the
                            // dialog closes, and the user stays with the edits and can retry.
                            if (rsp.getStatus() == 0) {
                                onSetAlarmClockSuccess();
                            } else {
                                dismissMyDialog();
                            }
                        }

                        @Override
                        public void onActionResult(int actionId) {
                            if(actionId !=0)
                            {
                                dismissMyDialog();
                            }
                        }
                    });
                    showMyDialog();
                } else {
                    showToast(R.string.personal_center_019);
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void processDatePickClick(String timeTypeStr) {
        // TimeUtils parses the picked string into hour and minutes on the working entity; nothing
        // goes to the device until confirm.
        mEntity.hour = TimeUtils.getHour(timeTypeStr);
        mEntity.minutes = TimeUtils.getMin(timeTypeStr);
        DecimalFormat df = new DecimalFormat("00");
        mTvAlarmTime.setText(new StringBuilder().append(mEntity.hour).append(":").append(df.format(mEntity.minutes)));
    }

    public void onSetAlarmClockSuccess() {
        String name = mEtAlarmName.getText().toString();

        // The name is stored locally for this slot only after the device accepts the alarm, so a
        // failed write keeps the old name.
        AppConfig.setAlarmName(mAlarmIndex, name);
        Log.i("DeviceBaseActivity", "onSetAlarmClockSuccess.. mAlarmIndex: " + mAlarmIndex + ", name: " + name);

        // Caches the confirmed entity under the slot key, so the next opening skips the device
        // read.
        DeviceCache.getInstanse().put(DeviceCache.sAlarmArray[mAlarmIndex], mEntity);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        // Puts the snapshot back under the slot key, replacing the entity that was being edited.
        DeviceCache.getInstanse().put(DeviceCache.sAlarmArray[mAlarmIndex], mHistoryEntity);
        finish();
    }

    public void onGetAlarmSuccess(AlarmEntity alarmEntity) {
        dismissMyDialog();
        // Wraps the device entity, caches it and snapshots it before drawing, the same as the
        // cache-hit branch of onResume.
        MyAlarmEntity entity = new MyAlarmEntity(alarmEntity);
        DeviceCache.getInstanse().put(DeviceCache.sAlarmArray[mAlarmIndex], entity);
        mEntity = entity;
        mHistoryEntity = MyAlarmEntity.cloneMyself(mEntity);
        updateView();
    }

    public void onGetAlarmFailed() {
        dismissMyDialog();
    }

    /**
     * Closes without setting a result or restoring the snapshot.
     */
    @Override
    public void onDisconnectBle() {
        finish();
    }

    /**
     * Sets a day directly from a WeekView callback; unlike onWeekClick, it does not change the
     * icons.
     */
    private final WeekView.OnWeekListener mWeekListener = new WeekView.OnWeekListener() {
        @Override
        public void onWeekCheckedChanged(int index, boolean isChecked) {
            Log.i("DeviceBaseActivity", "onWeekCheckedChanged.. index: " + index + ", isChecked: " + isChecked);
            if (mEntity != null) {
                mEntity.cycle[index] = isChecked;
            }
        }
    };
}
