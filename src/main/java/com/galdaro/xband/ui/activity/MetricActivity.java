/*
 * Lets the user pick metric or imperial units, marks the choice with an icon, saves it in
 * AppConfig and, when the band is connected, writes it to the band together with the cached
 * 24-hour flag. initData must run before any click, since it obtains the OdmHandle and reads the
 * time format from DeviceCache. A progress dialog opened after each write is closed by the
 * response callback.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.TimeFormatReq;
import com.lanriren.api.rsp.TimeFormatRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

public class MetricActivity extends HomeBaseActivity {
    private ImageView mMetric_units;
    private ImageView mImperial_unit;
    private RelativeLayout mRlMetric;
    private RelativeLayout mImperial;
    private OdmHandle odmHandle;
    /**
     * Defaults to 24-hour when the cache holds no Boolean; it is sent unchanged with each unit
     * write so the band keeps its time format.
     */
    private boolean m24Format = true;


    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_metric);
        mMetric_units = (ImageView) findViewById(R.id.im_metric_units);
        mImperial_unit = (ImageView) findViewById(R.id.im_imperial_unit);
        mRlMetric = (RelativeLayout) findViewById(R.id.rl_metric_units);
        mImperial = (RelativeLayout) findViewById(R.id.rl_imperial_unit);
        // Unit 0 is metric; any other value shows imperial as selected.
        if(AppConfig.getSystemUnit()==0){
            mMetric_units.setVisibility(View.VISIBLE);
            mImperial_unit.setVisibility(View.INVISIBLE);
        }else{
            mMetric_units.setVisibility(View.INVISIBLE);
            mImperial_unit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        odmHandle = OdmHandle.getInstance(this);
        // cached 12/24 hour format flag of the device
        Object object = DeviceCache.getInstanse().get(5);
        // A missing or non-Boolean entry keeps the default.
        if (object != null && object instanceof Boolean) {
            m24Format = (Boolean) object;
        }
    }

    @Override
    public void initListener() {
        mRlMetric.setOnClickListener(this);
        mImperial.setOnClickListener(this);
        TitleBar bar = (TitleBar) findViewById(R.id.title_bar);
        bar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()){
            case R.id.rl_metric_units:
                mMetric_units.setVisibility(View.VISIBLE);
                mImperial_unit.setVisibility(View.INVISIBLE);
                AppConfig.setSystemUnit(0);
                // The unit is saved locally even with no band connected; the write and dialog
                // happen only while connected.
                if (BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
                    // The byte after the time flag carries the unit: 0 here, 1 for imperial.
                    odmHandle.executeReqCmd(TimeFormatReq.getWriteInstance(m24Format, (byte) 0), timeFormatRspIOdmOpResponse);
                    showMyDialog();
                }
                break;
            case R.id.rl_imperial_unit:
                mImperial_unit.setVisibility(View.VISIBLE);
                mMetric_units.setVisibility(View.INVISIBLE);
                AppConfig.setSystemUnit(1);
                if (BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
                    odmHandle.executeReqCmd(TimeFormatReq.getWriteInstance(m24Format, (byte) 1), timeFormatRspIOdmOpResponse);
                    showMyDialog();
                }
                break;
        }
    }

    /**
     * Every data response closes the dialog whatever its status or action; onActionResult closes
     * it only for a nonzero result, so a zero result waits for the data response.
     */
    private IOdmOpResponse<TimeFormatRsp> timeFormatRspIOdmOpResponse = new IOdmOpResponse<TimeFormatRsp>() {
        @Override
        public void onDataResponse(TimeFormatRsp timeFormatRsp) {
            if (timeFormatRsp.getStatus() == 0) {
                if (timeFormatRsp.getAction() == 1) {
                    dismissMyDialog();
                } else {
                    dismissMyDialog();
                }
            } else {
                dismissMyDialog();
            }
        }

        @Override
        public void onActionResult(int i) {
            if (i != 0) {
                dismissMyDialog();
            }
        }
    };
}
