/*
 * Builds a stability-settings screen. initData picks a guide JSON asset by device maker, SDK level
 * and app package, parses it into GlideBean items, and shows them in a vertical RecyclerView
 * through QuickAdapter. The adapter calls back clickView, which opens this app's details page when
 * IntentWrapper reports no white-list entries. onViewClicked routes five button ids to the
 * permission, notification, lock-screen and two further sub-screens. onResume re-checks the
 * battery exemption on every return to the screen.
 */
package com.galdaro.xband.ui.activity.stability;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.iwown.awlog.AwLog;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.activity.stability.adapter.QuickAdapter;
import com.galdaro.xband.ui.activity.stability.bean.GlideBean;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.FileUtils;
import com.galdaro.xband.utils.IntentWrapper;
import com.galdaro.xband.utils.JsonUtils;
import com.galdaro.xband.utils.PhoneUtil;

import java.util.ArrayList;

/**
 * Picks an asset list of guide steps by phone maker and package, and asks once for battery-optimisation
 * exemption when the screen first resumes without it.
 */
public class StabilitySettingsActivity extends DeviceBaseActivity implements QuickAdapter.ItemClickListener {


    /**
     * ButterKnife fills these in initUI, and initData dereferences recyclerView, so binding must
     * already have happened.
     */
    TitleBar mTitleBar;
    RecyclerView recyclerView;

    /**
     * This holds this activity as the Context used for package-name lookups.
     */
    private Context _mActivity;
    private QuickAdapter adapter;
    /**
     * The flag is per instance, so a recreated activity starts false and can prompt again.
     */
    private boolean batteryPromptShown;

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void initUI() {
        setContentView(R.layout.activity_stability_settings);
        _mActivity = this;
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        // The maker string is matched case-insensitively against "HuaWei" and "samsung". A null
        // value matches neither and takes the last branch.
        String phone = PhoneUtil.getPhoneInfo();
        AwLog.e("ExampleDev", phone + "----" + PhoneUtil.getSDKInt());
        ArrayList<GlideBean> list = new ArrayList<>();
        // On Huawei, the tecno watch package and com.galdaro.xband each get their own asset, and
        // any other package gets huawei.json.
        if ("HuaWei".equalsIgnoreCase(phone)) {
            if ("com.galdaro.tecno.watch".equalsIgnoreCase(PhoneUtil.getAppPackageName(this))) {
                list = JsonUtils.getListJson(FileUtils.getFromAssets(this, "huawei_t.json"), GlideBean.class);
            } else if ("com.galdaro.xband".equalsIgnoreCase(PhoneUtil.getAppPackageName(this))) {
                list = JsonUtils.getListJson(FileUtils.getFromAssets(this, "huawei_c.json"), GlideBean.class);
            } else {
                list = JsonUtils.getListJson(FileUtils.getFromAssets(this, "huawei.json"), GlideBean.class);
            }
        } else if ("samsung".equalsIgnoreCase(phone)) {
            // The test is strictly greater than 26. So a Samsung phone on SDK 28 running
            // com.galdaro.xband gets sumsang2.json, while the same phone on SDK 26 gets
            // sumsang1.json.
            if (PhoneUtil.getSDKInt() > 26) {
                if ("com.galdaro.tecno.watch".equalsIgnoreCase(PhoneUtil.getAppPackageName(this))) {
                    list = JsonUtils.getListJson(FileUtils.getFromAssets(this, "sumsang2_t.json"), GlideBean.class);
                } else {
                    list = JsonUtils.getListJson(FileUtils.getFromAssets(this, "sumsang2.json"), GlideBean.class);
                }
            } else {
                if ("com.galdaro.tecno.watch".equalsIgnoreCase(PhoneUtil.getAppPackageName(this))) {
                    list = JsonUtils.getListJson(FileUtils.getFromAssets(this, "sumsang1_t.json"), GlideBean.class);
                } else {
                    list = JsonUtils.getListJson(FileUtils.getFromAssets(this, "sumsang1.json"), GlideBean.class);
                }
            }
        } else {
            // Makers other than Huawei and Samsung get otherc.json for com.galdaro.xband and
            // other.json for every other package.
            if ("com.galdaro.xband".equalsIgnoreCase(PhoneUtil.getAppPackageName(this))) {
                list = JsonUtils.getListJson(FileUtils.getFromAssets(this, "otherc.json"), GlideBean.class);
            } else {
                list = JsonUtils.getListJson(FileUtils.getFromAssets(this, "other.json"), GlideBean.class);
            }
        }
        adapter = new QuickAdapter(list);
        // Item clicks in the list come back to clickView through this listener.
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but the exemption prompt is shown only once per screen instance,
        // so declining it does not bring it straight back.
        boolean b = checkPermission();
        if (!b && !batteryPromptShown) {
            batteryPromptShown = true;
            openBatteryWhiteList();
        }
    }

    /**
     * On API 23 and up, this opens the system dialog asking to exempt this package from battery
     * optimisation, with request code 888. Any exception from starting it, such as no handler for
     * the action, is caught and printed.
     */
    private void openBatteryWhiteList() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AwLog.i("ExampleDev", "22222");
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + _mActivity.getPackageName()));
                startActivityForResult(intent, 888);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 23 this returns false. onResume then sets the flag and calls openBatteryWhiteList,
     * which does nothing on that level.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            boolean b = powerManager.isIgnoringBatteryOptimizations(_mActivity.getPackageName());
            return b;
        }
        return false;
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
     * Five ids each start their sub-screen, and any other id is ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.base1:
                startActivity(new Intent(this, StabilityBase1Activity.class));
                break;
            case R.id.base2:
                startActivity(new Intent(this, StabilityBase2Activity.class));
                break;
            case R.id.base3:
                startActivity(new Intent(this, StabilityBase3Activity.class));
                break;
            case R.id.stability_2_1:
                startActivity(new Intent(this, Stability_2_1_Activity.class));
                break;
            case R.id.stability_2_2:
                startActivity(new Intent(this, Stability_2_2_Activity.class));
                break;
        }
    }

    @Override
    public void clickView() {
        // This acts only when whiteListMatters returns an empty list: it shows a toast, then opens
        // the app details page.
        if (IntentWrapper.whiteListMatters(this).size() <= 0) {
            Toast.makeText(this, R.string.background_toast_info, Toast.LENGTH_SHORT).show();
            Intent mIntent = new Intent();
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                // The two conditions cover every SDK value. 9 and up uses the public app-details
                // action. 8 and below targets the older settings component and passes the package
                // as an extra.
                if (Build.VERSION.SDK_INT >= 9) {
                    mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    mIntent.setData(Uri.fromParts("package", MyApplication.getInstance().getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    mIntent.setAction(Intent.ACTION_VIEW);
                    mIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    mIntent.putExtra("com.android.settings.ApplicationPkgName", MyApplication.getInstance().getPackageName());
                }
                // The intent starts from the application context, which is why NEW_TASK is set
                // above.
                MyApplication.getInstance().startActivity(mIntent);
            } catch (Exception e) {

                // If starting the details page throws, this falls back to the top-level settings
                // screen.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intent);
                e.printStackTrace();


            }
        }
    }
}
