/*
 * Shows a QR code image for a device and lets the user save it. initUI inflates and binds the
 * layout, and initData starts a WeChatSportPresenter. The callbacks onLoadQrCodeSuccess and
 * onLoadQrCodeFailure receive the outcome of loading the code, and the save button then asks the
 * presenter to store it. The loaded bitmap, ticket and device id are written on the UI thread.
 */
package com.galdaro.xband.ui.activity.device;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.galdaro.xband.R;
import com.galdaro.xband.mvp.presenter.WeChatSportPresenter;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

public class WeChatSportActivity extends DeviceBaseActivity {

    private static final String TAG = "Jxr35";
    private WeChatSportPresenter mPresenter;
    /**
     * Non-null only after a successful load; onViewClicked uses it as the sign that a code is
     * ready to save.
     */
    private Bitmap mQrCodeBitmap;
    private String mQrTicket;
    private String mDeviceId;

    TitleBar mTitleBar;
    ImageView mQrCode;
    Button mSaveCode;

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void initUI() {
        Log.i(TAG, "initUI.. Thread: " + Thread.currentThread());
        setContentView(R.layout.activity_we_chat_sport);
        // Binding must follow setContentView, because the binding searches the window's decor view
        // for the title bar, the QR image and the save button.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mPresenter = new WeChatSportPresenter(this);
        mPresenter.start();

        mPresenter.verifyStoragePermissions();
    }

    @Override
    public void initListener() {
        // Relies on initUI having already bound mTitleBar; otherwise this call throws.
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    /**
     * With no bitmap yet, it shows a toast and saves nothing. A successful save disables the
     * button so the same code is not saved twice. A failed save leaves the button enabled for a
     * retry.
     */
    public void onViewClicked() {
        if (mQrCodeBitmap != null) {
            if (mPresenter.saveQrCode()) {
                Toast.makeText(this, R.string.x_band_device_087, Toast.LENGTH_SHORT).show();
                mSaveCode.setText(R.string.x_band_device_087);
                mSaveCode.setClickable(false);
                mSaveCode.setEnabled(false);
            } else {
                Toast.makeText(this, R.string.setting_qr_save_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.x_band_device_088, Toast.LENGTH_SHORT).show();
        }
    }

    public void onLoadQrCodeSuccess(final String deviceId, final String qrTicket, final Bitmap qrCode) {
        Log.i(TAG, "onLoadQrCodeSuccess.. deviceId: " + deviceId + ", qrTicket: " + qrTicket + ", Thread: " + Thread.currentThread());
        // The result may arrive on another thread, so the fields and the ImageView are updated
        // together on the UI thread. A click before this runnable runs still sees a null bitmap.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDeviceId = deviceId;
                mQrTicket = qrTicket;
                mQrCodeBitmap = qrCode;
                mQrCode.setImageBitmap(qrCode);
            }
        });
    }

    public void onLoadQrCodeFailure() {
        Log.i(TAG, "onLoadQrCodeFailure..");
    }

    private void playing() {
        int width = mQrCode.getWidth();
        int height = mQrCode.getHeight();
        ObjectAnimator animator = ObjectAnimator.ofInt(mSaveCode, "width", width, height);
        animator.setDuration(3000);
        animator.start();
    }

    private void jumpToWeixin() {
        try {
            Log.i(TAG, "jumpToWeixin.. mDeviceId: " + mDeviceId + ", mQrTicket: " + mQrTicket);
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            // Registration runs only when WeChat is installed, but the request below is sent
            // either way. Any SDK exception is caught and printed, and extMsg is null if no QR
            // code has loaded.
            if (iwxapi.isWXAppInstalled()) {
                iwxapi.registerApp("YOUR_WECHAT_REGISTER_APP_ID");
            }
            JumpToBizProfile.Req req = new JumpToBizProfile.Req();
            req.toUserName = "YOUR_WECHAT_ACCOUNT_ID";
            req.extMsg = mQrTicket;
            req.profileType = 1;
            iwxapi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
