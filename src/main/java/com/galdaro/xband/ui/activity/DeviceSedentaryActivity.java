/*
 * Edits the band's sedentary reminder settings: the active time window, a reminder interval of 30,
 * 60 or 90 minutes, and the days of the week. On resume with a connected band it shows the entity
 * held under cache key 9, or else reads it from the device and caches the result. Edits go
 * straight into mEntity. Confirming writes mEntity to the band and, on success, caches it and
 * finishes with RESULT_OK, while backing out puts a copy of the snapshot mHistory back into the
 * cache. initUI must run before the update methods, since they index the mWeeks and mGapRadio
 * arrays it builds.
 */
package com.galdaro.xband.ui.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.SimpleKeyReq;
import com.lanriren.api.rsp.ReadSitLongRsp;
import com.lanriren.api.rsp.SimpleStatusRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.SedentaryEntity;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.ui.view.WeekView;
import com.galdaro.xband.utils.TimeUtils;

/**
 * @description：久坐提醒
 */

public class DeviceSedentaryActivity extends DeviceBaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * View fields filled by ButterKnife.bind in initUI; the day fields are the tick icons, not the
     * clickable day rows.
     */
    TitleBar mTitleBar;
    TextView mTvStartTime;
    TextView mTvEndTime;
    RadioButton mBtn30min;
    RadioButton mBtn60min;
    RadioButton mBtn90min;
    ImageView mMonday;
    ImageView mTuesday;
    ImageView mWednesday;
    ImageView mThursday;
    ImageView mFriday;
    ImageView mSaturday;
    ImageView mSunday;

    private OdmHandle odmHandle;
    private ImageView[] mWeeks;
    private RadioButton[] mGapRadio;
    /**
     * The settings being edited; null until a cached value or a device read supplies it, so code
     * touching it earlier either checks for null or relies on a catch.
     */
    private SedentaryEntity mEntity;
    /**
     * Copy of the settings as first loaded, restored to the cache on back; set once per activity
     * instance, so a later resume cannot overwrite it with values already edited.
     */
    private SedentaryEntity mHistory;

    /**
     * Chooses where processDatePickClick writes the picked time: 0 for the start, 1 for the end.
     */
    private int mPickDataIndex = 0;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_sit_long_setting);
        ButterKnife.bind(this);
        // Sunday comes first, so index 0 is Sunday and 6 is Saturday, matching the cycle indices
        // that onViewClicked passes to onWeekClick.
        mWeeks = new ImageView[]{mSunday, mMonday, mTuesday, mWednesday, mThursday, mFriday, mSaturday};
        // Order matters: updateGapView treats button i as the interval (i + 1) * 30 minutes.
        mGapRadio = new RadioButton[]{mBtn30min, mBtn60min, mBtn90min};
    }

    @Override
    public void initData() {
        odmHandle = OdmHandle.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 检查蓝牙连接状态
        BleOperateManager mBleOperateManager = BleOperateManager.getInstance(MyApplication.getInstance());
        if (mBleOperateManager.isConnected()) {
            // The instanceof check also rejects a null or differently typed entry, which falls
            // through to a device read.
            Object entity = DeviceCache.getInstanse().get(9);
            if (entity != null && entity instanceof SedentaryEntity) {
                mEntity = (SedentaryEntity) entity;
                // Only the first load takes a snapshot, so returning from another screen keeps the
                // original values for the back-out restore.
                if (mHistory == null) {
                    mHistory = SedentaryEntity.cloneMySelf(mEntity);
                }
                updateTimeView();
                updateGapView();
                updateWeekView();
            } else {
                // Reads the current settings from the band; status 0 in the response means
                // success, and onActionResult treats only a nonzero code as failure.
                odmHandle.executeReqCmd(new SimpleKeyReq((byte) 0x26), new IOdmOpResponse<ReadSitLongRsp>() {
                    @Override
                    public void onDataResponse(ReadSitLongRsp readSitLongRsp) {
                        if (readSitLongRsp.getStatus() == 0) {
                            onGetSitLongRemindTimeSuccess(readSitLongRsp);
                        } else {
                            onGetSitLongRemindTimeFailed();
                        }
                    }

                    @Override
                    public void onActionResult(int i) {
                        if (i != 0) {
                            onGetSitLongRemindTimeFailed();
                        }
                    }
                });
                // Either read handler, success or failure, dismisses this dialog.
                showMyDialog();
            }
        } else {
            showToast(R.string.personal_center_015);
            finish();
        }


    }

    private void updateTimeView() {
        mTvStartTime.setText(TimeUtils.getTimeFormat(mEntity.startH, mEntity.startM));
        mTvEndTime.setText(TimeUtils.getTimeFormat(mEntity.endH, mEntity.endM));
    }

    private void updateWeekView() {
        for (int i = 0; i < mWeeks.length; i++) {
            Log.i("DeviceBaseActivity", "index: " + i + ", visibility: " + mEntity.cycle[i]);
            mWeeks[i].setVisibility(mEntity.cycle[i] ? View.VISIBLE : View.GONE);
        }
    }

    private void updateGapView() {
        // Maps minutes to a button position: 60 gives 2, checking the 60-minute button; 0 or 20
        // clamp to 1 (30 minutes); 120 gives 4, which matches no button, leaving all three
        // unchecked.
        int gap = Math.max(mEntity.gap / 30, 1);
        for (int i = 0; i < mGapRadio.length; i++) {
            if (gap == (i + 1)) {
                mGapRadio[i].setChecked(true);
                mGapRadio[i].setTextColor(getResources().getColor(R.color.white));
            } else {
                mGapRadio[i].setChecked(false);
                mGapRadio[i].setTextColor(getResources().getColor(R.color.font_grey));
            }
        }
    }

    @Override
    public void initListener() {
        for (RadioButton mRadioButton : mGapRadio) {
            mRadioButton.setOnCheckedChangeListener(this);
        }
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                onBackPressed();
            }
        });
    }

    private final WeekView.OnWeekListener mItemClickListener = new WeekView.OnWeekListener() {
        @Override
        public void onWeekCheckedChanged(final int index, boolean checked) {
            mEntity.cycle[index] = checked;
        }
    };

    /**
     * Toggles one day in mEntity and shows or hides its tick to match; ignored until settings are
     * loaded.
     */
    private void onWeekClick(int index) {
        if (mEntity != null) {
            mEntity.cycle[index] = !mEntity.cycle[index];
            mWeeks[index].setVisibility(mEntity.cycle[index] ? View.VISIBLE : View.GONE);
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlyt_sit_long_start_time:
                mPickDataIndex = 0;
                if (mEntity == null) {
                    return;
                }
                // The start picker gets the current end time as its second hour and minute pair,
                // and the end picker below gets the current start time as its first pair, so each
                // picker receives the opposite end of the window.
                showDatePick(mEntity.startH + "", mEntity.startM + "", 0, 0, mEntity.endH, mEntity.endM);
                break;
            case R.id.rlyt_sit_long_end_time:
                mPickDataIndex = 1;
                if (mEntity == null) {
                    return;
                }
                showDatePick(mEntity.endH + "", mEntity.endM + "", mEntity.startH, mEntity.startM, 0, 0);
                break;
            case R.id.btn_sit_long_confirm:
                // Refuses to send a schedule with no day selected; while mEntity is still null
                // hasCycle stays false, so the same toast covers the not-yet-loaded case.
                boolean hasCycle = false;
                if (mEntity != null) {
                    boolean[] cycles = mEntity.cycle;
                    for (boolean b : cycles) {
                        if (b) {
                            hasCycle = true;
                            break;
                        }
                    }
                }
                if (!hasCycle) {
                    showToast(R.string.personal_center_019);
                    return;
                }
                // Confirming always switches the reminder on before the settings are sent.
                mEntity.enable = true;
                showMyDialog();
                // Only a status of 0 leads to caching the entity and closing the screen.
                odmHandle.executeReqCmd(mEntity.getSedentaryInput(), new IOdmOpResponse<SimpleStatusRsp>() {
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
                        if (i != 0) {
                            onSetSitLongRemindTimeFailed();
                        }
                    }
                });
                break;
            case R.id.monday:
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
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any exception, such as mEntity still being null before loading, is caught and printed
        // instead of crashing the screen.
        try {
            switch (buttonView.getId()) {
                case R.id.rbtn_sit_long_30min:
                    // Only a button becoming checked changes the interval; the unchecked callback
                    // for the previously selected button leaves gap alone.
                    if (isChecked) {
                        mEntity.gap = 30;
                    }
                    break;
                case R.id.rbtn_sit_long_60min:
                    if (isChecked) {
                        mEntity.gap = 60;
                    }
                    break;
                case R.id.rbtn_sit_long_90min:
                    if (isChecked) {
                        mEntity.gap = 90;
                    }
                    break;
            }
            // Redraws all three buttons from gap; CompoundButton.setChecked notifies listeners
            // only when the state really changes, so the nested callbacks this triggers stop once
            // the buttons match.
            updateGapView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void processClick(View v) {
    }

    @Override
    protected void processDatePickClick(String dateDesc) {
        // TimeUtils parses dateDesc into an hour and a minute, and mPickDataIndex picks which end
        // of the window receives them.
        switch (mPickDataIndex) {
            case 0: {
                int hour = TimeUtils.getHour(dateDesc);
                int minute = TimeUtils.getMin(dateDesc);
                mEntity.startH = hour;
                mEntity.startM = minute;
                break;
            }
            case 1: {
                int hour = TimeUtils.getHour(dateDesc);
                int minute = TimeUtils.getMin(dateDesc);
                mEntity.endH = hour;
                mEntity.endM = minute;
                break;
            }
        }
        updateTimeView();
    }


    @Override
    public void onBackPressed() {
        try {
            setResult(Activity.RESULT_CANCELED);
            // Leaving without confirming restores the snapshot taken on load, undoing edits made
            // directly to the cached entity. Without a snapshot (the read failed) nothing was
            // loaded, so there is nothing to restore.
            if (mHistory != null) {
                DeviceCache.getInstanse().put(9, SedentaryEntity.cloneMySelf(mHistory));
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置久坐提醒成功；
     */
    public void onSetSitLongRemindTimeSuccess() {
        dismissMyDialog();
        // The cache now holds the values the band just accepted, so the next resume shows them
        // without a device read.
        DeviceCache.getInstanse().put(9, mEntity);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 设置久坐提醒失败:
     */
    public void onSetSitLongRemindTimeFailed() {
    }

    /**
     * 获取久坐提醒成功：
     */
    public void onGetSitLongRemindTimeSuccess(ReadSitLongRsp readSitLongRsp) {
        dismissMyDialog();
        // Builds a fresh entity from the response, caches it and takes a new snapshot, replacing
        // any earlier one, before drawing all three sections.
        SedentaryEntity entity = new SedentaryEntity(readSitLongRsp);
        DeviceCache.getInstanse().put(9, entity);
        mEntity = entity;
        mHistory = SedentaryEntity.cloneMySelf(mEntity);
        updateTimeView();
        updateGapView();
        updateWeekView();
    }

    /**
     * 获取久坐提醒失败:
     */
    public void onGetSitLongRemindTimeFailed() {
        dismissMyDialog();
    }


    @Override
    public void onDisconnectBle() {
        // Closes directly, without the cache restore that onBackPressed performs.
        finish();
    }

}
