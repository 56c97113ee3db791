/*
 * Lets the user view and edit the band's do-not-disturb window, which is an on/off switch plus a
 * start time and an end time. On resume it needs a BLE connection, then takes the DisturbEntity
 * from DeviceCache slot 0, or sends a DndReq read and waits behind a dialog. Edits change mEntity
 * in memory only. Pressing back sends mEntity.getDisturbInput(). The shared callback
 * dndRspIOdmOpResponse routes each successful reply by its action: action 1 is a read, which is
 * cached and shown, and any other action is a write acknowledgement, which caches the entity and
 * closes the screen.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.DndReq;
import com.lanriren.api.rsp.DndRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.DisturbEntity;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.SettingLongItemView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.TimeUtils;

/**
 * <pre>
 *     desc   : 勿扰设置
 * </pre>
 */
public class DeviceDisturbActivity extends DeviceBaseActivity implements SettingLongItemView.CheckChangeListener{

    private SettingLongItemView mDisturbCheck;
    private TextView mStartTime;
    private TextView mEndTime;
    private ViewGroup mStartGroup;
    private ViewGroup mEndGroup;
    /**
     * Which time the picker is editing, 0 for the start and 1 for the end; processDatePickClick
     * reads it to choose which pair of fields to overwrite.
     */
    private int mCurrentIndex = 0;

    /**
     * Stays null until it is loaded from the cache or the device; the click and back handlers
     * check for null before they use it.
     */
    private DisturbEntity mEntity;

    @Override
    public void initUI(){
        setContentView(R.layout.activity_mute);

        mPageName = this.getClass().getSimpleName();
        mDisturbCheck = findViewById(R.id.flip_check);
        mStartTime = findViewById(R.id.mute_tx_starttime);
        mEndTime = findViewById(R.id.mute_tx_endtime);
        mStartGroup = findViewById(R.id.left_layout);
        mEndGroup = findViewById(R.id.right_layout);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Without a connection nothing can be read or written, so the screen shows a message and
        // closes.
        if(!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()){
            showToast(R.string.personal_center_015);
            finish();
        }else{
            // A cached entity in slot 0 avoids a round trip to the device; the instanceof test
            // guards against any other type stored in that slot.
            Object entity = DeviceCache.getInstanse().get(0);
            if(entity != null && entity instanceof DisturbEntity){
                mEntity = (DisturbEntity) entity;
                updateCheckView();
                updateTimeView();
            }else{
                // The reply comes back through dndRspIOdmOpResponse, with action 1, to
                // onGetMuteSuccess, which fills mEntity and the views.
                OdmHandle.getInstance(this).executeReqCmd(DndReq.getReadInstance(), dndRspIOdmOpResponse);
                showMyDialog();
            }
        }
    }

    @Override
    public void initData(){

    }

