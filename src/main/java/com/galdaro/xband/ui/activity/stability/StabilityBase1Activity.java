/*
 * Shows a permissions screen with two underlined text links. One asks at runtime for whichever of
 * storage, coarse location, camera, phone state and contacts the app does not yet hold. The other
 * opens the system details page for this app. ButterKnife.bind in initUI fills the view fields, so
 * initData and initListener depend on that binding having happened first. Taps reach onViewClicked
 * through the generated binding, and the title bar's left image closes the screen.
 */
package com.galdaro.xband.ui.activity.stability;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限
 */

public class StabilityBase1Activity extends DeviceBaseActivity {


    /**
     * These are filled by ButterKnife.bind in initUI, and they are null before that call and after
     * the binding is unbound.
     */
    TitleBar mTitleBar;
    TextView mRequest;
    TextView mToSettings;

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initUI() {

        setContentView(R.layout.activity_stability_base_1);

        // Binding has to follow setContentView, because the binder looks the ids up in the
        // window's views and throws if a required one is missing.
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // setFlags writes the paint's whole flag word, not just the underline bit, so both links
        // draw underlined to mark them as tappable.
        mRequest.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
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
     * The binding's debounced listeners call this for both link ids, and any other id falls
     * through the switch unhandled.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.request:
                requestPermissions();
                break;
            case R.id.to_settings:
                toSettings();
                break;
        }
    }

    /**
     * On API 23 and up, this gathers only the permissions not yet granted and asks for all of them
     * in one request with code 1. For example, if only camera and contacts are missing, it
     * requests {CAMERA, READ_CONTACTS}. Below API 23 it does nothing.
     */
    private void requestPermissions() {
        //动态权限检测申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_CONTACTS);
            }

            Log.i("DeviceBaseActivity", "============[申请应用权限]permissions: " + permissions);
            // An empty list skips the request, so a tap after everything is granted shows nothing.
            if (permissions.size() > 0) {
                String[] p = new String[permissions.size()];
                permissions.toArray(p);
                requestPermissions(p, 1);
            }
        }
    }

    /**
     * 打开悬浮窗权限设置界面
     */
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1);
    }

    /**
     * 跳转设置界面
     */
    private void toSettings() {
        // This opens the system page for this package, where permissions denied earlier can be
        // granted by hand.
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(localIntent);
    }

}
