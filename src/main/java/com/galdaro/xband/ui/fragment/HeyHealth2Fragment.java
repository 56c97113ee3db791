/*
 * Runs a one-key health measurement screen and shows the day's latest stored results. update()
 * builds the device's feature set from a JSON list, found in the assets by hardware version or in
 * a stored LocalFeature, and saves it to AppConfig. It then derives the support flags and decides
 * which result rows are visible. Tapping the circle opens a confirm dialog that starts measuring
 * through HeyHealthPresenter. The ECG path is timed by the presenter's tick callback, and the
 * other path by a local one-second Runnable. Both end in startSaveOne, and every end or abort path
 * resets mCountDown and calls WeakUtils.sleepPower to pair the earlier weakPower.
 */
package com.galdaro.xband.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iwown.awlog.AwLog;
import com.jxr202.colorful_ui.ItemView;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.VersionEntity;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.db.bean.LocalFeature;
import com.galdaro.xband.db.dal.FeatureDAL;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.mvp.presenter.HeyHealthPresenter;
import com.galdaro.xband.mvp.presenter.HeyHealthUploadPresenter;
import com.galdaro.xband.ui.activity.HealthHomeActivity;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.view.Fsgifview;
import com.galdaro.xband.ui.view.InnerDonutsView;
import com.galdaro.xband.utils.AlertDialogUtils;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.FileUtils;
import com.galdaro.xband.utils.WeakUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HeyHealthPresenter is created in initData with this fragment as its view, so the overridden
 * callbacks below receive its results. The view fields are used without null checks, so they must
 * be bound before initData or update runs.
 */
public class HeyHealth2Fragment extends HomeBaseFragment implements HeyHealthPresenter.OneKeyHealthView {
    @Override
    protected void initListener() {

    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because a fragment's returned view is added to the container by
        // the framework, and attaching it here would add it twice.
        return inflater.inflate(R.layout.fragment_hey_health_2, container, false);
    }

    /**
     * Measurement length in seconds, and also the value mCountDown is reset to, so mCountDown
     * equal to MEASURE_TIME means idle.
     */
    private static final int MEASURE_TIME = 30;
    TextView mMeasureTime;
    InnerDonutsView mCircle;
    Fsgifview mMeasureGif;
    ImageView mHealthLogo;
    ItemView mItemFakeEcg, mItemEcg, mItemPressure;
    /**
     * Seconds left in the current measurement; isMeasuring treats only 1 to 29 as running.
     */
    private int mCountDown = MEASURE_TIME;
    ViewGroup mLayout;
    TextView mFakeEcgValue, mEcgValue, mRateValue, mOxygenValue, mPressureValue, mFatigueValue;
    /**
     * updateUI uses index 0 for fatigue values from 80 to 100, and index 1 for 1 to 20 and 40 to
     * 60.
     */
    private int[] mFatigueRes = new int[] {R.string.x_band_health_027, R.string.x_band_health_029};

    /**
     * All three flags start true, and update() recomputes them on initData and on every onResume.
     * mSupportEcg picks the measuring path, and all three are passed to HealthHomeActivity.
     */
    private boolean mSupportEcg = true; //真实心电
    private boolean mSupportFakeEcg = true; //心电
    private boolean mSupportPressure = true; //血压


    /**
     * While true, onViewClicked ignores every click.
     */
    private boolean onMeasure;
    /**
     * Built once on first use and reused on each later showTestDialog call.
     */
    private Dialog mTestDialog;
    /**
     * Told onUnEnable when measuring starts and onEnable when it ends; it stays null until
     * setInitListener is called.
     */
    private MainActivity.RequestListener mMeasureListener;
    /**
     * 更新一键测量View状态，自动测量中状态
     * @param measure 是否测量中
     */
    public void updateTestView(boolean measure) {
        // INVISIBLE keeps the circle and logo's layout space during measurement, while the timer
        // and animation are GONE when idle.
        onMeasure = measure;
        mCircle.setVisibility(onMeasure ? View.INVISIBLE : View.VISIBLE);
        mHealthLogo.setVisibility(onMeasure ? View.INVISIBLE : View.VISIBLE);
        mMeasureTime.setVisibility(onMeasure ? View.VISIBLE : View.GONE);
        mMeasureGif.setVisibility(onMeasure ? View.VISIBLE : View.GONE);
        if (onMeasure) {
            // isChineseTw is only consulted when isChinese is true; every non-Chinese locale gets
            // the _en drawable.
            if (AppConfig.isChinese(getContext())) {
                if (AppConfig.isChineseTw(getContext())) {
                    mMeasureGif.setImageResource(R.drawable.ic_one_key_measure_fan);
                } else {
                    mMeasureGif.setImageResource(R.drawable.ic_one_key_measure_ch);
                }
            } else {
                mMeasureGif.setImageResource(R.drawable.ic_one_key_measure_en);
            }
            if (mMeasureListener != null) {
                mMeasureListener.onUnEnable();
            }
        } else {
            if (mMeasureListener != null) {
                mMeasureListener.onEnable();
            }
        }
    }

