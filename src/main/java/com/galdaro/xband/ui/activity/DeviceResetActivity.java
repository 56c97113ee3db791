/*
 * Resets the band after the user confirms in a popup. Confirming sends one key request with type
 * 0x08 without waiting for a reply, clears four options in AppConfig and shows a spinning loading
 * popup. After three seconds that popup closes and the activity finishes. Reconnection is then
 * switched off, the BLE link is dropped and a default connection model is installed. While any
 * popup is shown the window alpha is 0.5, and the shared dismiss listener puts it back to 1.0.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.SimpleKeyReq;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.DefaultConnModel;
import com.lanriren.ble.base.IBleManagerSrv;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

public class DeviceResetActivity extends DeviceBaseActivity {

    private IBleManagerSrv iBleManagerSrv;
    private OdmHandle odmHandle;

    /**
     * Both popups share this listener, so any dismissal, by button or otherwise, restores full
     * window opacity.
     */
    private final PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            setWindowBackground(1.0f);
        }
    };

    @Override
    protected void processClick(View view) {
        if (view.getId() == R.id.reset_action) {
            showConfirmDialog();
        }
    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_reset);
        mPageName= getClass().getSimpleName();
    }

    @Override
    public void initListener() {
        findViewById(R.id.reset_action).setOnClickListener(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        iBleManagerSrv = BleOperateManager.getInstance(MyApplication.getInstance());
        odmHandle = OdmHandle.getInstance(this);
    }

    @Override
    public void onDisconnectBle() {
        finish();
    }

    private void showConfirmDialog() {
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_reset, null);
        ImageView confirm = (ImageView) root.findViewById(R.id.confirm);
        ImageView cancel = (ImageView) root.findViewById(R.id.cancel);

        // The final true makes the popup focusable so it takes input; with outside touch off, taps
        // outside it do not close it.
        final PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dr_action_button_bg));
        popupWindow.setOnDismissListener(mDismissListener);

        // Dims the window before the popup appears; mDismissListener undoes the dimming.
        setWindowBackground(0.5f);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback means no reply is awaited, and the local settings below are
                // cleared whatever the band answers.
                odmHandle.executeReqCmd(new SimpleKeyReq((byte) 0x08), null);
                clearSettings();
                // Dismissing first resets alpha to 1.0, then showLoadingWindow dims it to 0.5
                // again for the loading popup.
                popupWindow.dismiss();
                showLoadingWindow();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Sets the four intelligent options in AppConfig to false.
     */
    private void clearSettings() {
        AppConfig.setIsIntelligent(false);
        AppConfig.setIsIntelligentNotif(false);
        AppConfig.setIsIntelligentBell(false);
        AppConfig.setIsIntelligentVibration(false);
    }


    /**
     * display Dialog
     */
    private void showLoadingWindow() {
        final PopupWindow mPopupWindow = getLoadingWindow(this);
        setWindowBackground(0.5f);
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // Runs on the UI thread 3 * 1000 = 3000 ms later. Dismiss sits in a try so that a failure
        // there still lets finish and the disconnect steps run.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mPopupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                // Order: the need-connect flag is cleared, then the link is dropped, then the
                // default connection model is set.
                BleOperateManager.getInstance(MyApplication.getInstance()).setNeedConnect(false);
                if (iBleManagerSrv.isConnected())
                    iBleManagerSrv.disconnect();
                iBleManagerSrv.disconnect();
                iBleManagerSrv.setConnModel(new DefaultConnModel());
            }
        }, 3 * 1000);
    }


    /**
     * Builds the loading popup with its animation already started, set up like the confirm popup
     * and using the same dismiss listener.
     */
    private PopupWindow getLoadingWindow(Context context) {
        View loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_reset_loading, null);
        ImageView loadingImg = (ImageView) loadingView.findViewById(R.id.img);
        Animation loadingAni = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        loadingImg.startAnimation(loadingAni);
        PopupWindow mLoadingWindow = new PopupWindow(loadingView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mLoadingWindow.setTouchable(true);
        mLoadingWindow.setOutsideTouchable(false);
        mLoadingWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dr_action_button_bg));
        mLoadingWindow.setOnDismissListener(mDismissListener);

        return mLoadingWindow;
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 dims it behind a popup and 1.0 restores it.
     */
    private void setWindowBackground(float alpha){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }
}
