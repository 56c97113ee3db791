/*
 * Shows the anti-lost screen for the band. It has a radar view with the live signal strength, a
 * switch for the band's intelligent alert mode, and a button that makes the band ring. While the
 * band is connected and the screen is in front, readRssiRunnable polls signal strength once a
 * second through the BLE manager. onBleRiss turns each reading into the status text. Requests to
 * the band go through OdmHandle, and their callbacks arrive later, so the toggle and find-ring
 * actions change settings or views only when a reply comes back. The shared mHandler drives both
 * the polling loop and the timed hiding of the find-ring tip.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.FindDeviceReq;
import com.lanriren.api.req.IntellReq;
import com.lanriren.api.rsp.IntellRsp;
import com.lanriren.api.rsp.SimpleStatusRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.IBleManagerSrv;
import com.lanriren.ble.base.request.ReadRssiRequest;
import com.lanriren.ble.ble_base_srv.IOpResponse;
import com.lanriren.ble.ble_base_srv.SimpleIntegerDataParser;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.CommonUtils;

/**
 * 防丢器界面
 */


public class DeviceLocationActivity extends DeviceBaseActivity implements CompoundButton.OnCheckedChangeListener
{
    private TextView mConnectState;
    private ImageView mImage2;
    private ImageView mImage3;
    /**
     * Tip shown for three seconds after the band confirms a find-ring request; it starts hidden.
     */
    private RelativeLayout mLayoutFindRingTip;
    private Context mContext;
    private IBleManagerSrv iBleManagerSrv;
    private OdmHandle odmHandle;
    /**
     * Created in initData; it schedules both the RSSI polling loop and the tip hide, but onPause
     * removes only the polling runnable.
     */
    private Handler mHandler;
    private RelativeLayout mLayoutFindRing;
    private RelativeLayout mLayoutRadar;
    private ToggleButton mToggle;

    @Override
    public void initUI()
    {
        setContentView(R.layout.activity_antilost);
        mPageName= this.getClass().getSimpleName();
        mLayoutFindRingTip = (RelativeLayout) findViewById(R.id.rel_find_ring_tip);
        mLayoutFindRingTip.setVisibility(View.INVISIBLE);
        mLayoutFindRing = (RelativeLayout) findViewById(R.id.rel_find_ring);
        mLayoutRadar = (RelativeLayout) findViewById(R.id.rel_leida);
        mConnectState = (TextView) findViewById(R.id.tv_connect_state);
        mImage2 = (ImageView) findViewById(R.id.lost_img2);
        mImage3 = (ImageView) findViewById(R.id.iv_lost_img3);
        mToggle = (ToggleButton) findViewById(R.id.intelligent_toggle);
        iBleManagerSrv= BleOperateManager.getInstance(MyApplication.getInstance());
        odmHandle=OdmHandle.getInstance(this);
    }

    @Override
    public void initListener() {
        // The switch is set before the listener is attached, so restoring the stored value does
        // not send a request to the band.
        mToggle.setChecked(AppConfig.isIntelligent());
        mToggle.setOnCheckedChangeListener(this);

        mLayoutFindRing.setOnClickListener(this);
        TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
        tb.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // All four intelligent flags are written locally first and follow the single switch
        // together; the band is then told the new state.
        if(buttonView==mToggle){
            AppConfig.setIsIntelligent(isChecked);
            AppConfig.setIsIntelligentBell(isChecked);
            AppConfig.setIsIntelligentNotif(isChecked);
            AppConfig.setIsIntelligentVibration(isChecked);
            odmHandle.executeReqCmd(IntellReq.getWriteInstance(isChecked,(byte)5),new IOdmOpResponse<IntellRsp>() {
                @Override
                public void onDataResponse(IntellRsp rsp) {
                    // Status 0 means the band accepted the write; the dialog closes here only for
                    // action 2, otherwise onActionResult closes it.
                    if(rsp.getStatus()==0){
                        if(rsp.getAction()==2){
                            dismissMyDialog();
                        }
                    }else{
                        // revert all settings to the previous state
                        boolean reverted = !AppConfig.isIntelligent();
                        // The flags were all set to isChecked above, so reverted is the value from
                        // before the tap, e.g. a tap to true that fails puts false back in all
                        // four.
                        AppConfig.setIsIntelligent(reverted);
                        AppConfig.setIsIntelligentBell(reverted);
                        AppConfig.setIsIntelligentNotif(reverted);
                        AppConfig.setIsIntelligentVibration(reverted);
                    }
                }

                @Override
                public void onActionResult(int i) {
                    // Closes the dialog for every action result code, success or not.
                    dismissMyDialog();
                }
            });
            // The dialog is shown after the request is queued and is closed by one of the
            // callbacks above.
            showMyDialog();
        }
    }