    private HeyHealthPresenter mPresenter;
    private HeyHealthUploadPresenter mUploadPresenter;
    @Override
    protected void initData() {
        AwLog.i("OneKeyLog", "==================");
        // The presenter must be assigned before update() or any callback, since onDestroyView and
        // the callbacks call it without a null check.
        mCircle.setProgress(360);
        mPresenter = new HeyHealthPresenter(this);
        mUploadPresenter = new HeyHealthUploadPresenter();
        update();
    }

    @Override
    public void onDestroyView() {
        // Stops whichever measurement the current mSupportEcg flag selects, matching the choice
        // made in startMeasureHealth.
        if (mSupportEcg) {
            mPresenter.stopMeasureEcg();
        } else {
            mPresenter.stopMeasureHealth();
        }
        // A value from 0 to 29 means a measurement was underway, so the view is restored and the
        // power wake released; when idle at 30 neither is done.
        if (mCountDown < 30 && mCountDown >= 0) {
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
        }
        // Removing the runnable stops the local countdown from touching views after they are
        // destroyed.
        mHandler.removeCallbacks(mCountDownRunnable);
        hideTipsDialog();
        super.onDestroyView();
    }

    /**
     * Clicks are ignored while measuring. The flag is the tab index to open in HealthHomeActivity,
     * whose pages are ECG (real or simulated), heart rate, blood oxygen, pressure and fatigue, each
     * only when supported. A row's index counts the supported pages before it; for example,
     * fatigue with ECG and pressure but neither heart rate nor oxygen gives 1 + 1 = 2.
     */
    public void onViewClicked(View view) {
        if (onMeasure) {
            return;
        }
        // Both ECG rows keep flag 0, because the ECG page comes first whenever it exists.
        int flag = 0;
        int ecgPage = mSupportEcg || mSupportFakeEcg ? 1 : 0;
        int ratePage = DeviceFeatures.isSupportHeartRate() ? 1 : 0;
        int oxygenPage = DeviceFeatures.isSupportBloodOxygen() ? 1 : 0;
        final int id = view.getId();
        if (id == R.id.one_key_circle) {
            // With Bluetooth off the user is prompted to enable it. Otherwise the dialog opens
            // only when checkBleConnected returns true.
            if (!isBluetoothEnable()) {
                UIHelper.enableByTip(getActivity());
            } else {
                if (checkBleConnected()) {
                    showTestDialog();
                }
            }
        } else if (id == R.id.item_fake_ecg) {
            HealthHomeActivity.showHealthActivity(getContext(), flag, mSupportEcg, mSupportFakeEcg, mSupportPressure);
        } else if (id == R.id.item_ecg) {
            HealthHomeActivity.showHealthActivity(getContext(), flag, mSupportEcg, mSupportFakeEcg, mSupportPressure);
        } else if (id == R.id.item_rate) {
            // Heart rate follows the ECG page; for example, with ECG supported it opens tab 1, and
            // without it tab 0.
            flag = ecgPage;
            HealthHomeActivity.showHealthActivity(getContext(), flag, mSupportEcg, mSupportFakeEcg, mSupportPressure);
        } else if (id == R.id.item_oxygen) {
            flag = ecgPage + ratePage;
            HealthHomeActivity.showHealthActivity(getContext(), flag, mSupportEcg, mSupportFakeEcg, mSupportPressure);
        } else if (id == R.id.item_pressure) {
            // Pressure follows ECG, rate and oxygen; for example, ECG and rate without oxygen give
            // 1 + 1 + 0 = 2.
            flag = ecgPage + ratePage + oxygenPage;
            HealthHomeActivity.showHealthActivity(getContext(), flag, mSupportEcg, mSupportFakeEcg, mSupportPressure);
        } else if (id == R.id.item_fatigue) {
            flag = ecgPage + ratePage + oxygenPage;
            flag = mSupportPressure ? flag + 1 : flag;
            HealthHomeActivity.showHealthActivity(getContext(), flag, mSupportEcg, mSupportFakeEcg, mSupportPressure);
        }
    }

