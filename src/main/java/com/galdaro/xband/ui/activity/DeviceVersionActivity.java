/*
 * Shows the band's current firmware version next to the newest one offered by a web server, and
 * starts a firmware download that ends in an OTA hand-off. On resume the firmware and hardware
 * versions come either from the DeviceCache entry under key 2 or from two Bluetooth reads, whose
 * callbacks count down mGetReceiver. Once both reads have answered, the versions are cached and
 * two OkHttp queries are sent. Their callbacks fill mCurrentDfuInfo and mNewestDfuInfo and change
 * views only through runOnUiThread. The update click gives mNewestDfuInfo to DeviceOTAPresenter,
 * which reports progress, failure or OTA start back through the DeviceOTAView methods.
 */
package com.galdaro.xband.ui.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iwown.awlog.AwLog;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.IBleManagerSrv;
import com.lanriren.ble.ble_base_srv.DeviceInfoHandle;
import com.lanriren.ble.ble_base_srv.IOpResponse;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.DfuInfo;
import com.galdaro.xband.cache.VersionEntity;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.dfu.DeviceInfoHelper;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.presenter.DeviceOTAPresenter;
import com.galdaro.xband.ui.activity.base.DeviceBaseActivity;
import com.galdaro.xband.ui.view.ProgressTextView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.NetworkUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Functions: 设备版本
 */

public class DeviceVersionActivity extends DeviceBaseActivity implements DeviceOTAPresenter.DeviceOTAView {

    private TextView mTvCurrentVersion, mTvNewestVersion;
    private TextView mFirmwareUpdate;
    private ProgressTextView mFirmwareProgress;
    private ImageView mNeedUpgradeView;
    private Button mBtnCurrentVersionIntroduction, mBtnNewestVersionIntroduction;

    private VersionEntity mEntity;
    private DeviceOTAPresenter mPresenter;
    private IBleManagerSrv iBleManagerSrv;
    private DfuInfo mNewestDfuInfo;
    private DfuInfo mCurrentDfuInfo;
    /**
     * Counts outstanding Bluetooth reads. Every success or failure callback decrements it, and
     * whichever callback brings it to zero closes the dialog.
     */
    private int mGetReceiver = 2; // 2 获取hardware, software 信息完成后 才更新界面
    /**
     * Bound to the main looper; used only to post the delayed close after a download failure.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The failure dialog, created on the first failure and reused afterwards.
     */
    private Dialog mDialog;


    @Override
    public void initUI() {
        setContentView(R.layout.activity_firmware_version);
        mPageName = getClass().getSimpleName();
        mBtnCurrentVersionIntroduction = (Button) findViewById(R.id.btn_current_version);
        mBtnNewestVersionIntroduction = (Button) findViewById(R.id.btn_newest_version);
        mTvCurrentVersion = (TextView) findViewById(R.id.tv_current_version);
        mTvNewestVersion = (TextView) findViewById(R.id.tv_newest_version);
        mFirmwareUpdate = (TextView) findViewById(R.id.update);
        mFirmwareProgress = (ProgressTextView) findViewById(R.id.progress);
        mNeedUpgradeView = (ImageView) findViewById(R.id.im_need_upgrade);
    }

    @Override
    public void initData() {
        iBleManagerSrv = BleOperateManager.getInstance(MyApplication.getInstance());
        mPresenter = new DeviceOTAPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a connected band nothing below can be read, so the page closes before touching
        // the cache or issuing requests.
        if (!iBleManagerSrv.isConnected()) {
            showToast(R.string.personal_center_015);
            finish();
            return;
        }
        // Key 2 holds the VersionEntity cached by onGetVersionSucceed or the device tab. With a
        // cached entity that has both versions the Bluetooth reads are skipped and the web
        // queries run right away; a half-filled one is read again, keeping its other fields.
        Object obj = DeviceCache.getInstanse().get(2);
        if (obj instanceof VersionEntity) {
            mEntity = (VersionEntity) obj;
        }
        if (obj instanceof VersionEntity && !TextUtils.isEmpty(mEntity.fwVersion)
                && !TextUtils.isEmpty(mEntity.hwVersion)) {
            updateCurrentView();
            queryCurrentInfo();
            queryLatestInfo();
        } else {
            // Reset so that a later resume after an earlier or partial read waits for both new
            // replies again.
            mGetReceiver = 2;
            iBleManagerSrv.execute(DeviceInfoHandle.getReadFwRequest(), fwOpResponse);
            iBleManagerSrv.execute(DeviceInfoHandle.getReadHwRequest(), hwOpResponse);
            // Shown after both reads are queued; either callback path dismisses it once the
            // counter reaches zero.
            showMyDialog();
        }
    }

