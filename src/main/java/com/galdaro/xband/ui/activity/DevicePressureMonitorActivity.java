/*
 * Edits the band's timed blood-pressure monitoring setting: an on/off flag plus start and end
 * hours, held in a PressureEntity. The entity comes from DeviceCache key 1 when it is there;
 * otherwise a read request goes to the band and the reply fills it in. One shared callback handles
 * both kinds of reply. A read reply (action 1) loads the entity into the views, and a successful
 * write reply stores it in the cache and closes the screen. Leaving by back or the title bar sends
 * the edited entity to the band instead of closing at once.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.BpSettingReq;
import com.lanriren.api.rsp.BpSettingRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.PressureEntity;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.SettingLongItemView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.TimeUtils;

public class DevicePressureMonitorActivity extends DeviceBaseActivity implements SettingLongItemView.CheckChangeListener
{
    // 从属界面
    private SettingLongItemView mPressureCheck;
    private TextView mStartTime;
    private TextView mEndTime;
    private ViewGroup mDetailSettings;
    // 数据
    private int mSelectTimeIndex = 0;
    private PressureEntity mEntity;

    @Override
    public void initUI()
    {
        setContentView(R.layout.activity_bp_timing_monitor);
        mPageName= this.getClass().getSimpleName();
        mPressureCheck = (SettingLongItemView) findViewById(R.id.siv_bp_timing_monitor);
        mStartTime = (TextView) findViewById(R.id.tv_bp_timing_monitor_start_time);
        mEndTime = (TextView) findViewById(R.id.tv_bp_timing_monitor_end_time);
        mDetailSettings = (ViewGroup) findViewById(R.id.detail_settings);
    }

    @Override
    public void initData()
    {

    }

    private void updateTimeView()
    {
        mStartTime.setText(TimeUtils.getTimeFormat(mEntity.startH, mEntity.startM));
        mEndTime.setText(TimeUtils.getTimeFormat(mEntity.endH, mEntity.endM));
    }

    private void updateCheckView()
    {
        // The listener is detached while the toggle is set from code, so the change does not call
        // onToggleCheckedChanged and loop back here.
        setCheckListener(false);
        if (mEntity.enable)
        {
            mDetailSettings.setVisibility(View.VISIBLE);
        } else
        {
            mDetailSettings.setVisibility(View.GONE);
        }
        mPressureCheck.setToggleChecked(mEntity.enable);
        setCheckListener(true);
    }

    @Override
    public void initListener()
    {
        findViewById(R.id.start_layout).setOnClickListener(this);
        findViewById(R.id.end_layout).setOnClickListener(this);
        TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
        tb.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener()
        {
            @Override
            public void onLeftImageClick()
            {
                onBackPressed();
            }
        });
    }

    /**
     * The listener is attached only from updateCheckView, which runs only after mEntity is set, so
     * onToggleCheckedChanged can use mEntity without a null check.
     */
    private void setCheckListener(boolean flag)
    {
        mPressureCheck.setOnCheckChangeListener(flag ? this : null);

    }

    @Override
    protected void processClick(View view)
    {
        // Until settings have loaded, a tap retries the read and does nothing else.
        if (mEntity == null)
        {
            OdmHandle.getInstance(this).executeReqCmd(BpSettingReq.getReadInstance(), bpSettingRspIOdmOpResponse);
            return;
        }
        switch (view.getId())
        {
            case R.id.start_layout:
            {
                mSelectTimeIndex = 0;
                // Passes the current hour and minute as strings, with the end hour as the last
                // argument; the end picker below puts the start hour in the third place instead.
                showHourPick("" + mEntity.startH, "" + mEntity.startM, 0, mEntity.endH);
                break;
            }
            case R.id.end_layout:
            {
                mSelectTimeIndex = 1;
                showHourPick("" + mEntity.endH, "" + mEntity.endM, mEntity.startH, 0);
            }
            break;
        }
    }

    @Override
    protected void processDatePickClick(String value)
    {
        switch (mSelectTimeIndex)
        {
            case 0:
                // Only the hour is taken from the pick and minutes are reset to 0, so a start of
                // 7:30 is stored as 7:00.
                mEntity.startH = TimeUtils.getHour(value);
                mEntity.startM = 0;
                break;
            case 1:
                mEntity.endH = TimeUtils.getHour(value);
                mEntity.endM = 0;
                break;

            default:
                break;
        }

        updateTimeView();
    }

    @Override
    public void onBackPressed()
    {

        // Back does not close the screen directly. It closes only after the band accepts the
        // write, on timeout, or on disconnect.
        setPressureMinitor();
    }

    private void setPressureMinitor()
    {
        // Without loaded settings there is nothing to write, so it reads instead and returns
        // without a dialog.
        if (mEntity == null)
        {
            OdmHandle.getInstance(this).executeReqCmd(BpSettingReq.getReadInstance(), bpSettingRspIOdmOpResponse);
            return;
        }
        OdmHandle.getInstance(this).executeReqCmd(mEntity.getPressureInput(), bpSettingRspIOdmOpResponse);
        showMyDialog();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // The screen needs a live link; without one it shows a toast and closes before touching
        // the views.
        if (!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected())
        {
            showToast(R.string.personal_center_015);
            finish();
            return;
        }
        mPressureCheck.setClickable(true);
        mPressureCheck.setToggleCheckable(true);
        // Key 1 holds the PressureEntity from an earlier read or write; anything else in that slot
        // triggers a fresh read.
        Object entity = DeviceCache.getInstanse().get(1);
        if (entity != null && entity instanceof PressureEntity)
        {
            mEntity = (PressureEntity) entity;
            updateCheckView();
            updateTimeView();
        } else
        {
            OdmHandle.getInstance(this).executeReqCmd(BpSettingReq.getReadInstance(), bpSettingRspIOdmOpResponse);
            showMyDialog();
        }
    }

    private IOdmOpResponse<BpSettingRsp> bpSettingRspIOdmOpResponse=new IOdmOpResponse<BpSettingRsp>() {
        @Override
        public void onDataResponse(BpSettingRsp rsp) {
            if(rsp.getStatus()==0){
                // Action 1 marks a read reply. Any other action with status 0 is taken as the
                // write's reply, after which the edited entity is cached and the screen closes.
                if(rsp.getAction()==1){
                    onGetPressureSettings(rsp);
                }else{
                    DeviceCache.getInstanse().put(1,mEntity);
                    finish();
                }
            }
            // The dialog is closed on every data reply, including failed ones.
            dismissMyDialog();
        }

        @Override
        public void onActionResult(int i) {
            // Code 0 is left to onDataResponse, which closes the dialog; any other code closes it
            // here.
            if(i!=0){
                dismissMyDialog();
            }
        }
    };

    @Override
    public void onTimeOut()
    {
        // A request timeout closes the screen without saving.
        finish();
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton view, boolean checked)
    {

        // Changes only the local entity; nothing is sent until the user leaves the screen.
        mEntity.enable = checked;
        updateCheckView();
    }

    public void onGetPressureSettings(BpSettingRsp rsp)
    {
        // The new entity is cached first and then read back from key 1, so mEntity is whatever the
        // cache returns for that key.
        PressureEntity entity=new PressureEntity(rsp);
        DeviceCache.getInstanse().put(1, entity);
        Object entity1 = DeviceCache.getInstanse().get(1);
        if (entity1 != null && entity1 instanceof PressureEntity)
        {
            mEntity = (PressureEntity) entity1;
            updateCheckView();
            updateTimeView();
        }
    }

    @Override
    public void onDisconnectBle()
    {
        finish();
    }
}