    /**
     * 测试
     */
    private void showTestDialog() {
        // On later calls an already showing dialog is dismissed and shown again, so only one
        // instance is ever on screen.
        if (mTestDialog == null) {
            mTestDialog = AlertDialogUtils.createAlertDialog(getContext(), getString(R.string.personal_center_045)
                    , getString(R.string.personal_center_003), getString(R.string.setting_009), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Measuring starts before the dialog is dismissed, so updateTestView runs
                    // while the dialog is still up.
                    startMeasureHealth();
                    mTestDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTestDialog.dismiss();
                }
            });
        } else if (mTestDialog.isShowing()) {
            mTestDialog.dismiss();
        }
        mTestDialog.show();
    }

    /**
     * 开始测量
     */
    private void startMeasureHealth() {
        // On the ECG path the presenter drives the countdown through onEcgMeasureTimeTick, so no
        // local runnable is posted.
        if (mSupportEcg) {
            mPresenter.startMeasureEcg();
        } else {
            // Removing before posting keeps a single countdown chain, even if a previous one is
            // still scheduled.
            mHandler.removeCallbacks(mCountDownRunnable);
            mHandler.post(mCountDownRunnable);
            mPresenter.startMeasureHealth();
        }
        updateTestView(true);
        WeakUtils.weakPower(getContext());
        // post only queues the runnable, so its first run comes after this click handler returns
        // and already sees the reset value of 30.
        mCountDown = MEASURE_TIME;
        mMeasureTime.setText(String.valueOf(mCountDown + "s"));
    }

    private void startSaveOne() {
        // Saves through the method that matches the path startMeasureHealth chose from the same
        // flag.
        if (mSupportEcg) {
            mPresenter.saveEcgHealthData();
        } else {
            mPresenter.saveOneKeyHealthData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Features are re-read on every resume, so a device connected while the screen was away
        // changes the rows and flags.
        update();
        updateUI();
    }

    private void updateUI() {
        // Stored results are shown only when their timestamp falls on the same day as now;
        // otherwise every row shows "--".
        if (DateUtils.isOneDay(AppConfig.getOneTime(), System.currentTimeMillis())) {
            // Codes outside 0, 1 and -1 leave the previous text unchanged, and the same holds for
            // ECG codes outside 0 to 3 below.
            switch (AppConfig.getOneFakeEcg()) {
                case 0:
                    mFakeEcgValue.setText(R.string.ecg_normal);
                    break;
                case 1:
                    mFakeEcgValue.setText(R.string.ecg_good);
                    break;
                case -1:
                    mFakeEcgValue.setText("--");
                    break;
            }
            switch (AppConfig.getOneEcg()) {
                case 0:
                    mEcgValue.setText(R.string.real_ecg_012);
                    break;
                case 1:
                    mEcgValue.setText(R.string.real_ecg_009);
                    break;
                case 2:
                    mEcgValue.setText(R.string.real_ecg_010);
                    break;
                case 3:
                    mEcgValue.setText(R.string.real_ecg_011);
                    break;
            }
            int rate = AppConfig.getOneRate();
            // Zero is treated as no reading; for example, 72 shows "72 bpm" and 0 shows "--".
            mRateValue.setText(rate == 0 ? "--" : rate + " bpm");
            int yxy = AppConfig.getOneOxygen();
            mOxygenValue.setText(yxy == 0 ? "--" : yxy + "%");
            int high = AppConfig.getOneSbp();
            int low = AppConfig.getOneDbp();
            // Only the diastolic value is checked; for example, 120 and 80 give "120/80 mmHg",
            // while a diastolic of 0 gives "--" whatever the systolic is.
            mPressureValue.setText(low == 0 ? "--" : high + "/" + low + " mmHg");
            int value = AppConfig.getOneFatigue();
            // For example, 15 or 50 show index 1, 90 shows index 0, and 0, 30 or 70 fall outside
            // every band and show "--".
            if (value > 0 && value <= 20) {
                mFatigueValue.setText(mFatigueRes[1]);
            } else if (value >= 40 && value <= 60) {
                mFatigueValue.setText(mFatigueRes[1]);
            } else if (value >= 80 && value <= 100) {
                mFatigueValue.setText(mFatigueRes[0]);
            } else {
                mFatigueValue.setText("--");
            }
        } else {
            mEcgValue.setText("--");
            mFakeEcgValue.setText("--");
            mRateValue.setText("--");
            mOxygenValue.setText("--");
            mPressureValue.setText("--");
            mFatigueValue.setText("--");
        }
    }

    @Override
    public boolean isMeasuring() {
        // Both 30 and 0 count as not measuring. Right after start mCountDown is 30, so this
        // returns false until the first decrement or tick.
        return mCountDown < MEASURE_TIME && mCountDown > 0;
    }


    @Override
    public void onDisconnectBle() {
        // Resets the countdown and view exactly as an interrupt does. It then hides the heart
        // rate, pressure, oxygen and fatigue rows, leaving the ECG rows as they are.
        hideTipsDialog();
        mCountDown = MEASURE_TIME;
        mHandler.removeCallbacks(mCountDownRunnable);
        updateTestView(false);
        WeakUtils.sleepPower(getContext());
        AwLog.i("OneKeyLog", "=================");
        mHeart.setVisibility(View.GONE);
        mItemPressure.setVisibility(View.GONE);
        oxygen.setVisibility(View.GONE);
        fatigue.setVisibility(View.GONE);
    }

    public void setInitListener(MainActivity.RequestListener listener) {
        mMeasureListener = listener;
    }

    ItemView mHeart;
    ItemView oxygen;
    ItemView fatigue;

    public void update() {
        try {
            if (getActivity() != null) {
                // Only a VersionEntity stored under this cache key is used; any other value skips
                // the feature reload but still recomputes the flags below.
                Object device = DeviceCache.getInstanse().get(2);
                if (device instanceof VersionEntity) {
                    VersionEntity obj = (VersionEntity) device;
                    String h = obj.hwVersion;
                    String r = obj.fwVersion;
                    String s = obj.softInfo;
                    AwLog.i("OneKeyLog", "updateDevice.. hVersion: " + h + ", rVersion: " + r + ", softInfo: " + s);
                    // The asset name is built from the hardware version; when that file gives
                    // nothing, the stored LocalFeature for AppConfig's current hardware version is
                    // used instead.
                    String json = FileUtils.getFromAssets(getContext(), h + "_deviceFeatureList.json");
                    AwLog.i("OneKeyLog", json);
                    if (TextUtils.isEmpty(json)) {
                        LocalFeature entity = new FeatureDAL().query(AppConfig.getCurrentHVersion());
                        if (entity != null) {
                            json = entity.getSetting();
                        }
                    }
                    if (!TextUtils.isEmpty(json)) {
                        Set<String> hashSet = new HashSet<>();
                        try {
                            JSONArray jsonArray = new JSONArray(json);
                            Log.i("HealthLog", "getDeviceFeatures onResponse: " + json);
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String key = jsonObject.getString("key");
                                    // Every element adds its "key" to the feature set; the keys
                                    // matched below also store their options in AppConfig.
                                    hashSet.add(key);

                                    // 屏幕亮屏时长
                                    if ("screen-lighting-time".equals(key)) {
                                        JSONObject options = jsonObject.optJSONObject("options");
                                        if (options != null) {
                                            // optInt returns 0 for a missing field, so options
                                            // without "min-second" store 0; with no options object
                                            // at all, 4 and 15 are stored.
                                            AppConfig.setDisplayTimeMin(options.optInt("min-second"));
                                            AppConfig.setDisplayTimeMax(options.optInt("max-second"));
                                        } else {
                                            AppConfig.setDisplayTimeMin(4);
                                            AppConfig.setDisplayTimeMax(15);
                                        }

                                    } else if ("home-style-switch".equals(key)) {
                                        AppConfig.setHomeStyleSwitchOptions(jsonObject.optJSONArray("options"));

                                    } else if ("diy-personalized-page".equals(key)) {
                                        AppConfig.setDiyPersonalizedPageOptions(jsonObject.optJSONObject("options"));

                                    } else if ("kangyuan-ecg-analyze".equals(key)) {
                                        // Each option string here becomes a feature of its own;
                                        // for example, options ["a","b"] add both "a" and "b" to
                                        // the set.
                                        JSONArray jsonArray1 = jsonObject.optJSONArray("options");
                                        Log.i("HealthLog", "jsonArray: " + jsonArray1);
                                        if (jsonArray1 != null) {
                                            for (int j = 0; j < jsonArray1.length(); j++) {
                                                hashSet.add(jsonArray1.optString(j));
                                            }
                                        }
                                    }
                                }
                            }

                            Log.i("HealthLog", "DeviceFeatures.. hashSet: " + hashSet);
                            AppConfig.setDeviceFeatures(hashSet);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // When parsing throws partway, the keys collected before the bad element
                        // are still stored here; after a successful parse the same set is stored
                        // twice.
                        AppConfig.setDeviceFeatures(hashSet);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isChinese = AppConfig.isSimpleChinese(getContext());
        boolean isConnected = BleOperateManager.getInstance(getActivity()).isConnected();
        mSupportEcg = DeviceFeatures.isSupportEcg();
        // Simulated ECG also requires Simplified Chinese. Pressure counts as supported whenever
        // the band is disconnected, so while offline the fatigue tab index still includes a
        // pressure page.
        mSupportFakeEcg = DeviceFeatures.isSupportFakeEcg() && isChinese;
        mSupportPressure = DeviceFeatures.isSupportBloodPressure() || !isConnected;
        AwLog.i("OneKeyLog", "update.. isChinese: " + isChinese + ", isConnected: " + isConnected
                + ", mSupportEcg: " + mSupportEcg + ", mSupportFakeEcg: " + mSupportFakeEcg
                + ", mSupportPressure: " + mSupportPressure);

        boolean isShowRate = DeviceFeatures.isSupportHeartRate();
        boolean isShowBlood = DeviceFeatures.isSupportBloodPressure();
        boolean isShowOxyGen = DeviceFeatures.isSupportBloodOxygen();
        boolean isShowFatigue = DeviceFeatures.isSupportFatigue();
        AwLog.i("OneKeyLog", isShowRate+"---"+isShowBlood+"----"+isShowOxyGen+"---"+isShowFatigue);
        // Each row is shown only when its feature is supported and the band is connected; the ECG
        // rows' visibility is not set here.
        if (isShowRate&&isConnected) {
            mHeart.setVisibility(View.VISIBLE);
        } else {
            mHeart.setVisibility(View.GONE);
        }
        if (isShowBlood&&isConnected) {
            mItemPressure.setVisibility(View.VISIBLE);
        } else {
            mItemPressure.setVisibility(View.GONE);
        }
        if (isShowOxyGen&&isConnected) {
            oxygen.setVisibility(View.VISIBLE);
        } else {
            oxygen.setVisibility(View.GONE);
        }

        if (isShowFatigue&&isConnected) {
            fatigue.setVisibility(View.VISIBLE);
        } else {
            fatigue.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSaveComplete() {
        Log.i("HealthLog", "onSaveComplete.. ");
        // Refreshes the rows from AppConfig and uploads the day's results. stopMeasureEcg is
        // called even when the non-ECG path was used.
        updateUI();
        hideTipsDialog();
        mPresenter.stopMeasureEcg();
        mUploadPresenter.uploadOneKeyHealthData();
        WeakUtils.sleepPower(getContext());
    }

    @Override
    public void onReceivedData(int rate, int sBP, int dBP) {
        // Only logs; live values are not shown during measurement.
        Log.i("HealthLog", "onReceivedData.. rate: " + rate + ", sbp: " + sBP + ", dbp: " + dBP);
    }

    @Override
    public void onMeasureInterrupt(int type) {
        Log.i("HealthLog", "onMeasureInterrupt.. errorCode: " + type);
        // Returns before any UI work when the fragment has no context, which also skips the reset
        // below.
        if (getContext() == null) return;
        // Codes 1 and 2 show the same toast; any other code shows none, but the measurement is
        // still reset.
        if (type == 0x01) {
            showToast(getString(R.string.personal_center_125));
        } else if (type == 0x02){
            showToast(getString(R.string.personal_center_125));
        }
        hideTipsDialog();
        mCountDown = MEASURE_TIME;
        mHandler.removeCallbacks(mCountDownRunnable);
        updateTestView(false);
        WeakUtils.sleepPower(getContext());
    }

    @Override
    public void onEcgStartResponse(int status, int ecgTime, int ppgTime) {
        Log.i("HealthLog", "----------onEcgStartResponse.. status: " + status + ", ecgInterval: " + ecgTime + ", ppgInterval: " + ppgTime);

        // Status 1 lets the measurement continue. Status 2 tears it down like an interrupt and
        // also stops the ECG, and any other status is ignored.
        switch (status) {
            case 0x01:
                break;
            case 0x02:
                showToast(getString(R.string.personal_center_063));
                mPresenter.stopMeasureEcg();
                hideTipsDialog();
                mCountDown = MEASURE_TIME;
                mHandler.removeCallbacks(mCountDownRunnable);
                updateTestView(false);
                WeakUtils.sleepPower(getContext());
                break;
        }
    }

    @Override
    public void onEcgDataResponse(int[] dataArray) {
        Log.i("HealthLog", "----------onEcgDataResponse.. ecgData: " + Arrays.toString(dataArray));
    }

    @Override
    public void onPpgDataResponse(int rate, int hValue, int lValue) {
        Log.i("HealthLog", "----------onPpgDataResponse.. rate: " + rate + ", ppg: " + hValue + ", ppgOffset: " + lValue);
    }

    @Override
    public void onEcgStatusResponse(int ecgStatus, int ppgStatus) {
        Log.i("HealthLog", "----------onEcgStatusResponse.. ecgStatus: " + ecgStatus + ", ppgStatus: " + ppgStatus);
        // A positive ECG status shows the tips dialog, and zero or below hides it.
        if (ecgStatus <= 0) {
            hideTipsDialog();
        } else {
            showTipsDialog();
        }
    }

    @Override
    public void onEcgMeasureTimeTick(int timesTamp) {
        Log.i("HealthLog", "----------onEcgMeasureTimeTick.. time: " + timesTamp);
        // The tick is elapsed seconds. For example, 12 sets mCountDown to 18 and shows "18s",
        // while 30 or more ends the measurement and saves.
        if (timesTamp >= MEASURE_TIME) {
            mMeasureTime.setText("0s");
            mCountDown = MEASURE_TIME;
            updateTestView(false);
            startSaveOne();
        } else {
            mCountDown = MEASURE_TIME - timesTamp;
            mMeasureTime.setText(mCountDown < 0 ? "0s" : mCountDown + "s");
        }
    }

    /**
     * Bound to the main looper, so the countdown runnable updates views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run shows the current value, then decrements and reschedules itself one second
            // later. Runs show 30 down to 1, and the 31st run sees 0, resets to 30 and saves.
            if (mCountDown > 0) {
                mHandler.postDelayed(mCountDownRunnable, 1000);
                mMeasureTime.setText(mCountDown + "s");
                mCountDown--;
            } else {
                mCountDown = MEASURE_TIME;
                updateTestView(false);
                startSaveOne();
            }
        }
    };

    private Dialog mUnTouchDialog;
    /**
     * Built once with the transparent theme. Passing mLayout as parent with attach false only
     * supplies layout parameters.
     */
    private void showTipsDialog() {
        if (mUnTouchDialog == null) {
            mUnTouchDialog = new Dialog(getContext(), R.style.TransparenceTheme);
            mUnTouchDialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_ecg_untouched, mLayout, false));
            mUnTouchDialog.setCanceledOnTouchOutside(true);
            mUnTouchDialog.setCancelable(true);
            mEndButton = mUnTouchDialog.findViewById(R.id.end_button);
            mEndButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        // Each new showing restarts the button countdown at 5; a dialog already on screen is left
        // as it is.
        if (mUnTouchDialog != null && !mUnTouchDialog.isShowing()) {
            mEndTime = 5;
            mUnTouchDialog.show();
            mEndHandler.sendEmptyMessage(0);
        }
    }

    private void hideTipsDialog() {
        // Pending countdown messages are removed only when the dialog is showing; a dialog
        // cancelled by the user leaves them queued.
        if (mUnTouchDialog != null && mUnTouchDialog.isShowing()) {
            mUnTouchDialog.dismiss();
            mEndHandler.removeMessages(0);
        }
    }

    private Button mEndButton;

    // 结束倒计时
    private int mEndTime = 5;
    /**
     * Each message writes mEndTime into the button and then decrements it, rescheduling while it
     * stays above 0. The button shows 5, 4, 3, 2, 1 and then stays at 1.
     */
    private Handler mEndHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mUnTouchDialog != null && mEndButton != null) {
                // A hidden dialog drops the message without rescheduling, which ends the chain.
                if (mUnTouchDialog.isShowing()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(getString(R.string.real_ecg_065)).append("(").append(mEndTime).append(")\n").
                            append("(").append(getString(R.string.real_ecg_066)).append(")");
                    mEndButton.setText(String.valueOf(sb));
                    mEndTime--;
                    if (mEndTime > 0) {
                        mEndHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                }
            }
            return false;
        }
    });
}
