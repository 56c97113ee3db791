/*
 * Walks the user through a two-step alignment. The first tap on the action image switches from the
 * first instruction view to the second. The second tap sends key 0x20 to the band through
 * OdmHandle. No reply is awaited: a progress dialog is shown and the screen closes after a fixed
 * three seconds.
 */
package com.galdaro.xband.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.SimpleKeyReq;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.IBleManagerSrv;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

public class DeviceRateAlignActivity extends HomeBaseActivity
{
    private ImageView mAlignAction;
    private IBleManagerSrv iBleManagerSrv;
    private OdmHandle odmHandle;
    /**
     * True while the first step is showing; it only ever changes from true to false.
     */
    private boolean mStepFirst=true;
    private ViewGroup mOneLayout;
    private TextView mTwoLayout;

    @Override
    public void initUI()
    {
        setContentView(R.layout.activity_rate_align);
        mPageName= this.getClass().getSimpleName();
        mAlignAction=(ImageView) findViewById(R.id.align_action);
        mOneLayout=(ViewGroup)findViewById(R.id.one_layout);
        mTwoLayout=(TextView) findViewById(R.id.two_layout);
        // Runs after the views are found, so the first step is visible from the start.
        updateView();
    }

    @Override
    public void initData() {
        iBleManagerSrv=BleOperateManager.getInstance(MyApplication.getInstance());
        odmHandle=OdmHandle.getInstance(this);
    }

    private void updateView(){
        if(mStepFirst){
            mOneLayout.setVisibility(View.VISIBLE);
            mTwoLayout.setVisibility(View.GONE);
        }else{
            mOneLayout.setVisibility(View.GONE);
            mTwoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        mAlignAction.setOnClickListener(this);
        TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
        tb.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener(){
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }


    @Override
    protected void processClick(View v)
    {
        switch (v.getId()){
            case R.id.align_action:{
                if(mStepFirst){
                    mStepFirst=false;
                    updateView();
                }else{
                    startAlign();
                }
            }break;
        }
    }

    private void startAlign(){
        showMyDialog();
        // The request goes out with no response callback, so the result of the key press is never
        // checked.
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 0x20),null);
        // Removing first means a repeated tap restarts the three-second wait instead of queuing a
        // second finish.
        mHandler.removeCallbacks(mFinishRunnable);
        mHandler.postDelayed(mFinishRunnable,3000);
    }

    /**
     * Bound to the main looper, so the finish runnable runs on the UI thread.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper());

    private Runnable mFinishRunnable=new Runnable() {
        @Override
        public void run() {
            dismissMyDialog();
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending finish so it cannot run after the activity is destroyed, e.g. when the
        // user leaves by the title bar within the three seconds.
        mHandler.removeCallbacks(mFinishRunnable);
    }
}