    @Override
    public void initListener(){
        findViewById(R.id.left_layout).setOnClickListener(this);
        findViewById(R.id.right_layout).setOnClickListener(this);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick(){
                onBackPressed();
            }
        });
    }

    /**
     * updateCheckView detaches the listener before it sets the toggle itself, so
     * onToggleCheckedChanged, which calls updateCheckView again, is not fired in a loop.
     */
    private void setCheckListener(boolean tag){
        mDisturbCheck.setOnCheckChangeListener(tag ? this : null);
    }

    private void updateTimeView(){
        mStartTime.setText(TimeUtils.getTimeFormat(mEntity.startH, mEntity.startM));
        if(isNextDay()){
            mEndTime.setText(TimeUtils.getTimeFormat(mEntity.endH, mEntity.endM));

        }else{
            mEndTime.setText(TimeUtils.getTimeFormat(mEntity.endH, mEntity.endM));

        }
    }

    private void updateCheckView(){
        setCheckListener(false);
        mDisturbCheck.setToggleChecked(mEntity.enable);
        // When the mode is off, both time rows are hidden, so their times cannot be picked.
        if(mEntity.enable){
            mStartGroup.setVisibility(View.VISIBLE);
            mEndGroup.setVisibility(View.VISIBLE);
        }else{
            mStartGroup.setVisibility(View.GONE);
            mEndGroup.setVisibility(View.GONE);
        }
        setCheckListener(true);
    }

    @Override
    protected void processClick(View v){
        int vId = v.getId();
        // Clicks that arrive before the entity has loaded are ignored.
        if(mEntity == null){
            return;
        }
        if(vId == R.id.left_layout){
            mCurrentIndex = 0;
            // The picker is seeded with the current hour and minute as strings; mCurrentIndex
            // tells processDatePickClick which pair to overwrite.
            showDatePick(mEntity.startH + "", mEntity.startM + "", 0, 0, 0, 0);

        }else if(vId == R.id.right_layout){
            mCurrentIndex = 1;
            showDatePick(mEntity.endH + "", mEntity.endM + "", 0, 0, 0, 0);

        }
    }

    @Override
    public void onBackPressed(){
        // With nothing loaded, back works as usual; otherwise back writes the settings, and the
        // screen closes only in onSetMuteSuccess, after the device confirms, so a failed write
        // leaves it open.
        if(mEntity == null){
            super.onBackPressed();
            return;
        }
        setDisturbMode();
    }

    @Override
    protected void processDatePickClick(String result){
        switch(mCurrentIndex){
            case 0:
                mEntity.startH = TimeUtils.getHour(result);
                mEntity.startM = TimeUtils.getMin(result);
                break;

            case 1:
                mEntity.endH = TimeUtils.getHour(result);
                mEntity.endM = TimeUtils.getMin(result);
                // 转24小时制后结束时间早于开始时间，亦为跨天，如：21:00到8:00（第二天）
                break;
        }
        updateTimeView();
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton toggleView, boolean isChecked){
        // The switch only changes the entity in memory; it reaches the device when back is
        // pressed.
        mEntity.enable = isChecked;
        updateCheckView();
    }

    private IOdmOpResponse<DndRsp> dndRspIOdmOpResponse = new IOdmOpResponse<DndRsp>(){

        @Override
        public void onDataResponse(DndRsp dndRsp){
            // Status 0 is success, and action 1 marks a read reply while other actions mark a
            // write reply; a non-zero status only closes the dialog.
            if(dndRsp.getStatus() == 0){
                if(dndRsp.getAction() == 1){
                    onGetMuteSuccess(dndRsp);
                }else{
                    onSetMuteSuccess();
                }
            }
            dismissMyDialog();
        }

        @Override
        public void onActionResult(int integer){
            // Zero keeps the dialog up while it waits for onDataResponse; any other code closes it
            // with no data.
            if(integer != 0){
                dismissMyDialog();
            }
        }
    };

    private void setDisturbMode(){
        if(mEntity != null){
            OdmHandle.getInstance(DeviceDisturbActivity.this)
                    .executeReqCmd(mEntity.getDisturbInput(), dndRspIOdmOpResponse);
            showMyDialog();
        }
    }

    public void onSetMuteSuccess(){
        dismissMyDialog();
        // Caching the written entity lets the next visit skip the device read.
        DeviceCache.getInstanse().put(0, mEntity);
        finish();
    }

    public void onGetMuteSuccess(DndRsp dndRsp){
        dismissMyDialog();
        // The reply is cached as a DisturbEntity, then read back and shown.
        DeviceCache.getInstanse().put(0, new DisturbEntity(dndRsp));
        Object entity = DeviceCache.getInstanse().get(0);
        if(entity != null && entity instanceof DisturbEntity){
            mEntity = (DisturbEntity) entity;
            updateCheckView();
            updateTimeView();
        }
    }

    /**
     * True when the end is not after the start, so the window wraps past midnight. For 21:00 to
     * 08:00, 8 <= 21 and the hours differ, so it is true. For 22:30 to 22:30, the hours are equal
     * and 30 <= 30, so it is true. For 22:00 to 22:30 it is false.
     */
    private boolean isNextDay(){
        boolean result = false;
        if(mEntity.endH <= mEntity.startH){
            if(mEntity.endH == mEntity.startH && mEntity.endM <= mEntity.startM){
                result = true;

            }else if(mEntity.endH != mEntity.startH){
                result = true;

            }
        }
        return result;
    }

    @Override
    public void onDisconnectBle(){
        finish();
    }
}
