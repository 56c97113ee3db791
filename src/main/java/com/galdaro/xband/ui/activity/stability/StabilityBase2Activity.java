/*
 * Shows a notification-access screen with one underlined link. Tapping the link checks two things:
 * whether this package appears in the system's enabled notification listeners, and whether
 * MyApplication reports its notification service running. A tip dialog follows. If access is off,
 * or access is on and the service is running, the dialog shows the notice text, and cancelling it
 * opens the listener settings and tries to set up the service. If access is on but the service is
 * not running, a different tip appears with no cancel action. mNoticeDialog carries the dialog
 * between taps.
 */
package com.galdaro.xband.ui.activity.stability;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

/**
 * 通知栏
 */

public class StabilityBase2Activity extends DeviceBaseActivity {


    /**
     * This serves only as the inflation parent for the dialog layout's params.
     */
    ViewGroup mLayout;
    TitleBar mTitleBar;
    TextView mToSettings;
    /**
     * A dialog still showing is reused; one that has been hidden is dropped and rebuilt on the
     * next call.
     */
    private Dialog mNoticeDialog;


    @Override
    protected void processClick(View v) {

    }


    @Override
    public void initUI() {
        setContentView(R.layout.activity_stability_base_2);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        mToSettings.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    /**
     * Only the settings link is handled, and other ids are ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.to_settings:
                toSettings();
                break;
        }
    }

    /**
     * 通知栏使用权
     */
    private void toSettings() {
        // The cases map as follows: not enabled gives false; enabled and not running gives true;
        // enabled and running gives false. For example, enabled=true and isRunning=false calls
        // showNoticeDialog(true).
        boolean isEnable = isNotificationListenerEnabled();
        boolean isRunning = MyApplication.isNotificationServiceRunning(this);
        Log.i("DeviceBaseActivity", "========[稳定性设置] enabled: " + isEnable + ", isRunning: " + isRunning);
        if (!isEnable) {
            showNoticeDialog(false);
        } else {
            if (!isRunning) {
                showNoticeDialog(true);
            } else {
                showNoticeDialog(false);
            }
        }
    }

    /**
     * 判断通知监听是否开启
     */
    private boolean isNotificationListenerEnabled() {

        String pkgName = getPackageName();

        // The secure setting holds flattened component names joined by colons, and an empty or
        // null value returns false.
        final String flat = Settings.Secure.getString(getContentResolver(),

                "enabled_notification_listeners");

        if (!TextUtils.isEmpty(flat)) {

            final String[] names = flat.split(":");

            for (int i = 0; i < names.length; i++) {

                // unflattenFromString gives null for an entry it cannot parse, and such an entry
                // is skipped.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);

                if (cn != null) {

                    // Only the package is compared, so any listener component of this package
                    // counts as enabled.
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {

                        return true;

                    }

                }

            }
        }

        return false;
    }


    /**
     * The lint suppression covers isDestroyed, which needs API 17.
     */
    @SuppressLint("NewApi")
    private void showNoticeDialog(final boolean isCheckService) {
        Log.i("DeviceBaseActivity", "showNoticeDialog.. enable: " + isCheckService);
        // Nothing is shown once the activity is finishing or destroyed, since showing a dialog on
        // a gone window throws.
        if (!isFinishing() && !isDestroyed()) {
            // The dialog is rebuilt on each call that finds it hidden, so the text and cancel
            // behaviour follow the current isCheckService.
            if (mNoticeDialog != null && !mNoticeDialog.isShowing()) {
                mNoticeDialog = null;
            }
            if (mNoticeDialog == null) {
                // The anonymous Builder subclass configures the content view and listeners in its
                // instance initializer.
                AlertDialog.Builder builder = new AlertDialog.Builder(this) {
                    {
                        // The view is inflated with mLayout's layout params but not attached to
                        // it.
                        final View view = LayoutInflater.from(StabilityBase2Activity.this.getApplication()).inflate(R.layout.dialog_tip, mLayout, false);

                        ((TextView) view.findViewById(R.id.tip)).setText(
                                isCheckService ? R.string.x_band_device_109 : R.string.permission_notice

                        );

                        // OK cancels rather than dismisses, so the cancel listener below fires.
                        // With isCheckService true, no such listener is set and OK just closes.
                        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (StabilityBase2Activity.this.mNoticeDialog != null) {
                                    StabilityBase2Activity.this.mNoticeDialog.cancel();
                                }
                            }
                        });
                        setView(view);
                        if (!isCheckService) {
                            setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    try {
                                        // The action is given as a literal string. If no screen
                                        // handles it, the exception is logged, and service setup
                                        // is still tried afterwards.
                                        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                                    } catch (ActivityNotFoundException e) {
                                        Log.i("DeviceBaseActivity", "通知使用权界面不存在.. e: " + e);
                                    }
                                    MyApplication.trySetupNotifyService(StabilityBase2Activity.this);
                                }
                            });
                        }

                    }
                };

                mNoticeDialog = builder.create();
            }
            mNoticeDialog.show();
        }

    }
}