    public void startAnim() {
        // The linear interpolator keeps the tip animation at a constant rate instead of easing in
        // and out.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        mImage2.startAnimation(operatingAnim);// 开始动画
    }

    public void clearAnim() {
        mImage2.clearAnimation();// 关闭动画
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the anti-lost flag that onResume raises when the band is connected.
        AppConfig.sIsAntiLost = false;
        clearAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored device name means no band is bound, so the disconnected look is shown
        // without checking the link.
        if (!TextUtils.isEmpty(AppConfig.getDeviceName()))
        {
            if (iBleManagerSrv.isConnected())
            {
                mImage3.setVisibility(View.VISIBLE);
                mLayoutRadar.setBackgroundResource(R.drawable.lost_img1);
                // Shows 0 as the strength until the first RSSI reply replaces it.
                mConnectState.setText(getString(R.string.mingle_text_057) + "0");
                AppConfig.sIsAntiLost = true;
                // Runs the first read at once; the runnable then reschedules itself every second.
                readRssiRunnable.run();
                startAnim();
            } else
            {
                mImage3.setVisibility(View.INVISIBLE);
                mLayoutRadar.setBackgroundResource(R.drawable.lost_img1_dis);
                mConnectState.setText(R.string.mingle_text_058);
                clearAnim();
            }
        } else
        {
            mImage3.setVisibility(View.INVISIBLE);
            mLayoutRadar.setBackgroundResource(R.drawable.lost_img1_dis);
            mConnectState.setText(R.string.mingle_text_058);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops the polling loop while the screen is not in front; onResume starts it again if the
        // band is still connected.
        mHandler.removeCallbacks(readRssiRunnable);
    }

    @Override
    public void initData()
    {
        mContext = this;
        mHandler = new Handler();
    }

    @Override
    protected void processClick(View view)
    {
        if (view.getId() == R.id.rel_find_ring)
        {
            // Ignores a tap that comes too soon after the previous one, so one press sends a
            // single find request.
            if(CommonUtils.isFastDoubleClick())return;
            if (!iBleManagerSrv.isConnected())
            {
                showToast(getString(R.string.personal_center_015));
                return;
            }
            odmHandle.executeReqCmd(new FindDeviceReq(),new IOdmOpResponse<SimpleStatusRsp>() {
                @Override
                public void onDataResponse(SimpleStatusRsp rsp) {
                    // The tip is shown only when the band reports status 0; failures and action
                    // results are ignored.
                    if(rsp.getStatus()==0){
                        onAntiLostSuccess();
                    }
                }

                @Override
                public void onActionResult(int i) {
                }
            });
        }
    }

    /**
     * Each run sends one RSSI read and posts itself again 1000 ms later without waiting for the
     * reply, so the loop keeps going until onPause removes it.
     */
    private Runnable readRssiRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            iBleManagerSrv.execute(ReadRssiRequest.getInstance(), new IOpResponse<SimpleIntegerDataParser, Integer>()
            {
                @Override
                public void onReceivedData(Integer integer)
                {
                    // The reading is passed on as meanDbm.
                    onBleRiss(integer);
                }
                @Override
                public void onOpResult(int retCode)
                {

                }
            });
            mHandler.postDelayed(this, 1000);
        }
    };

    public void onBleRiss(int meanDbm)
    {
        // The link is checked again on each reply, since the band can drop between reads; a lost
        // link gives a toast and the disconnected look.
        if (!iBleManagerSrv.isConnected())
        {
            showToast(mContext.getString(R.string.mingle_text_019));
            mLayoutRadar.setBackgroundResource(R.drawable.lost_img1_dis);
            mConnectState.setText(R.string.mingle_text_058);
            clearAnim();
        } else
        {
            // Shifts the negative dBm reading into a positive figure, e.g. -65 dBm shows as 35; a
            // reading of -100 or lower gives 0 or less.
            int rssi = 100 + meanDbm;
            mConnectState.setText(getString(R.string.mingle_text_057) + rssi);
        }
    }

    public void onAntiLostSuccess()
    {
        mLayoutFindRingTip.setVisibility(View.VISIBLE);
        // Hides the tip again after 3000 ms; if a second success comes within that time, the first
        // pending hide still fires and hides the tip early.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mLayoutFindRingTip.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

    @Override
    public void onDisconnectBle()
    {

        // A lost BLE link closes this screen.
        finish();
    }
}
