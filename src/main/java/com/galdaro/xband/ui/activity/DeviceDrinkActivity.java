/*
 * Edits up to eight drinking-water reminders that share one weekday cycle. onResume takes each
 * reminder from the DeviceCache slots listed in sWaterArray and sends a ReadDrinkAlarmReq for each
 * missing slot. It counts mGetWaterCount down until every reply, whether a success or a failure,
 * has arrived, and then buildEntityList rebuilds the list and the rows. Entities made by
 * WaterEntity.cloneMyself on the first full load are put back into the cache when back is pressed.
 * Confirm sends one write per reminder, and only after all of them succeed are the cache updated
 * and the screen closed with RESULT_OK.
 */
package com.galdaro.xband.ui.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.entity.AlarmEntity;
import com.lanriren.api.req.ReadDrinkAlarmReq;
import com.lanriren.api.rsp.ReadAlarmRsp;
import com.lanriren.api.rsp.SimpleStatusRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.WaterEntity;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.ui.view.WeekView;
import com.galdaro.xband.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 喝水提醒
 * </pre>
 */
public class DeviceDrinkActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener,
        SettingItemView.ItemClickListener {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.sunday_image)
    ImageView mSunday;
    @BindView(R.id.monday_image)
    ImageView mMonday;
    @BindView(R.id.tuesday_image)
    ImageView mTuesday;
    @BindView(R.id.wednesday_image)
    ImageView mWednesday;
    @BindView(R.id.thursday_image)
    ImageView mThursday;
    @BindView(R.id.friday_image)
    ImageView mFriday;
    @BindView(R.id.saturday_image)
    ImageView mSaturday;
    @BindView(R.id.custom_drink_setting_item1)
    SettingItemView mSettingItem1;
    @BindView(R.id.custom_drink_setting_item2)
    SettingItemView mSettingItem2;
    @BindView(R.id.custom_drink_setting_item3)
    SettingItemView mSettingItem3;
    @BindView(R.id.custom_drink_setting_item4)
    SettingItemView mSettingItem4;
    @BindView(R.id.custom_drink_setting_item5)
    SettingItemView mSettingItem5;
    @BindView(R.id.custom_drink_setting_item6)
    SettingItemView mSettingItem6;
    @BindView(R.id.custom_drink_setting_item7)
    SettingItemView mSettingItem7;
    @BindView(R.id.custom_drink_setting_item8)
    SettingItemView mSettingItem8;

    /**
     * Indexed 0 for Sunday through 6 for Saturday, the same indexes as the cycle arrays that
     * updateView and onWeekClick use.
     */
    private ImageView[] mWeeks;
    private SettingItemView[] mCustomClocks;
    private OdmHandle odmHandle;

    private List<WaterEntity> mEntityList = new ArrayList<>();
    private List<WaterEntity> mHistoryEntityList = new ArrayList<>();
    /**
     * Set after the first complete load; later resumes refresh mEntityList but keep the first
     * history list.
     */
    private boolean mHistoryTaken;
    /**
     * The position in mEntityList of the reminder whose time the picker is editing.
     */
    private int mClickedItemIndex = 0;
    /**
     * The number of write acknowledgements still due; onSetDrinkSuccess decrements it and commits
     * when it reaches zero.
     */
    private int mSetWaterCount = 8;
    /**
     * Starts at 8 and drops by one for each reminder found in the cache and for each read reply.
     * For example, with 6 reminders cached and 2 read, it is 2 after the loop, so the dialog shows
     * until two replies bring it to 0.
     */
    private int mGetWaterCount = 8;

    @Override
    public void initUI(){
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_drink_water_setting);
        ButterKnife.bind(this);
        mWeeks = new ImageView[]{mSunday, mMonday, mTuesday, mWednesday, mThursday, mFriday, mSaturday};
        mCustomClocks = new SettingItemView[]{mSettingItem1, mSettingItem2, mSettingItem3, mSettingItem4, mSettingItem5,
                mSettingItem6, mSettingItem7, mSettingItem8};
    }

    @Override
    public void initData(){
        odmHandle = OdmHandle.getInstance(this);
    }

    private void updateView(){
        // The loop is bounded by both the list and the rows, so when fewer reminders are loaded
        // the trailing rows keep their layout values.
        for(int i = 0; i < mEntityList.size() && i < mCustomClocks.length; i++){
            mCustomClocks[i].setMiddleText(TimeUtils.getTimeFormat(mEntityList.get(i).hour, mEntityList.get(i).minutes));
            mCustomClocks[i].setToggleChecked(mEntityList.get(i).enable);
        }
        // The weekday marks come only from the first reminder's cycle; onWeekClick changes every
        // reminder's cycle together, so the first one stands for all of them.
        if(mEntityList.size() > 0){
            WaterEntity entity = mEntityList.get(0);
            for(int i = 0; i < mWeeks.length; i++){
                Log.i("DeviceBaseActivity", "index: " + i + ", visibility: " + entity.cycle[i]);
                mWeeks[i].setVisibility(entity.cycle[i] ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()){
            showToast(R.string.personal_center_015);
            finish();
        }else{
            try{
                // The count and the list are reset on each resume, because onResume runs again
                // when the user returns from other screens.
                mGetWaterCount = 8;
                mEntityList.clear();
                // The history list is only cleared and refilled before the first complete load.
                if(!mHistoryTaken) mHistoryEntityList.clear();
                for(int i = 0; i < DeviceCache.sWaterArray.length; i++){
                    Object entity = DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]);
                    if(entity != null && entity instanceof WaterEntity){
                        mGetWaterCount--;
                        // Reminders are appended in slot order, so a slot missing from the cache
                        // leaves no gap in the list.
                        mEntityList.add((WaterEntity) entity);
                        if(!mHistoryTaken) mHistoryEntityList.add(WaterEntity.cloneMyself((WaterEntity) entity));
                    }else{
                        // The read is requested by the loop index, and its reply is handled by
                        // readAlarmRspIOdmOpResponse.
                        odmHandle.executeReqCmd(new ReadDrinkAlarmReq(i), readAlarmRspIOdmOpResponse);
                    }
                }

                // A positive count means replies are still due, so the dialog stays until
                // onGetDrinkSuccess or onGetDrinkFailed brings the count to zero; otherwise every
                // reminder came from the cache.
                if(mGetWaterCount > 0){
                    showMyDialog();
                }else{
                    mHistoryTaken = true;
                    updateView();
                }
            }catch(Exception e){
                // An exception is only printed, and the screen stays open as it is.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initListener(){
        for(SettingItemView settingItem : mCustomClocks){
            settingItem.setOnItemClickListener(this);
        }
        setCheckChangeListener(true);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick(){
                onBackPressed();
            }
        });
    }

    /**
     * Passing true attaches this activity as the toggle callback of every row, and passing false
     * clears all of them.
     */
    private void setCheckChangeListener(boolean flag){
        if(flag){
            for(SettingItemView customClock : mCustomClocks){
                customClock.setOnCheckChangeListener(this);
            }
        }else{
            for(SettingItemView customClock : mCustomClocks){
                customClock.setOnCheckChangeListener(null);
            }
        }
    }

    @OnClick({R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday,
            R.id.btn_drink_water_setting_confirm})
    public void onViewClicked(View view){
        switch(view.getId()){
            case R.id.sunday:
                onWeekClick(0);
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
            case R.id.btn_drink_water_setting_confirm:
                boolean flag = false;
                // A save is allowed only when at least one weekday is set in the first reminder's
                // cycle; an empty list counts as no day set, which leads to the message below.
                for(boolean flg : mEntityList.isEmpty() ? new boolean[0] : mEntityList.get(0).cycle){
                    if(flg){
                        flag = true;
                    }
                }
                if(flag){
                    showMyDialog();
                    // One write is sent per loaded reminder, so the screen closes once each of them
                    // has been answered successfully.
                    mSetWaterCount = mEntityList.size();
                    for(int i = 0; i < mEntityList.size(); i++){
                        odmHandle
                                .executeReqCmd(mEntityList.get(i).getWaterInput(), setDrinkOpResponse);
                    }
                }else{
                    Toast.makeText(this, R.string.personal_center_019, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void onWeekClick(int index){
        // Every loaded reminder flips the same day, which keeps their cycles in step; the size
        // check stops at the end of a list shorter than 8.
        for(int i = 0; i < 8; i++){
            if(i < mEntityList.size()){
                mEntityList.get(i).cycle[index] = !mEntityList.get(i).cycle[index];
            }
        }
        if(!mEntityList.isEmpty()){
            // The mark follows the first reminder's new value for that day.
            mWeeks[index].setVisibility(mEntityList.get(0).cycle[index] ? View.VISIBLE : View.GONE);
        }
    }

    private final WeekView.OnWeekListener mWeekListener = new WeekView.OnWeekListener(){
        @Override
        public void onWeekCheckedChanged(int week, boolean checked){
            for(int i = 0; i < 8; i++){
                mEntityList.get(i).cycle[week] = checked;
            }
        }
    };

    @Override
    protected void processDatePickClick(String result){
        // The picker result is written into the selected reminder and shown in its row as the raw
        // string.
        mEntityList.get(mClickedItemIndex).hour = TimeUtils.getHour(result);
        mEntityList.get(mClickedItemIndex).minutes = TimeUtils.getMin(result);
        mCustomClocks[mClickedItemIndex].setMiddleText(result);
    }

    @Override
    public void onItemClick(View view){
        switch(view.getId()){
            case R.id.custom_drink_setting_item1:
                mClickedItemIndex = 0;
                break;
            case R.id.custom_drink_setting_item2:
                mClickedItemIndex = 1;
                break;
            case R.id.custom_drink_setting_item3:
                mClickedItemIndex = 2;
                break;
            case R.id.custom_drink_setting_item4:
                mClickedItemIndex = 3;
                break;
            case R.id.custom_drink_setting_item5:
                mClickedItemIndex = 4;
                break;
            case R.id.custom_drink_setting_item6:
                mClickedItemIndex = 5;
                break;
            case R.id.custom_drink_setting_item7:
                mClickedItemIndex = 6;
                break;
            case R.id.custom_drink_setting_item8:
                mClickedItemIndex = 7;
                break;
        }
        try{
            // If the tapped row has no loaded reminder, get throws, the exception is caught, and
            // no picker opens.
            showDatePick(mEntityList.get(mClickedItemIndex).hour + "",
                    mEntityList.get(mClickedItemIndex).minutes + "", 0, 0, 0, 0);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton toggleView, boolean isChecked){
        try{
            // Each toggle id maps to a fixed list position; a position with no loaded reminder
            // throws, and the exception is caught.
            switch(toggleView.getId()){
                case R.id.tgl_drink_setting_item1:
                    mEntityList.get(0).enable = isChecked;
                    break;
                case R.id.tgl_drink_setting_item2:
                    mEntityList.get(1).enable = isChecked;
                    break;
                case R.id.tgl_drink_setting_item3:
                    mEntityList.get(2).enable = isChecked;
                    break;
                case R.id.tgl_drink_setting_item4:
                    mEntityList.get(3).enable = isChecked;
                    break;
                case R.id.tgl_drink_setting_item5:
                    mEntityList.get(4).enable = isChecked;
                    break;
                case R.id.tgl_drink_setting_item6:
                    mEntityList.get(5).enable = isChecked;
                    break;
                case R.id.tgl_drink_setting_item7:
                    mEntityList.get(6).enable = isChecked;
                    break;
                case R.id.tgl_drink_setting_item8:
                    mEntityList.get(7).enable = isChecked;
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed(){
        try{
            // Each history entity is put into the slot chosen by its id, replacing the objects
            // that were edited in place.
            for(int i = 0; i < mHistoryEntityList.size(); i++){
                DeviceCache.getInstanse()
                        .put(DeviceCache.sWaterArray[mHistoryEntityList.get(i).id], mHistoryEntityList.get(i));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Back always reports cancel, whatever was edited.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void processClick(View v){

    }

    public void onSetDrinkSuccess(){
        mSetWaterCount--;
        if(mSetWaterCount <= 0){
            // On the last success, every reminder is stored in the slot given by its id before the
            // screen closes with RESULT_OK.
            for(int i = 0; i < mEntityList.size(); i++){
                DeviceCache.getInstanse().put(DeviceCache.sWaterArray[mEntityList.get(i).id], mEntityList.get(i));
            }
            setResult(Activity.RESULT_OK);
            dismissMyDialog();
            finish();
        }
    }

    private void onSetDrinkFailed(){

    }

    public void onGetDrinkSuccess(AlarmEntity alarmEntity){
        try{
            mGetWaterCount--;
            // The reply becomes a WaterEntity cached under the slot for its id; the list is only
            // rebuilt after the last pending reply.
            WaterEntity entity = new WaterEntity(alarmEntity);
            DeviceCache.getInstanse().put(DeviceCache.sWaterArray[entity.id], entity);
            if(mGetWaterCount <= 0){
                dismissMyDialog();
                buildEntityList();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onGetDrinkFailed(){
        // A failed read still counts down, so the dialog closes once every reply is in; the slot
        // stays empty and buildEntityList skips it.
        mGetWaterCount--;
        if(mGetWaterCount <= 0){
            dismissMyDialog();
            buildEntityList();
        }
    }

    private void buildEntityList(){
        mEntityList.clear();
        if(!mHistoryTaken) mHistoryEntityList.clear();
        for(int i = 0; i < DeviceCache.sWaterArray.length; i++){
            Object object = DeviceCache.getInstanse().get(DeviceCache.sWaterArray[i]);
            if(object != null && object instanceof WaterEntity){
                // Slots that failed to load are skipped, so later reminders move up in the list.
                mEntityList.add((WaterEntity) object);
                if(!mHistoryTaken) mHistoryEntityList.add(WaterEntity.cloneMyself((WaterEntity) object));
            }
        }
        // After this first build, later resumes leave the history list as it is.
        mHistoryTaken = true;
        updateView();
    }

    @Override
    public void onDisconnectBle(){
        finish();
    }

    private IOdmOpResponse<ReadAlarmRsp> readAlarmRspIOdmOpResponse = new IOdmOpResponse<ReadAlarmRsp>(){

        @Override
        public void onDataResponse(ReadAlarmRsp readDrinkAlarmRsp){
            // Status 0 passes the alarm on to be cached; any other status is counted as a failed
            // read.
            if(readDrinkAlarmRsp.getStatus() == 0){
                onGetDrinkSuccess(readDrinkAlarmRsp.getAlarmEntity());
            }else{
                onGetDrinkFailed();
            }
        }

        @Override
        public void onActionResult(int integer){
            // A non-zero result means the request did not complete, and it is counted as a failed
            // read so the count still reaches zero.
            if(integer != 0){
                onGetDrinkFailed();
            }
        }
    };

    private IOdmOpResponse<SimpleStatusRsp> setDrinkOpResponse = new IOdmOpResponse<SimpleStatusRsp>(){

        @Override
        public void onDataResponse(SimpleStatusRsp setDrinkAlarmRsp){
            // A non-zero status is treated like a failed action: the dialog is closed.
            if(setDrinkAlarmRsp.getStatus() == 0){
                onSetDrinkSuccess();
            }else{
                dismissMyDialog();
                onSetDrinkFailed();
            }
        }

        @Override
        public void onActionResult(int integer){
            // A non-zero result closes the dialog; mSetWaterCount is left as it is, and the screen
            // stays open.
            if(integer != 0){
                dismissMyDialog();
                onSetDrinkFailed();
            }
        }
    };
}
