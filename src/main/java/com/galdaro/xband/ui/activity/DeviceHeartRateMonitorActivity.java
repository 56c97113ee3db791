/*
 * Edits one boolean, the heart-rate monitoring switch, for the connected band. onResume requires a
 * BLE connection, then loads the value from DeviceCache key 22 or reads it from the device.
 * Toggling only changes mEnable and the switch on screen, and the value reaches the device only
 * when the user backs out. Backing out sets mBackPressed and sends a write; a successful write
 * reply caches the value and finishes the page, while onTimeOut finishes it if the request goes
 * unanswered. Read and write replies share one callback that separates them by the action field.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.HeartRateSettingReq;
import com.lanriren.api.rsp.HeartRateSettingRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;

public class DeviceHeartRateMonitorActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener {
    private SettingItemView mHeartRateCheck;
    /**
     * Value shown and written on exit; false until the cache or a read reply sets it.
     */
    private boolean mEnable = false;
    /**
     * Set on the way out, so that onTimeOut can tell a timed-out exit write from a timed-out read
     * and still close the page.
     */
    private boolean mBackPressed = false;
    @Override
    public void initUI() {
        setContentView(R.layout.activity_hr_timing_monitor);
        mPageName = this.getClass().getSimpleName();
        mHeartRateCheck = (SettingItemView) findViewById(R.id.siv_hr_timing_monitor);
    }
    @Override
    public void initListener() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                DeviceHeartRateMonitorActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the page stays open here; it closes on a successful write reply
        // or on onTimeOut.
        mBackPressed = true;
        //退出问题处理
        setPressureMinitor();
    }

    private void setPressureMinitor() {
        OdmHandle.getInstance(this).executeReqCmd(HeartRateSettingReq.getWriteInstance(mEnable),mOdmOpResponse);
        showMyDialog();
    }

    private IOdmOpResponse<HeartRateSettingRsp> mOdmOpResponse = new IOdmOpResponse<HeartRateSettingRsp>() {
        @Override
        public void onDataResponse(HeartRateSettingRsp heartRateSettingRsp) {
            // A nonzero status leaves the page open; the dialog is dismissed below for every
            // reply.
            if (heartRateSettingRsp.getStatus() == 0) {
                if (heartRateSettingRsp.getAction() == 1) {
                    onGetPressureSettings(heartRateSettingRsp.isEnable());
                } else {
                    // Only a successful write caches the value and finishes, so a failed write
                    // keeps the user on the page with the unsaved value.
                    DeviceCache.getInstanse().put(22,mEnable);
                    finish();
                }
            }
            dismissMyDialog();

        }

        @Override
        public void onActionResult(int i) {
            if (i != 0) {
                dismissMyDialog();
            }
        }
    };

    @Override
    public void initData() {

    }

    @Override
    protected void processClick(View v) {

    }

    public void onGetPressureSettings(boolean enable) {
        this.mEnable = enable;
        updateCheckView();
        //更新到CACHE
        DeviceCache.getInstanse().put(22,enable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置连接判断
        if(!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()){
            showToast(R.string.personal_center_015);
            finish();
            return;
        }else{
            mHeartRateCheck.setClickable(true);
            mHeartRateCheck.setToggleCheckable(true);
            // The cast unboxes a Boolean, so a value of another type stored under key 22 would
            // throw ClassCastException.
            Object result = DeviceCache.getInstanse().get(22);
            if(result != null){
                //存在缓存
                mEnable = (boolean) result;
                updateCheckView();
            }else{
                OdmHandle.getInstance(this).executeReqCmd(HeartRateSettingReq.getReadInstance(),mOdmOpResponse);
                showMyDialog();
            }
        }
    }

    private void updateCheckView() {
        // The listener is detached while the switch is set, so the programmatic change does not
        // re-enter onToggleCheckedChanged; any exception is printed and the page keeps running.
        try {
            setCheckListener(false);
            mHeartRateCheck.setToggleChecked(mEnable);
            setCheckListener(true);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void setCheckListener(boolean isCheck) {
        if(isCheck){
            mHeartRateCheck.setOnCheckChangeListener(this);
        }else{
            mHeartRateCheck.setOnCheckChangeListener(null);
        }
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // No request is sent here; the new value reaches the device only through
        // setPressureMinitor when the user backs out.
        mEnable = isChecked;
        updateCheckView();
    }

    @Override
    public void onTimeOut() {
        // A timeout during the initial read leaves the page open; only a timeout during the exit
        // write closes it, and the flag is cleared first.
        if(mBackPressed){
            //说明点击退出
            mBackPressed = false;
            finish();
        }
    }

    @Override
    public void onDisconnectBle() {
        finish();
    }
}
