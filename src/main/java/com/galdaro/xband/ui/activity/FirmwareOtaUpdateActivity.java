/*
 * Runs a firmware update for the band and shows its progress. Without a downloaded file it has
 * DeviceOTAPresenter fetch one and report back through the DeviceOTAView callbacks; once
 * onStartOTA arrives, or at once when launched with hasDownFile, it may switch the device into DFU
 * mode and starts the transfer three seconds later. The transfer is a chain of DfuHandle calls:
 * each successful step reported to dfuOpResult triggers the next one. A main-looper Handler
 * carries the delayed start, a stall watchdog and the dialog timeouts. mInOTA blocks leaving the
 * screen during the transfer, and mDfuMode lets a BLE reconnect start the transfer.
 */
package com.galdaro.xband.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.lanriren.api.DfuHandle;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.SimpleKeyReq;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.DfuInfo;
import com.galdaro.xband.event.StartConnectRightNow;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.mvp.presenter.DeviceOTAPresenter;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.ProgressCircle;
import com.galdaro.xband.ui.view.ProgressTextView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.NetworkUtil;
import com.galdaro.xband.utils.WeakUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class FirmwareOtaUpdateActivity extends HomeBaseActivity implements DeviceOTAPresenter.DeviceOTAView {
    private TextView mProgress;
    private ProgressTextView mProgressBg;
    private TitleBar mTitleBar;
    private TextView mTvDfu;
    private TextView mUpdateTip;
    /**
     * Progress text seen at the watchdog's previous run; the watchdog compares it with the current
     * text to detect a stall.
     */
    private String dfuProgressPercent = "";
    /**
     * Posted tasks run on the UI thread, so they may touch views; onDestroy removes all of them at
     * once.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Chooses in initData between downloading first and starting the transfer directly;
     * tryStartOta also requires it.
     */
    private boolean mHasDownFile = false;
    private boolean mConnect = true;
    /**
     * When true, the command that switches the device into DFU mode is not sent before the
     * transfer.
     */
    private boolean mStartNow = false;

    private DeviceOTAPresenter mOtaPresenter;

    private Dialog dialog;

    /**
     * Intent extra keys written by both start overloads and read back in initUI.
     */
    private static final String DFU_INFO = "dfu_info";
    private static final String START_RIGHT = "start_right";
    private static final String HAS_DOWN_FILE = "has_down_file";

    private DfuInfo mDfuInfo;
    private ProgressCircle mProgressCircle;
    private DfuHandle dfuHandle;

    /**
     * Leaves HAS_DOWN_FILE unset, so initUI reads false and the firmware is downloaded before the
     * transfer.
     */
    public static void start(Context context, DfuInfo info, boolean startNow) {
        Intent intent = new Intent(context, FirmwareOtaUpdateActivity.class);
        intent.putExtra(DFU_INFO, info);
        intent.putExtra(START_RIGHT, startNow);
        context.startActivity(intent);
    }

    /**
     * With hasDownFile true, initData skips the download and schedules the transfer three seconds
     * after the screen opens.
     */
    public static void start(Context context, DfuInfo info, boolean startNow, boolean hasDownFile) {
        Intent intent = new Intent(context, FirmwareOtaUpdateActivity.class);
        intent.putExtra(DFU_INFO, info);
        intent.putExtra(START_RIGHT, startNow);
        intent.putExtra(HAS_DOWN_FILE, hasDownFile);
        context.startActivity(intent);
    }

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_firware_update);
        initTitleBar();
        // The DfuHandle works over the application-wide BleOperateManager instance.
        dfuHandle = new DfuHandle(BleOperateManager.getInstance(MyApplication.getInstance()));
        mDfuInfo = (DfuInfo) getIntent().getSerializableExtra(DFU_INFO);
        // Missing extras default to false.
        mStartNow = getIntent().getBooleanExtra(START_RIGHT, false);
        mHasDownFile = getIntent().getBooleanExtra(HAS_DOWN_FILE, false);

        mProgressCircle = findViewById(R.id.progress_circle);
        mProgressCircle.postInvalidate();
        mProgressBg = findViewById(R.id.progress_bg);
        mProgressBg.setPortrait(true);
        mProgress = findViewById(R.id.progress);
        mProgress.setText(R.string.xman_band_016);
        mUpdateTip = findViewById(R.id.update_tip);
        mTvDfu = findViewById(R.id.tv_dfu_hint);
    }

    /**
     * DfuHandle reports each step and its progress here; views are touched only inside
     * runOnUiThread.
     */
    private DfuHandle.IOpResult dfuOpResult = new DfuHandle.IOpResult() {
        @Override
        public void onActionResult(int action, final int status) {
            // status 0: the step succeeded, so move on to the next DFU step
            if (status == 0) {
                // A successful result for action 1, 2 or 3 starts init, sendPacket or check in
                // turn, and action 4 finishes; a successful result for any other action is
                // ignored.
                switch (action) {
                    case 1:
                        dfuHandle.init();
                        break;
                    case 2:
                        dfuHandle.sendPacket();
                        break;
                    case 3:
                        dfuHandle.check();
                        break;
                    case 4:
                        // After the final step the link is released, the UI is forced to 100% and
                        // the success dialog shown, and only one second later is the app
                        // disconnected, also when the screen has been left meanwhile.
                        dfuHandle.endAndRelease();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgress.setText("100%");
                                mProgressCircle.setPercentage(100);
                                mProgressCircle.invalidate();

                                showResultDialog(true);
                            }
                        });
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                appDisconnect();
                            }
                        }, 1000);
                        break;
                }
            } else {
                // A non-zero status from any step counts as failure: the failure text and result
                // dialog are shown and the device is disconnected at once, without the one-second
                // delay used on success.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setText(R.string.xman_band_017);

                        showResultDialog(false);
                        appDisconnect();
                    }
                });
            }
        }

        @Override
        public void onProgress(final int percentage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgress.setText(percentage + "%");
                    mProgressCircle.setPercentage(percentage);
                    mProgressCircle.invalidate();
                }
            });
        }
    };

    /**
     * The back arrow follows the same rule as the back key in onKeyUp: it is ignored while mInOTA
     * is set.
     */
    private void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                if (!mInOTA) {
                    if (mOtaPresenter != null) {
                        mOtaPresenter.clear();
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Paired with WeakUtils.sleepPower in onDestroy.
        WeakUtils.weakPower(this);
        // finish() does not return, so the method returns explicitly when there is no network.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showToast(getString(R.string.personal_center_081));
            finish();
            return;
        }

        Log.i("Jxr35", "initData.. mHasDownFile: " + mHasDownFile);
        // File already on disk: optional DFU-mode switch, watchdog first run after 30 s, transfer
        // start after 3 s, the same sequence that onStartOTA schedules after a download.
        if (mHasDownFile) {
            // The mode switch posts StartConnectRightNow, sends SimpleKeyReq with no callback and
            // sets mDfuMode, so a later onConnectBle calls tryStartOta.
            if (DeviceFeatures.isSupportSinglePageOta() && !mStartNow) {
                EventBus.getDefault().post(new StartConnectRightNow());
                SimpleKeyReq req = new SimpleKeyReq((byte) 0x0F);
                OdmHandle.getInstance(this).executeReqCmd(req, null);
                mDfuMode = true;
            }
            mHandler.postDelayed(runnable, 30000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startOta();
                }
            }, 3000);
        } else {
            // Progress of the download arrives in onUpdate, failure in onDownloadFailure.
            mOtaPresenter = new DeviceOTAPresenter(this);
            mOtaPresenter.setDfuInfo(mDfuInfo);
            mOtaPresenter.startDownloadFile();
            mProgressBg.setVisibility(View.VISIBLE);
            mTitleBar.setLeftImageVisibility(View.VISIBLE);
            mUpdateTip.setText(R.string.xman_band_016);
        }
    }

    /**
     * Stall watchdog: if the progress text equals the text seen at the previous run, the update is
     * abandoned; otherwise it remembers the text and checks again 40 s later. Example: the first
     * run at 30 s sees "12%" against "" and re-arms; if the text is still "12%" at 70 s, the
     * screen closes with a failure toast.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (dfuProgressPercent.equals(mProgress.getText().toString().trim())) {
                mProgress.setText(R.string.xman_band_017);
                showToast(R.string.xman_band_018);
                finish();
            } else {
                dfuProgressPercent = mProgress.getText().toString().trim();
                mHandler.postDelayed(runnable, 40 * 1000);
            }
        }
    };

    @Override
    public void onConnectBle() {
        mConnect = true;
        if (mDfuMode) {
            tryStartOta();
        }
    }

    /**
     * Starts the transfer only when the connection flag is set and the firmware file is known to
     * be downloaded.
     */
    private void tryStartOta() {
        Log.i("Jxr35", "tryStartOta.. mStartNow: " + mStartNow + ", mHasDownFile: " + mHasDownFile + ", mConnect: " + mConnect);
        if (mConnect && mHasDownFile) {
            startOta();
        }
    }

    /**
     * Set by startOta and cleared by showResultDialog; while true, back navigation does nothing
     * and a BLE disconnect ends the screen.
     */
    private boolean mInOTA = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key closes the screen only outside an update; the key event is passed on to
        // super in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("Jxr35", "OTA.. KEYCODE_BACK.. onKeyUp.. mInOTA: " + mInOTA);
            if (!mInOTA) {
                if (mOtaPresenter != null) {
                    mOtaPresenter.clear();
                }
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Stores null under key 2 of DeviceCache, then disconnects only if a link is up.
     */
    private void appDisconnect() {
        DeviceCache.getInstanse().put(2, null);
        if (BleOperateManager.getInstance(MyApplication.getInstance()).isConnected())
            BleOperateManager.getInstance(MyApplication.getInstance()).disconnect();
    }

    private void startOta() {
        Log.i("Jxr35", "startOta.. mStartNow: " + mStartNow + ", mHasDownFile: " + mHasDownFile + ", mConnect: " + mConnect);
        mInOTA = true;
        // Fixed path: the app's external files directory, then "/Qwatch/ota/T91_Application.bin".
        // The transfer starts only when the file exists and DfuHandle.checkFile accepts it;
        // otherwise the method returns without starting and without any message.
        File file = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/ota/", "T91_Application.bin");
        if (file.exists()) {
            if (file.getAbsolutePath().isEmpty()) return;
            if (!file.getAbsolutePath().contains("bin")) return;
            if (!"".equals(file.getAbsolutePath()) && dfuHandle.checkFile(file.getAbsolutePath())) {
                dfuHandle.start(dfuOpResult);
            }
        }
    }

    /**
     * Resets the OTA and DFU flags and clears DeviceCache whatever the outcome. The dialog and its
     * three-second auto-close with finish() are set up only while the activity is still alive.
     */
    private void showResultDialog(boolean isSuccess) {
        Log.i("Jxr35", "showResultDialog.. success: " + isSuccess);
        mInOTA = false;
        mDfuMode = false;
        DeviceCache.getInstanse().clear();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_firmware_update_finished, null);
        // mTvDfu is repointed from the screen's hint view to the text view inside the dialog.
        mTvDfu = v.findViewById(R.id.tv_dfu_hint);
        mTvDfu.setText(isSuccess ? R.string.xman_band_015 : R.string.xman_band_018);
        builder.setView(v);
        if (!isDestroyed() && !isFinishing()) {
            // The dialog field is created on first use only; later calls show the dialog already
            // stored there.
            if (dialog == null) {
                dialog = builder.create();
            }
            dialog.show();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() != null && dialog != null) {
                        dialog.cancel();
                    }
                    finish();
                }
            }, 3 * 1000);
        }
    }

    /**
     * Left empty so the system back action does not close the screen; the back key is handled in
     * onKeyUp.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected void onDestroy() {
        if (mOtaPresenter != null) {
            mOtaPresenter.clear();
        }
        // Removes the watchdog and every other delayed runnable so none can fire after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        WeakUtils.sleepPower(this);
    }

    private boolean mDfuMode = false;

    /**
     * A disconnect outside an update is ignored. During one it stops the watchdog and closes the
     * screen with a toast.
     */
    @Override
    public void onDisconnectBle() {
        if (!mInOTA) return;
        mHandler.removeCallbacks(runnable);
        showToast(R.string.xman_band_014);
        finish();
    }

    /**
     * Download progress: the background bar takes the remaining share, so 30 gives a bar value of
     * 70.
     */
    @Override
    public void onUpdate(int percent) {
        Log.i("Jxr35", "OTA.. onUpdate.. value: " + percent);
        mProgress.setText(percent + "%");
        mProgressBg.setProgress(100 - percent);
    }

    /**
     * The failure dialog is built on the UI thread, whatever thread reports the failure.
     */
    @Override
    public void onDownloadFailure() {
        Log.i("Jxr35", "OTA.. onDownloadFailure.. ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showFailureDialog();
            }
        });
    }

    /**
     * The dialog closes together with the activity, either from the OK button or after three
     * seconds; the timed close is posted even when the activity is already finishing.
     */
    private void showFailureDialog() {
        // The instance initializer of this anonymous Builder inflates the tip layout with the
        // builder's context and sets it as the dialog view.
        AlertDialog.Builder builder = new AlertDialog.Builder(this) {
            {
                View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_tip, null);
                view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.cancel();
                        }
                        finish();
                    }
                });
                setView(view);
            }
        };
        if (!isFinishing() && !isDestroyed()) {
            if (dialog == null) {
                dialog = builder.create();
            }
            dialog.show();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.cancel();
                }
                finish();
            }
        }, 3 * 1000);
    }

    /**
     * Called once the download completes: hides the back arrow and switches the texts to the
     * update state. It then runs the same DFU-mode switch and delayed start as initData.
     */
    @Override
    public void onStartOTA() {
        Log.i("Jxr35", "OTA.. onStartOTA.. ");
        mTitleBar.setLeftImageVisibility(View.GONE);
        mProgress.setText(R.string.xman_band_016);
        mUpdateTip.setText(R.string.x_band_device_058);

        if (DeviceFeatures.isSupportSinglePageOta() && !mStartNow) {
            EventBus.getDefault().post(new StartConnectRightNow());
            SimpleKeyReq req = new SimpleKeyReq((byte) 0x0F);
            OdmHandle.getInstance(this).executeReqCmd(req, null);
            mDfuMode = true;
        }

        // Removing the watchdog first keeps a single watchdog chain running when this is called
        // again.
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, 30000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startOta();
            }
        }, 3000);
    }

    private void playAnimator() {
        ValueAnimator animator = ValueAnimator.ofInt(100, 0);
        animator.setDuration(800);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressBg.setVisibility(View.GONE);
            }
        });

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgressBg.setProgress((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Returns the activity itself; the result dialog's timeout checks it before cancelling.
     */
    @Override
    public Context getContext() {
        return this;
    }

}
