/*
 * Restores the band after the user confirms in a popup. Confirming sends a RestoreKeyReq of type
 * 0xff, whose sub-data is replaced by two fixed bytes, without waiting for a reply. It then clears
 * four options in AppConfig and shows a spinning loading popup. Three seconds later the popup
 * closes and the activity finishes. Reconnection is then switched off, the BLE link is dropped and
 * a default connection model is installed. The window is dimmed to alpha 0.5 while a popup is up,
 * and the shared dismiss listener restores 1.0.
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
import android.widget.TextView;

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

public class DeviceRestoreActivity extends DeviceBaseActivity {

    private OdmHandle odmHandle;
    private IBleManagerSrv iBleManagerSrv;

    /**
     * Shared by the confirm and loading popups, so any way either one closes brings the window
     * back to full opacity.
     */
    private final PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            setWindowBackground(1.0f);
        }
    };

    @Override
    protected void processClick(View view) {
        // Only the restore button is routed here; it opens the confirmation popup instead of
        // acting at once.
        if (view.getId() == R.id.restore_action) {
            showConfirmDialog();
        }
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_restore);
    }


    @Override
    public void initListener() {
        findViewById(R.id.restore_action).setOnClickListener(this);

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
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_restore, null);
        TextView confirm = (TextView) root.findViewById(R.id.btn_true);
        TextView cancel = (TextView) root.findViewById(R.id.btn_cancel);

        // Focusable popup (last argument true); taps outside it are not set to close it.
        final PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dr_action_button_bg));
        popupWindow.setOnDismissListener(mDismissListener);

        // Dims before showing; the dismiss listener undoes the dimming.
        setWindowBackground(0.5f);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes out with a null callback, so clearSettings runs right away
                // whatever the band answers.
                odmHandle.executeReqCmd(new RestoreKeyReq((byte) 0xff), null);
                clearSettings();
                // Dismissing resets alpha to 1.0 first; showLoadingWindow then dims it to 0.5
                // again.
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

        // Posted on the decor view, so it runs on the UI thread after 3 * 1000 = 3000 ms. Any
        // exception from dismiss is dropped, so finish and the disconnect steps still run.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(null != mPopupWindow)
                        mPopupWindow.dismiss();
                } catch (Exception e) {
                }
                finish();
                // Order: the need-connect flag is cleared, then the link is dropped, then the
                // default connection model replaces the current one.
                BleOperateManager.getInstance(MyApplication.getInstance()).setNeedConnect(false);
                if (iBleManagerSrv.isConnected())
                    iBleManagerSrv.disconnect();
                iBleManagerSrv.disconnect();
                iBleManagerSrv.setConnModel(new DefaultConnModel());
            }
        }, 3 * 1000);
    }


    /**
     * Inflates the restore loading layout and starts its animation before the popup is shown; the
     * popup uses the same settings and dismiss listener as the confirm popup.
     */
    private PopupWindow getLoadingWindow(Context context) {
        View loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_restore_loading, null);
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

    // key request carrying a fixed 0x66 0x66 payload
    private static class RestoreKeyReq extends SimpleKeyReq {
        /**
         * Passes the key type through unchanged; only the sub-data differs from a plain
         * SimpleKeyReq.
         */
        public RestoreKeyReq(byte keyType) {
            super(keyType);
        }

        /**
         * Overrides the SimpleKeyReq sub-data and returns a new array on each call, so no caller
         * can change what later requests carry.
         */
        @Override
        protected byte[] getSubData() {
            return new byte[]{0x66, 0x66};
        }
    }
}
