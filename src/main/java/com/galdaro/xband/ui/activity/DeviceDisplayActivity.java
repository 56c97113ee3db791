/*
 * Shows one switch for the band's clock display and keeps it in step with the band. Each onResume
 * checks the connection. It then takes the value from DeviceCache, or, if nothing is cached, reads
 * it from the band under a progress dialog. Each toggle writes the new value. Every successful
 * answer, read or write, refreshes mEntity, the cache and the switch.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.DisplayClockReq;
import com.lanriren.api.rsp.DisplayClockRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.DisplayEntity;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;

/**
 * Clock display on the band's screen: one switch, read from the band (or the cache, key
 * DeviceCache.sDisplay) and written to it on every change.
 */
public class DeviceDisplayActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener {
    private SettingItemView mDisplayCheck;
    /**
     * Null until a cached entity or a successful read arrives; the switch's listener is attached
     * only after that, so onToggleCheckedChanged always finds it set.
     */
    private DisplayEntity mEntity;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_device_display);
        mPageName = getClass().getSimpleName();
        mDisplayCheck = (SettingItemView) findViewById(R.id.display_check);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a connection the page closes before any request is made; the return keeps the
        // cache lookup and read from running on a finishing activity.
        if (!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
            showToast(R.string.personal_center_015);
            finish();
            return;
        }
        Object cache = DeviceCache.getInstanse().get(DeviceCache.sDisplay);
        // A cached entity is shown as it is, with no read; the band is asked only when the cache
        // holds nothing of this type.
        if (cache instanceof DisplayEntity) {
            mEntity = (DisplayEntity) cache;
            updateCheckView();
        } else {
            OdmHandle.getInstance(this).executeReqCmd(DisplayClockReq.getReadInstance(), mDisplayResponse);
            showMyDialog();
        }
    }

    private void updateCheckView() {
        // The listener is removed while the state is set from code; otherwise setToggleChecked
        // could call onToggleCheckedChanged and send a write of the value just read.
        mDisplayCheck.setOnCheckChangeListener(null);
        mDisplayCheck.setToggleChecked(mEntity.enable);
        mDisplayCheck.setOnCheckChangeListener(this);
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // mEntity changes before the band answers, so it already holds the chosen value whatever
        // the write's outcome.
        mEntity.enable = isChecked;
        OdmHandle.getInstance(this).executeReqCmd(mEntity.getDisplayInput(), mDisplayResponse);
        showMyDialog();
    }

    /**
     * The answer to a read carries the band's value; the answer to a write confirms the value
     * sent. Either way it is what the band now shows, so it is cached.
     */
    private final IOdmOpResponse<DisplayClockRsp> mDisplayResponse = new IOdmOpResponse<DisplayClockRsp>() {
        @Override
        public void onDataResponse(DisplayClockRsp rsp) {
            dismissMyDialog();
            if (rsp.getStatus() == 0) {
                mEntity = new DisplayEntity(rsp);
                DeviceCache.getInstanse().put(DeviceCache.sDisplay, mEntity);
            }
            // When a read fails and nothing was cached, mEntity is still null, so the switch never
            // gets a listener and toggling it sends nothing.
            if (mEntity != null) {
                updateCheckView();
            }
        }

        @Override
        public void onActionResult(int result) {
            // Only a non-zero result closes the dialog here; on zero the dialog stays up until
            // onDataResponse.
            if (result != 0) {
                dismissMyDialog();
            }
        }
    };

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onDisconnectBle() {
        finish();
    }
}
