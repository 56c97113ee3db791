/*
 * Shows and edits the band's wrist-flip setting, an on/off toggle plus a left- or right-hand
 * choice held in a FlipEntity. onResume requires a live BLE connection, then takes the entity from
 * DeviceCache key 4 or asks the device with a read request. Every read and write reply comes back
 * through one shared callback, which treats action 1 as a read result and any other action as a
 * write acknowledgement. Each user change updates the view first, then sends the whole entity
 * through getFlipInput and shows a wait dialog that the callback dismisses. A successful write
 * stores the edited entity under key 4, so the next visit skips the read.
 */
package com.galdaro.xband.ui.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.PalmScreenReq;
import com.lanriren.api.rsp.PalmScreenRsp;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.FlipEntity;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.SettingItemView;
import com.galdaro.xband.ui.view.TitleBar;

/*
 * 翻腕设置
 */
public class DeviceFlipActivity extends DeviceBaseActivity implements SettingItemView.CheckChangeListener{

    /**
     * Obtained in initUI and used for every request; both read and write replies arrive in
     * palmScreenRspIOdmOpResponse.
     */
    private OdmHandle odmHandle;
    /**
     * Setting shown on screen; null until the cache or a read reply supplies it, then changed in
     * place by clicks and toggles before each write.
     */
    private FlipEntity mEntity;
    private SettingItemView mFlipCheck;
    private ImageView mLeftIcon;
    private ImageView mRightIcon;
    private RelativeLayout mRightLayout;
    private RelativeLayout mLeftLayout;
    @Override
    public void initUI() {
        setContentView(R.layout.activity_fanwan);
        mPageName = this.getClass().getSimpleName();
        mFlipCheck = (SettingItemView) findViewById(R.id.flip_check);
        mLeftIcon = (ImageView) findViewById(R.id.iv_left_hand);
        mRightIcon = (ImageView) findViewById(R.id.iv_right_hand);
        mRightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        mLeftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        odmHandle = OdmHandle.getInstance(this);
    }

    @Override
    public void initListener() {
        // This activity is the click listener for both hand layouts; processClick below switches
        // on their ids.
        mRightLayout.setOnClickListener(this);
        mLeftLayout.setOnClickListener(this);
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                DeviceFlipActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //连接判断
        if(!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()){
            showToast(R.string.personal_center_015);
            finish();
        }else{
            // The instanceof test also rejects a value of any other type under key 4, and that
            // case falls through to a fresh read from the device.
            Object result = DeviceCache.getInstanse().get(4);
            if(result != null && result instanceof FlipEntity){
                //刷新页面
                mEntity = (FlipEntity) result;
                updateCheckView();
                updateFlipView();
            }else{
                odmHandle.executeReqCmd(PalmScreenReq.getReadInstance(),palmScreenRspIOdmOpResponse);
                // The dialog stays up until the callback dismisses it, on a reply or on a nonzero
                // action result.
                showMyDialog();
            }
        }
    }

    /**
     * 更新翻腕界面
     */
    private void updateFlipView() {
        if(mEntity.left){
            //如果佩戴左手
            mLeftIcon.setVisibility(View.VISIBLE);
            mRightIcon.setVisibility(View.GONE);
        }else{
            //佩戴右手
            mLeftIcon.setVisibility(View.GONE);
            mRightIcon.setVisibility(View.VISIBLE);
        }
    }

    private void updateCheckView() {
        // The listener is detached while the toggle is set from the entity, so the programmatic
        // change does not fire onToggleCheckedChanged and send another write; it is reattached at
        // the end.
        setCheckListener(false);
        mFlipCheck.setToggleChecked(mEntity.enable);
        if(mEntity.enable){
            //开关打开，左右手选择显示
            mRightLayout.setVisibility(View.VISIBLE);
            mLeftLayout.setVisibility(View.VISIBLE);
        }else{
            mRightLayout.setVisibility(View.GONE);
            mLeftLayout.setVisibility(View.GONE);
        }
        setCheckListener(true);
    }

    private void setCheckListener(boolean isCheck) {
        if(isCheck){
            mFlipCheck.setOnCheckChangeListener(this);
        }else{
            mFlipCheck.setOnCheckChangeListener(null);
        }
    }

    @Override
    protected void processClick(View v){
        switch (v.getId()){
            case R.id.right_layout:
                // right_layout sets left to false and left_layout sets it to true; any other id
                // leaves the entity unchanged but still redraws and sends a write.
                mEntity.left = false;
                break;
            case R.id.left_layout:
                mEntity.left = true;
                break;
        }
        updateFlipView();
        // The whole entity is sent, so the current enable state is written together with the hand
        // choice.
        odmHandle.executeReqCmd(mEntity.getFlipInput(),palmScreenRspIOdmOpResponse);
        showMyDialog();
    }

    private IOdmOpResponse<PalmScreenRsp> palmScreenRspIOdmOpResponse = new IOdmOpResponse<PalmScreenRsp>() {
        @Override
        public void onDataResponse(PalmScreenRsp palmScreenRsp) {
            // A nonzero status only dismisses the dialog, leaving the cache untouched while the
            // screen keeps showing the locally edited value.
            if(palmScreenRsp.getStatus() == 0){
                if(palmScreenRsp.getAction() == 1){
                    onGetFanwanSuccess(palmScreenRsp);
                }else{
                    onSetFanwanSuccess();
                }
            }else{
                dismissMyDialog();
            }
        }

        @Override
        public void onActionResult(int i) {
            // Only a nonzero result dismisses the dialog here; otherwise it waits for
            // onDataResponse.
            if(i != 0){
                dismissMyDialog();
            }
        }
    };

    @Override
    public void onToggleCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The page is redrawn before the write is sent, so the hand layouts appear or vanish at
        // once; updateCheckView detaches this listener while it sets the toggle, which prevents a
        // loop.
        mEntity.enable = isChecked;
        //刷新页面
        updateCheckView();
        odmHandle.executeReqCmd(mEntity.getFlipInput(),palmScreenRspIOdmOpResponse);
        showMyDialog();
    }

    public void onSetFanwanSuccess() {
        dismissMyDialog();
        // The same mEntity object is cached, so later edits on this screen also change the cached
        // value before they are written.
        DeviceCache.getInstanse().put(4,mEntity);
    }

    public void onGetFanwanSuccess(PalmScreenRsp palmScreenRsp) {
        dismissMyDialog();
        //更新Cache
        DeviceCache.getInstanse().put(4,new FlipEntity(palmScreenRsp));
        Object result = DeviceCache.getInstanse().get(4);
        if(result != null && result instanceof FlipEntity) {
            //刷新页面
            mEntity = (FlipEntity) result;
            updateCheckView();
            updateFlipView();
        }
    }

    @Override
    public void onDisconnectBle() {
        // Closes the page when the BLE link drops, the same outcome as the connection check in
        // onResume.
        finish();
    }
}