    /**
     * Only the firmware version is displayed; the hardware version serves only as a query
     * parameter.
     */
    private void updateCurrentView() {
        mTvCurrentVersion.setText(mEntity.fwVersion);
    }

    //去webServer请求 hardware version and appVersion 对应软件版本，
    private void queryCurrentInfo() {
        // Both versions are required; if either is empty no request is sent and the
        // current-version introduction button is not enabled by this code.
        if (!TextUtils.isEmpty(mEntity.fwVersion) && !TextUtils.isEmpty(mEntity.hwVersion)) {
            OkHttpUtils.getSpecVersion(mGetCurrentVersion, mEntity.hwVersion, mEntity.fwVersion);
        }
    }

    //去webServer请求 hardware version 最新版本
    private void queryLatestInfo() {
        // Same guard as queryCurrentInfo; without a request the newest-version text and the update
        // button keep their previous state.
        if (!TextUtils.isEmpty(mEntity.fwVersion) && !TextUtils.isEmpty(mEntity.hwVersion)) {
            OkHttpUtils.getRecentVersion(mGetRecentVersion, mEntity.hwVersion, mEntity.fwVersion);
        }
    }

    @Override
    public void initListener() {
        mBtnCurrentVersionIntroduction.setOnClickListener(this);
        mBtnNewestVersionIntroduction.setOnClickListener(this);
        mFirmwareUpdate.setOnClickListener(this);
        // The title bar's left image closes the page the same way the back handling does, but
        // without clearing the presenter here.
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_current_version:
                if (NetworkUtil.isNetworkConnected(this)) {
                    // mCurrentDfuInfo stays null until mGetCurrentVersion has parsed a reply.
                    VersionIntroductionActivity.start(this, mCurrentDfuInfo);
                } else {
                    showToast(R.string.personal_center_081);
                }
                break;
            case R.id.btn_newest_version:
                //标记用户已点击版本的说明
                AppConfig.setLatestDescClicked(true);
                // The badge is hidden and the flag is stored before any check below, so both stick
                // even when the click is then rejected.
                mNeedUpgradeView.setVisibility(View.INVISIBLE);
                if (NetworkUtil.isNetworkConnected(this)) {
                    VersionIntroductionActivity.start(this, mNewestDfuInfo);
                } else {
                    showToast(R.string.personal_center_081);
                }
                break;
            case R.id.update:
                //标记用户已点击版本升级
                AppConfig.setUpgradeButtonClicked(true);
                mNeedUpgradeView.setVisibility(View.INVISIBLE);

                // Checks run in order: connection, then the cached value under key 3, then
                // network. The first one that fails shows its toast and returns.
                if (!iBleManagerSrv.isConnected()) {
                    showToast(R.string.mingle_text_058);
                    return;
                }
                Object value = DeviceCache.getInstanse().get(3);
                // Only an Integer below 30 blocks the update: 29 stops here, 30 passes, and a
                // missing or non-Integer value never blocks.
                if (value != null && value instanceof Integer && (int) value < 30) {
                    showToast(R.string.xman_band_013);
                    return;
                }
                if (!NetworkUtil.isNetworkConnected(this)) {
                    showToast(R.string.personal_center_081);
                    return;
                }

                //如果当前版本或服务器版本一个没获取到就不让升级
                if (mTvCurrentVersion.getText().toString().trim().equals("- -") ||
                        mTvNewestVersion.getText().toString().trim().equals("- -")) {

                } else {
                    // Reached only when neither version text is the "- -" placeholder, which
                    // mGetRecentVersion writes when the server's version is empty. The DfuInfo
                    // must be set before startDownloadFile.
                    mPresenter.setDfuInfo(mNewestDfuInfo);
                    mPresenter.startDownloadFile();
                    // The button is swapped for the progress view at 0%. onUpdate advances it, and
                    // onStartOTA swaps the two back.
                    mFirmwareUpdate.setVisibility(View.GONE);
                    mFirmwareProgress.setVisibility(View.VISIBLE);
                    mFirmwareProgress.setProgress(0);
                    mFirmwareProgress.setText(new StringBuilder().append(getString(R.string.personal_center_011)).append(" 0%"));
                }
                break;
        }
    }

    /**
     * optString yields an empty string for absent keys, so every field is non-null. For example,
     * {"version":"1.2"} gives an empty URL, date and description.
     */
    private DfuInfo populateDfuInfo(JSONObject jsonObject) {
        DfuInfo dfuInfo = new DfuInfo();
        String downloadUrl = jsonObject.optString("download-url");
        String date = jsonObject.optString("date");
        String desc = jsonObject.optString("desc");
        String version = jsonObject.optString("version");
        dfuInfo.setDownloadUrl(downloadUrl);
        dfuInfo.setDate(date);
        dfuInfo.setDesc(desc);
        dfuInfo.setVersion(version);
        return dfuInfo;
    }

    /**
     * Firmware read. onReceivedData counts one success, and onOpResult counts a failure only for a
     * non-GATT_SUCCESS result.
     */
    private IOpResponse<DeviceInfoHandle, String> fwOpResponse = new IOpResponse<DeviceInfoHandle, String>() {
        @Override
        public void onReceivedData(String data) {
            // Either read may answer first, so whichever arrives first creates the entity and the
            // other fills in its own field.
            if (mEntity == null) {
                mEntity = new VersionEntity();
            }
            mEntity.fwVersion = data;
            onGetVersionSucceed();
        }

        @Override
        public void onOpResult(int result) {
            if (result != BluetoothGatt.GATT_SUCCESS) {
                onGetVersionFailed();
            }
        }
    };

    /**
     * Hardware read, handled the same way as fwOpResponse but writing hwVersion.
     */
    private IOpResponse<DeviceInfoHandle, String> hwOpResponse = new IOpResponse<DeviceInfoHandle, String>() {
        @Override
        public void onReceivedData(String data) {
            if (mEntity == null) {
                mEntity = new VersionEntity();
            }
            mEntity.hwVersion = data;
            onGetVersionSucceed();
        }

        @Override
        public void onOpResult(int result) {
            if (result != BluetoothGatt.GATT_SUCCESS) {
                onGetVersionFailed();
            }
        }
    };

    /**
     * Traced example: if fw succeeds (2 to 1) and hw succeeds (1 to 0), the queries run. If fw
     * fails first (2 to 1) and hw then succeeds (1 to 0), this branch still runs, but both queries
     * skip because fwVersion is empty.
     */
    public void onGetVersionSucceed() {
        if ((--mGetReceiver) <= 0) {
            dismissMyDialog();
            // The entity is cached even when one read failed. The next onResume re-reads a
            // half-filled entity because of its emptiness check.
            DeviceCache.getInstanse().put(2, mEntity);
            updateCurrentView();
            queryCurrentInfo();
            queryLatestInfo();
        }
    }

    /**
     * A failure only closes the dialog at zero; it never caches or queries.
     */
    public void onGetVersionFailed() {
        --mGetReceiver;
        if (mGetReceiver <= 0) {
            dismissMyDialog();
        }
        KLog.e("onGetVersionFailed");
    }


    @Override
    public void onDisconnectBle() {
        // Losing the band connection ends the page, including any download shown in progress.
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("DeviceBaseActivity", "DeviceVersion.. KEYCODE_BACK.. onKeyUp");
            // The presenter is cleared before finishing; onDestroy clears it again.
            mPresenter.clear();
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        Log.i("DeviceBaseActivity", "DeviceVersion.. onDestroy..");
        mPresenter.clear();
        super.onDestroy();
    }

    @Override
    public void onUpdate(final int value) {
        Log.i("DeviceBaseActivity", "DeviceVersion.. onUpdate.. value: " + value);
        // The presenter may call this off the main thread, so the view work is posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, value 45 shows the label followed by "45%", with no space, unlike
                // the initial " 0%".
                mFirmwareProgress.setText(new StringBuilder().append(getString(R.string.personal_center_011)).append(value).append("%"));
                mFirmwareProgress.setProgress(value);
            }
        });
    }

    @Override
    public void onDownloadFailure() {
        Log.i("DeviceBaseActivity", "DeviceVersion.. onDownloadFailure.. ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFailureDialog();
            }
        });
    }

    private void showFailureDialog() {
        // The anonymous Builder's initializer inflates dialog_tip and wires its ok button to
        // cancel mDialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this) {
            {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip, null);
                view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mDialog != null) {
                            mDialog.cancel();
                        }
                    }
                });
                setView(view);
            }
        };
        // The dialog is shown only while the activity is alive. After the first creation, builders
        // from later calls are discarded and the stored dialog is shown again.
        if (!isFinishing() && !isDestroyed()) {
            if (mDialog == null) {
                mDialog = dialog.create();
            }
            mDialog.show();
        }
        // Three seconds after any failure the dialog is cancelled and the page finishes, whether
        // or not the dialog was shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDialog != null) {
                    mDialog.cancel();
                }
                finish();
            }
        }, 3000);
    }

    @Override
    public void onStartOTA() {
        Log.i("DeviceBaseActivity", "DeviceVersion.. onStartOTA.. ");
        // The button and progress view are restored before FirmwareOtaUpdateActivity is opened
        // with the newest DfuInfo.
        mFirmwareUpdate.setVisibility(View.VISIBLE);
        mFirmwareProgress.setVisibility(View.GONE);
        FirmwareOtaUpdateActivity.start(this, mNewestDfuInfo, false, true);
        showToast(getString(R.string.personal_center_060));
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * onFailure is empty, so a network error leaves the newest-version text, the button and the
     * badge untouched.
     */
    private final com.squareup.okhttp.Callback mGetRecentVersion = new com.squareup.okhttp.Callback() {

        @Override
        public void onFailure(final Request request, final IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            final int code = response.code();
            // The body can be read once; string() consumes it, so result is reused for logging and
            // parsing.
            final String result = response.body().string();
            Log.i("DeviceBaseActivity", "New Version onResponse.. code: " + code + ", body: " + result);
            // Only a 200 reply is parsed; any other code is ignored without changing views.
            if (code == 200) {
                KLog.json("" + result);
                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    mNewestDfuInfo = populateDfuInfo(jsonObject);
                    String lastVersion = mNewestDfuInfo.getVersion();
                    // The latest version is stored under the hardware version read from AppConfig,
                    // not the one in mEntity.
                    AppConfig.setLastVersion(AppConfig.getCurrentHVersion(), lastVersion);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty or missing version shows "- -", which later makes the
                            // update click do nothing.
                            mTvNewestVersion.setText(jsonObject.optString("version").equals("") ? "- -" : jsonObject.optString("version"));
                            // Plain text equality decides visibility: "1.0.5" against "1.0.5"
                            // hides the button, and any textual difference shows it, whichever
                            // version is higher.
                            if (TextUtils.equals(mTvNewestVersion.getText(), mTvCurrentVersion.getText())) {
                                mFirmwareUpdate.setVisibility(View.GONE);
                            } else {
                                mFirmwareUpdate.setVisibility(View.VISIBLE);
                            }
                            mBtnNewestVersionIntroduction.setEnabled(true);
                            //如果当前版本和最新版本不一致则显示小标记以表明可更新
                            if (DeviceInfoHelper.isNoticeNeedShow()) {
                                // The badge follows DeviceInfoHelper.isNoticeNeedShow,
                                // independently of the comparison above.
                                mNeedUpgradeView.setVisibility(View.VISIBLE);
                            } else {
                                mNeedUpgradeView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A parse error leaves mNewestDfuInfo as it was and touches no views.
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * The current version text comes from the band or the cache. This reply only supplies
     * mCurrentDfuInfo and enables its introduction button.
     */
    private final com.squareup.okhttp.Callback mGetCurrentVersion = new com.squareup.okhttp.Callback() {

        @Override
        public void onFailure(final Request request, final IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            final int code = response.code();
            final String result = response.body().string();
            Log.i("DeviceBaseActivity", "Curr Version onResponse.. code: " + code + ", body: " + result);
            // For any non-200 code the method returns without changing mCurrentDfuInfo or the
            // button.
            if (code != 200) {
                try {
                    final JSONObject jsonObject = new JSONObject(result);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            AwLog.i("DevTag", "" + result);
            try {
                final JSONObject jsonObject = new JSONObject(result);
                if (!TextUtils.isEmpty(result)) {
                    // Kept for the current-version introduction button, which this response
                    // enables.
                    mCurrentDfuInfo = populateDfuInfo(jsonObject);
                }
                KLog.e("后台返回的数据", jsonObject.optString("version") + "-------");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Enabled after any parsable 200 reply, even when its version field is
                        // empty.
                        mBtnCurrentVersionIntroduction.setEnabled(true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
