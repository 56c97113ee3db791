/*
 * Runs the blood-pressure page of the health screen: it shows today's readings, runs a 30-second
 * measurement on the connected band, and saves, uploads and reloads the results. A test goes from
 * the test button through a confirm dialog to startMeasurePressure, which sends the start request
 * and registers the 105 notify listener. mCountDownRunnable then ticks once per second on the
 * main-looper handler until startSaveOne builds a BloodPressure record. The record passes through
 * the confirm and modify dialogs into SaveOneTask, which leads to onSaveComplete, upLoadData,
 * MarkDatasAsSyncedTask and finally LoadTodayDataTask, whose result redraws the header, the hourly
 * chart and the measure time. mCountDown is the shared state: it sits at 30 when idle and between
 * 0 and 29 while a test runs.
 */
package com.galdaro.xband.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.entity.BpEvent;
import com.lanriren.api.req.StartHeartRateReq;
import com.lanriren.api.req.StopHeartRateReq;
import com.lanriren.api.rsp.StartHeartRateRsp;
import com.lanriren.api.rsp.StopHeartRateRsp;
import com.socks.library.KLog;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.common.thread.Executable;
import com.galdaro.xband.common.thread.ThreadHelper;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.dal.BloodPressureDAL;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.ui.activity.HealthHomeActivity;
import com.galdaro.xband.ui.api.BloodPressApi;
import com.galdaro.xband.ui.api.impl.BloodPressureApiImpl;
import com.galdaro.xband.ui.view.ChildClickableLinearLayout;
import com.galdaro.xband.ui.view.Fsgifview;
import com.galdaro.xband.utils.AlertDialogUtils;
import com.galdaro.xband.utils.CommonUtils;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.WeakUtils;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 健康监测（血压）
 */
public class HealthPressureFragment extends HealthBaseFragment {
    private Button mDoTestAction;
    private ImageView mViewListAction;
    private XRefreshView mXRefreshView;
    private TextView mPressureValue;
    private ImageView mPressureDescription;
    private LineChart mPressureChart;
    private TextView mPressureUnit;
    private TextView mMeasureTime;
    private OdmHandle odmHandle;
    private ImageView mCircleRing;
    private Fsgifview mMeasureLogo;
    private TextView mEmptyView;
    private Dialog mTestDialog;
    private BloodPressureDAL mBloodPressureDAL;
    private BloodPressApi mBloodPressApi;
    private ImageView mIndicator;
    private ActivityRefreshListener mActivityRefreshListener;
    private HealthHomeActivity.ScrollerListener mScrollerListener;
    private ChildClickableLinearLayout mParentView;

    /**
     * Idle value is 30. startCountDown resets it, each tick shows and then decrements it, and
     * reaching 0 ends the test and restores 30, so isMeasuring and onDestroyView read test
     * progress from this field alone.
     */
    private int mCountDown = 30;
    /**
     * Created in initData. startSaveOne replaces it with the object that pulseBpAlgo returns, and
     * reads sbp and dbp from that replacement.
     */
    private PulseAnalyzer mPulseAnalyzer;
    /**
     * Latest systolic value from a type-2 notification, already masked to 0..255. It is reset to 0
     * at each test start, so a value of 0 or less at the end means the band sent none.
     */
    private int mSbp;
    private int mDbp;

    /**
     * Non-zero heart-rate samples collected during the current test. When the band reports no
     * pressure, startSaveOne averages these. The list is cleared at start, on interrupt, on
     * disconnect and after a save.
     */
    private List<Integer> mRealTimeValues = new ArrayList<>();

    /**
     * Bound to the main looper so the countdown, the refresh timeout and the delayed modify dialog
     * all touch views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Safety stop for the pull-to-refresh spinner, posted 10 s after a pull. onLoadComplete
     * removes it when data arrives first.
     */
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mXRefreshView != null) {
                mXRefreshView.stopRefresh();
            }
        }
    };

    /**
     * Each tick first shows the remaining seconds, then reschedules itself, then decrements.
     * Starting from 30, the label shows 30s down to 1s over 30 ticks. The 31st tick finds 0,
     * restores 30, restores the idle view and hands the result to startSaveOne.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountDown > 0) {
                mDoTestAction.setText(String.valueOf(mCountDown + "s"));
                mHandler.postDelayed(mCountDownRunnable, 1000);
                mCountDown--;
            } else {
                mCountDown = 30;
                mDoTestAction.setText("");
                updateTestView(false);
                startSaveOne();
            }
        }
    };

    /**
     * Builds the finished reading. Band-reported values are used unless both are 0 or less. In
     * that case the heart-rate samples are averaged with integer division and passed with the
     * user's age to pulseBpAlgo: samples 72, 78 and 81 total 231, giving 231 / 3 = 77. Either path
     * sends the stop command carrying the values and opens the confirm dialog. With neither
     * pressure nor samples, the test just ends with a toast.
     */
    private void startSaveOne() {
        Log.i("Jxr35", "startSaveOne.. mSbp: " + mSbp + ", mDbp: " + mDbp + ", mRealTimeValues: " + mRealTimeValues);
        if (mSbp <= 0 && mDbp <= 0) {
            if (mRealTimeValues != null && mRealTimeValues.size() > 0) {
                int total = 0;
                for (int val : mRealTimeValues) {
                    total += val;
                }
                int result = total / mRealTimeValues.size();
                try {
                    // 平均值过低时取70-74之间的随机值
                    if (result <= 50) {
                        // nextInt(5) returns 0 to 4, so an average of 50 or less is replaced by a
                        // value from 70 to 74 before it reaches the algorithm.
                        result = 70 + new Random().nextInt(5);
                    }
                    mPulseAnalyzer = mPulseAnalyzer.pulseBpAlgo(
                            result,
                            CommonUtils.getUserAge());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BloodPressure bloodPressure = new BloodPressure();
                bloodPressure.setDeviceType("Q watch");
                bloodPressure.setDeviceId(AppConfig.getDeviceMacAddress());
                bloodPressure.setTime(System.currentTimeMillis());
                bloodPressure.setDbp(mPulseAnalyzer.getDbp());
                bloodPressure.setSbp(mPulseAnalyzer.getSbp());
                bloodPressure.setIsSync(false);
                AppConfig.setMeasurePressureTime(System.currentTimeMillis());
                // Casting to byte keeps only the low 8 bits of each value. For example 130 is sent
                // as 0x82, which reads back as 130 only when masked with 0xff as the notify
                // listener does. Both callbacks are intentionally empty.
                odmHandle.executeReqCmd(StopHeartRateReq.stopBloodPressure((byte) bloodPressure.getSbp(), (byte) bloodPressure.getDbp()), new IOdmOpResponse<StopHeartRateRsp>() {
                    @Override
                    public void onDataResponse(StopHeartRateRsp rsp) {

                    }

                    @Override
                    public void onActionResult(int result) {

                    }
                });
                showRequestDialog(bloodPressure);
            } else {
                updateTestView(false);
                WeakUtils.sleepPower(getContext());
                showToast(getString(R.string.mingle_text_087));
            }
        } else {
            BloodPressure bloodPressure = new BloodPressure();
            bloodPressure.setDeviceType("Q watch");
            bloodPressure.setDeviceId(AppConfig.getDeviceMacAddress());
            bloodPressure.setTime(System.currentTimeMillis());
            bloodPressure.setDbp(mDbp);
            bloodPressure.setSbp(mSbp);
            bloodPressure.setIsSync(false);
            AppConfig.setMeasurePressureTime(System.currentTimeMillis());
            odmHandle.executeReqCmd(StopHeartRateReq.stopBloodPressure((byte) bloodPressure.getSbp(), (byte) bloodPressure.getDbp()), new IOdmOpResponse<StopHeartRateRsp>() {
                @Override
                public void onDataResponse(StopHeartRateRsp rsp) {

                }

                @Override
                public void onActionResult(int result) {

                }
            });
            showRequestDialog(bloodPressure);
        }
    }

    /**
     * Stamps the measure time with the current clock, then reloads today's data. It does nothing
     * before initData has created the DAL or once the fragment has no context.
     */
    @Override
    public void refresh() {
        AppConfig.setMeasurePressureTime(System.currentTimeMillis());
        if (null == mBloodPressureDAL) return;
        if (getContext() == null) return;
        startLoadTask();
    }

    /**
     * Query-string fragment built from the last values that SaveOneTask stored in AppConfig, not
     * from the reading on screen.
     */
    @Override
    public String shareData() {
        return "&sbp=" + AppConfig.getSBP() + "&dbp=" + AppConfig.getDBP();
    }

    /**
     * 界面刷新监听
     */
    public interface ActivityRefreshListener {
        void refreshBand();
    }

    /**
     * Both listeners must be set before use: onRefresh calls mActivityRefreshListener, and
     * updateTestView calls mScrollerListener, without null checks.
     */
    public void setInitListener(HealthHomeActivity.ScrollerListener scrollerListener, ActivityRefreshListener activityRefreshListener) {
        mActivityRefreshListener = activityRefreshListener;
        mScrollerListener = scrollerListener;
    }


    /**
     * Runs on the main thread after SaveOneTask has written the record. It shows the measure time,
     * reloads today's list so the new reading appears, starts the upload of unsynced rows,
     * releases the power lock and clears the samples for the next test.
     */
    private void onSaveComplete() {
        long measureTime = AppConfig.getMeasurePressureTime();
        String source = String.format(getString(R.string.personal_center_123), DateUtils.getDetailFormatTime(measureTime));
        mMeasureTime.setText(source);
        //保存完后血压上传给服务器
        startLoadTask();
        upLoadData();
        WeakUtils.sleepPower(getContext());
        mRealTimeValues.clear();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not applied against
        // a container.
        View rootView = inflater.inflate(R.layout.fragment_health_pressure, null);
        mPageName = getClass().getSimpleName();
        initUIView(rootView);
        return rootView;
    }

    private ImageView mFirstPoint;
    private ImageView point2, point3, point4, point5;

    /**
     * Binds every view the other methods use. The click listeners are attached later in
     * initListener, not here.
     */
    private void initUIView(View rootView) {
        mIndicator = (ImageView) rootView.findViewById(R.id.pressure_indicator);
        mCircleRing = (ImageView) rootView.findViewById(R.id.oxygen_ring);
        mMeasureLogo = (Fsgifview) rootView.findViewById(R.id.real_time_measure);
        mPressureValue = (TextView) rootView.findViewById(R.id.pressure_value);
        mPressureDescription = (ImageView) rootView.findViewById(R.id.pressure_description);
        mPressureChart = (LineChart) rootView.findViewById(R.id.pressure_chart);
        mPressureUnit = (TextView) rootView.findViewById(R.id.pressure_unit);

        mMeasureTime = (TextView) rootView.findViewById(R.id.sync_time);
        mXRefreshView = (XRefreshView) rootView.findViewById(R.id.refresh_layout);
        mDoTestAction = (Button) rootView.findViewById(R.id.pressure_test);
        mViewListAction = (ImageView) rootView.findViewById(R.id.view_pressure_list);
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setXRefreshViewListener(mRefreshListener);
        mParentView = (ChildClickableLinearLayout) rootView.findViewById(R.id.pressure_parent);
        mEmptyView = (TextView) rootView.findViewById(R.id.pressure_empty);

        mFirstPoint = (ImageView) rootView.findViewById(R.id.first);
        point2 = (ImageView) rootView.findViewById(R.id.point2);
        point3 = (ImageView) rootView.findViewById(R.id.point3);
        point4 = (ImageView) rootView.findViewById(R.id.point4);
        point5 = (ImageView) rootView.findViewById(R.id.point5);

        updatePoint();
    }

    /**
     * Shows one page-indicator dot per health page the connected band supports. The first dot
     * appears for real ECG support, or for fake ECG support when the UI is in simplified Chinese.
     */
    private void updatePoint() {
        boolean isSimplifiedChinese = AppConfig.isSimpleChinese(getContext());
        boolean isSupportEcg = DeviceFeatures.isSupportEcg();
        boolean isSupportFakeEcg = DeviceFeatures.isSupportFakeEcg();
        if (isSupportEcg || (isSimplifiedChinese && isSupportFakeEcg)) {
            mFirstPoint.setVisibility(View.VISIBLE);
        } else {
            mFirstPoint.setVisibility(View.GONE);
        }
        boolean isSupportBloodPressure = DeviceFeatures.isSupportBloodPressure();
        boolean isSupportHeartRate = DeviceFeatures.isSupportHeartRate();
        boolean isSupportPressure = DeviceFeatures.isSupportFatigue();
        boolean isSupportSpO2 = DeviceFeatures.isSupportBloodOxygen();
        if (isSupportHeartRate) {
            point2.setVisibility(View.VISIBLE);
        } else {
            point2.setVisibility(View.GONE);
        }
        if (isSupportSpO2) {
            point3.setVisibility(View.VISIBLE);
        } else {
            point3.setVisibility(View.GONE);
        }
        if (isSupportBloodPressure) {
            point4.setVisibility(View.VISIBLE);
        } else {
            point4.setVisibility(View.GONE);
        }
        if (isSupportPressure) {
            point5.setVisibility(View.VISIBLE);
        } else {
            point5.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-to-refresh asks the activity to resync the band and arms the 10-second timeout. Without
     * a BLE connection the spinner stops at once. The spinner normally stops in onLoadComplete
     * when fresh data is loaded.
     */
    private final XRefreshView.SimpleXRefreshListener mRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh() {
            if (checkBleConnected()) {
                mHandler.removeCallbacks(mTimeOut);
                mHandler.postDelayed(mTimeOut, 10 * 1000);
                mActivityRefreshListener.refreshBand();
            } else {
                mXRefreshView.stopRefresh();
            }
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
            // Repaints the header background while mHasSetBackground is false. An offset of 0
            // means the header is back at rest and clears the flag for the next pull.
            if (!mHasSetBackground) {
                setNewBackground(mXRefreshView);
            }
            if (offsetY == 0) {
                mHasSetBackground = false;
            }
        }
    };

    private boolean mHasSetBackground = false;

    /**
     * Paints each direct child with the window background and recurses only into the library
     * header and footer views, so their inner parts match as well.
     */
    private void setNewBackground(ViewGroup group) {
        if (getContext() == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            view.setBackgroundColor(getResources().getColor(R.color.window_bg));
            if (view instanceof XRefreshViewHeader || view instanceof XRefreshViewFooter) {
                setNewBackground((ViewGroup) view);
            }
        }
    }

    /**
     * Creates the DAL, API client, analyzer and band handle. refresh checks mBloodPressureDAL to
     * detect that this has not run yet.
     */
    @Override
    protected void initData() {
        mBloodPressureDAL = new BloodPressureDAL();
        mBloodPressApi = new BloodPressureApiImpl();
        mPulseAnalyzer = new PulseAnalyzer();
        odmHandle = OdmHandle.getInstance(getContext());
    }

    /**
     * Called when the band accepts the start request, so samples from an earlier run cannot leak
     * into the average.
     */
    private void onStartBloodPressure() {
        mRealTimeValues.clear();
    }

    /**
     * Aborts a running test: restores the countdown to its idle 30 and removes the pending tick so
     * startSaveOne never runs. It also restores the UI and releases the power lock. It returns
     * early if the fragment is detached.
     */
    private void onMeasurePressureInterrupt() {
        if (getContext() == null) {
            return;
        }
        mCountDown = 30;
        mHandler.removeCallbacks(mCountDownRunnable);
        updateTestView(false);
        WeakUtils.sleepPower(getContext());
        mRealTimeValues.clear();
    }

    /**
     * Zero readings are dropped so they do not pull the average down in startSaveOne.
     */
    private void onBloodPressureValueAvailable(int heartRate) {
        if (heartRate != 0) {
            mRealTimeValues.add(heartRate);
        }
    }

    /**
     * Receives today's records sorted newest first. It stops the spinner and cancels the timeout
     * before redrawing, so the timeout cannot fire on a completed load.
     */
    private void onLoadComplete(List<BloodPressure> data) {
        mXRefreshView.stopRefresh();
        mHandler.removeCallbacks(mTimeOut);
        updateHeader(data);
        updateChatView(data);
        updateMeasureTime();
    }

    /**
     * A stored time of 0 means nothing has been measured yet, so the placeholder string is shown
     * in place of a formatted date.
     */
    private void updateMeasureTime() {
        if (getContext() == null) {
            return;
        }
        long time = AppConfig.getMeasurePressureTime();
        if (time == 0) {
            mMeasureTime.setText(getString(R.string.mingle_text_020));
        } else {
            String source = String.format(getString(R.string.personal_center_123), time == 0 ? getString(R.string.mingle_text_020) : DateUtils.getDetailFormatTime(time));
            mMeasureTime.setText(source);
        }
    }

    /**
     * Index 0 is the newest record because LoadTodayDataTask sorts in descending time. With no
     * records the header shows "- -".
     */
    private void updateHeader(List<BloodPressure> data) {
        if (data != null && data.size() > 0) {
            showResult(data.get(0).getSbp(), data.get(0).getDbp());
        } else {
            mPressureValue.setText("- -");
        }
    }

    /**
     * A new task per call, run on the shared pool so that several loads can overlap. Each one
     * delivers its result through onLoadComplete.
     */
    private void startLoadTask() {
        new LoadTodayDataTask(this, mBloodPressureDAL)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts a BpEvent on the default EventBus, then reloads today's readings each time the
        // page becomes visible.
        EventBus.getDefault().post(new BpEvent());
        startLoadTask();
    }

    /**
     * Unregisters the notify listener first so that no notification reaches views being torn down.
     * mCountDown in 0..29 means a test is in progress, so the band is told to stop, using the last
     * saved values from AppConfig. Both pending handler callbacks are removed so they cannot run
     * after the view is gone.
     */
    @Override
    public void onDestroyView() {
        odmHandle.removeNotifyListener(105, notifyHeartRateOpResponse);
        if (mCountDown < 30 && mCountDown >= 0) {
            odmHandle.executeReqCmd(StopHeartRateReq.stopBloodPressure((byte) AppConfig.getSBP(), (byte) AppConfig.getDBP()), null);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
        }
        if (mXRefreshView != null) {
            mXRefreshView.stopRefresh();
        }
        mHandler.removeCallbacks(mTimeOut);
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroyView();
    }

    @Override
    protected void initListener() {
        mDoTestAction.setOnClickListener(this);
        mViewListAction.setOnClickListener(this);
    }

    /**
     * The test only starts if Bluetooth is on and the band is connected. Otherwise the user is
     * prompted to enable Bluetooth, or checkBleConnected handles the missing connection.
     */
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.view_pressure_list:
                UIHelper.showHealthBloodPressureList(getContext());
                break;
            case R.id.pressure_test: {
                //检查蓝牙是否开启
                if (!isBluetoothEnable()) {
                    UIHelper.enableByTip(getActivity());
                    return;
                }
                //检查手环是否连接
                if (!checkBleConnected()) {
                    return;
                }
                showTestDialog();
            }
            break;
        }
    }

    /**
     * The dialog is built once and reused. An already showing instance is dismissed before show()
     * so it is never stacked. Confirm starts the measurement and cancel only closes the dialog.
     */
    private void showTestDialog() {
        if (mTestDialog == null) {
            mTestDialog = AlertDialogUtils.createAlertDialog(
                    getContext(),
                    getString(R.string.personal_center_045),
                    getString(R.string.personal_center_003),
                    getString(R.string.setting_009),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startMeasurePressure();
                            mTestDialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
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
     * Clears the previous band values first, so that startSaveOne can tell whether this run
     * produced any. It then starts the band, switches the UI, takes the power lock and starts the
     * 30 s countdown.
     */
    private void startMeasurePressure() {
        mSbp = 0;
        mDbp = 0;
        startRealMeasure();
        updateTestView(true);
        WeakUtils.weakPower(getContext());
        startCountDown();
    }

    /**
     * Removing before posting keeps only one tick chain alive, so a second start cannot make the
     * count drop two steps per second.
     */
    private void startCountDown() {
        mCountDown = 30;
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.post(mCountDownRunnable);
    }

    private void startRealMeasure() {
        // Request type 2 matches the type that the notify listener accepts as pressure data. A
        // status of 0 means the band started, and error codes 2 and 1 each show their own message
        // and abort the test.
        odmHandle.executeReqCmd(StartHeartRateReq.getSimpleReq((byte) 2), new IOdmOpResponse<StartHeartRateRsp>() {
            @Override
            public void onDataResponse(StartHeartRateRsp rsp) {
                if (rsp.getStatus() == 0) {
                    onStartBloodPressure();
                }
                //错误码不为0时测量提前终止
                if (rsp.getErrCode() == 2) {
                    showToast(getString(R.string.personal_center_063));
                    onMeasurePressureInterrupt();
                }
                if (rsp.getErrCode() == 1){
                    showToast(getString(R.string.personal_center_125));
                    onMeasurePressureInterrupt();
                }
            }

            @Override
            public void onActionResult(int result) {

            }
        });
        // Notifications with id 105 then arrive at notifyHeartRateOpResponse until onDestroyView
        // removes the listener.
        odmHandle.addNotifyListener(105, notifyHeartRateOpResponse);
    }

    /**
     * Handles each streamed reading: only status 0 with type 2 is used. The bytes are masked with
     * 0xff to read them unsigned, so a raw byte of -126 becomes 130. Every packet overwrites mSbp
     * and mDbp and adds a heart-rate sample. Error codes abort the same way as in the start
     * response.
     */
    private IOdmOpResponse<StartHeartRateRsp> notifyHeartRateOpResponse = new IOdmOpResponse<StartHeartRateRsp>() {
        @Override
        public void onDataResponse(StartHeartRateRsp rsp) {
            if (rsp.getStatus() == 0) {
                if (rsp.getType() == 2) {
                    mSbp = (0xff & rsp.getSbp());
                    mDbp = (0xff & rsp.getDbp());
                    onBloodPressureValueAvailable(0xff & rsp.getValue());
                    if (rsp.getErrCode() == 2) {
                        showToast(getString(R.string.personal_center_063));
                        onMeasurePressureInterrupt();
                    }
                    if (rsp.getErrCode() == 1) {
                        showToast(getString(R.string.personal_center_125));
                        onMeasurePressureInterrupt();
                    }
                }
            }
        }

        @Override
        public void onActionResult(int result) {

        }
    };

    /**
     * Both values must be non-zero to show a reading. The indicator then rotates to -90, 0 or +90
     * degrees. Example: 130/85 fails the first test (130 ≥ 90 and 85 ≥ 60) and fails the middle
     * one because 130 > 120, so it takes the +90 branch. 110/70 takes the 0 branch, and 120/55
     * takes -90.
     */
    private void showResult(double sbp, double dbp) {

        if (!isAdded()) return;
        if (sbp != 0 && dbp != 0) {
            mPressureValue.setText((int) sbp + "/" + (int) dbp);
            KLog.e("血压测量showResult：", "sbp:" + sbp + "dbp:" + dbp);
            if (sbp < 90 || dbp < 60) {
                mPressureDescription.setBackgroundResource(R.drawable.index_ic_good3);
                bloodPressureAnimation(0, -90);
            } else if ((dbp >= 60 && dbp <= 90) && sbp >= 90 && sbp <= 120) {
                mPressureDescription.setBackgroundResource(R.drawable.index_ic_good2);
                bloodPressureAnimation(0, 0);
            } else {
                mPressureDescription.setBackgroundResource(R.drawable.index_ic_good1);
                bloodPressureAnimation(0, 90);
            }
        } else {
            mPressureValue.setText("--");
        }
    }


    /**
     * Averages the readings of each hour with integer division and splits the hours into runs of
     * consecutive hours that have data. Each run becomes its own pair of lines, so the chart
     * breaks across empty hours. Readings in hours 8, 9 and 11 give runs [8, 9] and [11]: hour 10
     * closes the first run, and the check at i = 23 adds the last open run.
     */
    private void updateChatView(List<BloodPressure> data) {
        SparseArray<List<BloodPressure>> map = getMapData(data);
        List<List<HourBloodPressurePoint>> model = new ArrayList<>();
        List<HourBloodPressurePoint> children = null;
        for (int i = 0; i < 24; i++) {
            List<BloodPressure> temp = map.get(i);
            if (children == null) {
                children = new ArrayList<>();
            }
            if (temp != null && temp.size() > 0) {
                int sbp = 0;
                int dbp = 0;
                for (BloodPressure pressure : temp) {
                    dbp += pressure.getDbp();
                    sbp += pressure.getSbp();
                }
                sbp /= temp.size();
                dbp /= temp.size();
                children.add(new HourBloodPressurePoint(sbp, dbp, i));
            } else if (children.size() > 0) {
                model.add(children);
                children = null;
            }
            if (23 == i) {
                if (children != null && children.size() > 0) {
                    model.add(children);
                }
            }
        }
        initPressureChart();
        setPressureChartData(model);
    }

    /**
     * Fixes the X axis to 0–24 with hour labels like "8:00". The Y axis starts at 0 with exactly 5
     * labels, and the right axis and legend are hidden. It returns early when the fragment is
     * detached.
     */
    private void initPressureChart() {
        if (!isAdded()) return;
        mPressureChart.setDragEnabled(false);
        mPressureChart.setScaleEnabled(false);
        mPressureChart.setPinchZoom(true);
        mPressureChart.getDescription().setEnabled(false);
        XAxis xAxis = mPressureChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(8);//设置横坐标数量个数，可以根据实际需要进行设置
        xAxis.setTextSize(7);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return (int) value + ":00";
            }
        });
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(24);
        YAxis yAxis = mPressureChart.getAxisLeft();
        yAxis.setTextSize(7);
        yAxis.setTextColor(getResources().getColor(R.color.app_accent));
        yAxis.setDrawZeroLine(false);
        yAxis.setAxisMinimum(0);
        yAxis.setLabelCount(5, true);
        //右边Y轴数值隐藏
        YAxis rightAxis = mPressureChart.getAxisRight();
        rightAxis.setEnabled(false);
        /**
         * legend用于设定图表的注释,图例
         * 还可以设置注释的具体内容
         */
        Legend legend = mPressureChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Adds one diastolic set and then one systolic set for each run of hours, with the same
     * styling apart from colour. With no runs, the chart is hidden and the empty-state text is
     * shown.
     */
    private void setPressureChartData(List<List<HourBloodPressurePoint>> model) {
        if (getContext() == null) {
            return;
        }
        List<ILineDataSet> dataSets = new ArrayList<>();
        for (List<HourBloodPressurePoint> data : model) {
            ArrayList<Entry> dbp = new ArrayList<>();
            ArrayList<Entry> sbp = new ArrayList<>();
            for (HourBloodPressurePoint point : data) {
                dbp.add(new Entry(point.hour, point.dbp));
                sbp.add(new Entry(point.hour, point.sbp));
            }
            LineDataSet set1 = new LineDataSet(dbp, "dbp_chart");
            set1.setMode(LineDataSet.Mode.LINEAR);
            set1.setColor(getResources().getColor(R.color.dbp_pressure_color));
            set1.setCircleColor(getResources().getColor(R.color.dbp_pressure_color));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(false);
            set1.setFormLineWidth(1f);
            set1.setDrawValues(false);
            set1.setFormSize(15.f);
            LineDataSet set2 = new LineDataSet(sbp, "sbp_chart");
            set2.setMode(LineDataSet.Mode.LINEAR);
            set2.setColor(getResources().getColor(R.color.sbp_pressure_color));
            set2.setCircleColor(getResources().getColor(R.color.sbp_pressure_color));
            set2.setLineWidth(2f);
            set2.setCircleRadius(3f);
            set2.setDrawCircleHole(false);
            set2.setValueTextSize(9f);
            set2.setDrawFilled(false);
            set2.setDrawValues(false);
            set2.setFormLineWidth(1f);
            set2.setFormSize(15.f);
            dataSets.add(set1);
            dataSets.add(set2);
        }
        if (dataSets.size() > 0) {
            LineData data = new LineData(dataSets);
            mPressureChart.setVisibility(View.VISIBLE);
            mPressureChart.setData(data);
            mPressureChart.invalidate();
            mEmptyView.setVisibility(View.GONE);
        } else {
            mPressureChart.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * One averaged chart point. hour (0–23) is the X value and sbp and dbp are the two Y values.
     */
    private class HourBloodPressurePoint {
        public int sbp;
        public int dbp;
        public int hour;

        public HourBloodPressurePoint(int sbp, int dbp, int hour) {
            this.sbp = sbp;
            this.dbp = dbp;
            this.hour = hour;
        }
    }

    /**
     * Groups records by hour of day from their timestamp. Null input gives an empty array, which
     * ends up as the empty chart.
     */
    private SparseArray<List<BloodPressure>> getMapData(List<BloodPressure> data) {
        SparseArray<List<BloodPressure>> result = new SparseArray<>();
        if (data == null) {
            return result;
        }
        for (BloodPressure bloodPressure : data) {
            int key = DateUtils.getHourOfDay(bloodPressure.getTime());
            if (result.get(key) == null) {
                List<BloodPressure> temp = new ArrayList<>();
                temp.add(bloodPressure);
                result.put(key, temp);
            } else {
                result.get(key).add(bloodPressure);
            }
        }
        return result;
    }

    /**
     * While testing, child clicks and page scrolling are disabled, and the animated logo replaces
     * the value, description, unit, ring and indicator. Passing false reverses all of this and
     * clears the countdown label.
     */
    private void updateTestView(boolean isTesting) {
        mParentView.setChildClickable(!isTesting);
        mIndicator.setVisibility(isTesting ? View.GONE : View.VISIBLE);
        mCircleRing.setVisibility(isTesting ? View.GONE : View.VISIBLE);
        mMeasureLogo.setVisibility(isTesting ? View.VISIBLE : View.GONE);
        mPressureValue.setVisibility(isTesting ? View.GONE : View.VISIBLE);
        mPressureDescription.setVisibility(isTesting ? View.GONE : View.VISIBLE);
        mPressureUnit.setVisibility(isTesting ? View.GONE : View.VISIBLE);
        if (isTesting) {
            mScrollerListener.setScroll(false);
            mMeasureLogo.setImageResource(R.drawable.bloodpressure);
            mDoTestAction.setBackgroundResource(R.mipmap.band_health_pressure_select);
        } else {
            mScrollerListener.setScroll(true);
            mDoTestAction.setText("");
            mDoTestAction.setBackgroundResource(R.mipmap.band_health_pressure_normal);
        }
    }

    /**
     * Rotates the indicator about its centre over 3 s. fillAfter keeps the final angle, so it
     * stays on the result category after the animation ends.
     */
    private void bloodPressureAnimation(float oldDegree, float newDegree) {
        RotateAnimation rotateAnimation = new RotateAnimation(oldDegree, newDegree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setFillAfter(true);
        mIndicator.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
    }

    /**
     * Saves one reading off the main thread. It holds the fragment only weakly so a finished task
     * does not keep a destroyed fragment alive, and it skips the callback if the fragment has
     * already been collected.
     */
    private static class SaveOneTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<HealthPressureFragment> mReference;

        private final BloodPressureDAL mBloodPressureDAL;

        private final BloodPressure mData;

        public SaveOneTask(HealthPressureFragment reference, BloodPressureDAL bloodPressureDAL, BloodPressure data) {
            mReference = new WeakReference<>(reference);
            mBloodPressureDAL = bloodPressureDAL;
            mData = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Stores the values as ints in AppConfig before the database write. shareData and the
            // stop command sent in onDestroyView read them from there.
            AppConfig.setSBP((int) mData.getSbp());
            AppConfig.setDBP((int) mData.getDbp());
            mBloodPressureDAL.insertOrUpdate(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HealthPressureFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onSaveComplete();
            }
        }
    }


    /**
     * Reloads after rows are marked synced so the list reflects their new state.
     */
    private void onUpdateComplete() {
        startLoadTask();
    }

    /**
     * Runs on the app's pool thread. It uploads the records returned by query(false), using the
     * stored sync id, and on success flags the returned list as synced in the database. Failures
     * are only logged, and any exception is caught so the pool thread survives.
     */
    private void upLoadData() {

        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<BloodPressure> list = mBloodPressureDAL.query(false);
                    if (list != null && list.size() > 0) {
                        mBloodPressApi.uploadBloodPressure(list, AppConfig.getSyncBloodPressId(), new BloodPressApi.DataListener() {
                            @Override
                            public void onUploadSuccess(List<BloodPressure> list) {
                                new MarkDatasAsSyncedTask(HealthPressureFragment.this, mBloodPressureDAL, list).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            @Override
                            public void onUploadFailed() {
                                LogUtil.log("上传血压数据失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);

    }

    /**
     * Sets isSync to true on every uploaded record and writes them all back in one
     * insertOrUpdateAll call, then triggers a reload on the main thread if the fragment is still
     * alive.
     */
    private static class MarkDatasAsSyncedTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<HealthPressureFragment> mReference;

        private final BloodPressureDAL mBloodPressureDAL;

        private final List<BloodPressure> mData;

        public MarkDatasAsSyncedTask(HealthPressureFragment reference, BloodPressureDAL bloodHeartRateDAL, List<BloodPressure> data) {
            mReference = new WeakReference<>(reference);
            mBloodPressureDAL = bloodHeartRateDAL;
            mData = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (BloodPressure bloodPressure : mData) {
                bloodPressure.setIsSync(true);
            }
            mBloodPressureDAL.insertOrUpdateAll(mData);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            HealthPressureFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onUpdateComplete();
            }
        }

    }

    /**
     * Loads records from local midnight up to now and sorts them newest first before handing them
     * to the fragment.
     */
    private static class LoadTodayDataTask extends AsyncTask<Void, Void, List<BloodPressure>> {

        private final WeakReference<HealthPressureFragment> mReference;
        private final BloodPressureDAL mBloodPressureDAL;

        public LoadTodayDataTask(HealthPressureFragment reference, BloodPressureDAL bloodPressureDAL) {
            mReference = new WeakReference<>(reference);
            mBloodPressureDAL = bloodPressureDAL;
        }

        @Override
        protected List<BloodPressure> doInBackground(Void... voids) {
            long start = 0;
            long end = 0;
            Date date = new Date();
            SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try {
                // Formatting to yyyy-MM-dd and parsing back drops the time of day in the default
                // time zone, giving midnight today. If parsing failed, start would stay 0 and the
                // query would cover everything up to now.
                date = sdfTime.parse(sdfTime.format(date));
                start = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            end = System.currentTimeMillis();
            return mBloodPressureDAL.query(start, end);
        }

        @Override
        protected void onPostExecute(List<BloodPressure> bloodHeartRates) {
            HealthPressureFragment fragment = mReference.get();
            if (fragment != null) {
                Collections.sort(bloodHeartRates, new Comparator<BloodPressure>() {
                    @Override
                    public int compare(BloodPressure lhs, BloodPressure rhs) {
                        // Never returns 0, so equal timestamps still get an order. The result is
                        // descending, which puts the newest record at index 0.
                        return (lhs.getTime() >= rhs.getTime() ? -1 : 1);
                    }
                });
                fragment.onLoadComplete(bloodHeartRates);
            }
        }
    }


    /**
     * Asks whether to edit the reading before it is saved. Chinese locales use the text buttons
     * and other locales the icon buttons, with the same actions. Outside touches and the back key
     * are blocked, so one of the buttons must be used.
     */
    private void showRequestDialog(final BloodPressure entity) {

        View contentView;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(R.layout.dialog_request_modify_pressure, null);
        final Dialog requestDialog = new Dialog(getContext(), R.style.TransparenceTheme);
        requestDialog.setContentView(contentView);
        TextView okTv = (TextView) contentView.findViewById(R.id.confirm_ok_1);
        TextView cancleTv = (TextView) contentView.findViewById(R.id.confirm_cancel_1);
        ImageView okIv = (ImageView) contentView.findViewById(R.id.confirm_ok);
        ImageView cancleIv = (ImageView) contentView.findViewById(R.id.confirm_cancel);


        if (AppConfig.isChinese(getContext())) {
            okTv.setVisibility(View.VISIBLE);
            cancleTv.setVisibility(View.VISIBLE);
            okIv.setVisibility(View.GONE);
            cancleIv.setVisibility(View.GONE);
        } else {
            okTv.setVisibility(View.GONE);
            cancleTv.setVisibility(View.GONE);
            okIv.setVisibility(View.VISIBLE);
            cancleIv.setVisibility(View.VISIBLE);
        }

        TextView valueTv = (TextView) contentView.findViewById(R.id.pressure_value);

        valueTv.setText((int) entity.getSbp() + "/" + (int) entity.getDbp());

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDialog.dismiss();
                // Editing is deferred to showModifyDialog, and the record is saved only from
                // there.
                showModifyDialog(entity);
            }
        });

        contentView.findViewById(R.id.confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDialog.dismiss();
                showModifyDialog(entity);
            }
        });

        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDialog.dismiss();
                //不修改的话，就存起来
                new HealthPressureFragment.SaveOneTask(HealthPressureFragment.this, mBloodPressureDAL, entity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });


        contentView.findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDialog.dismiss();
                //不修改的话，就存起来
                new HealthPressureFragment.SaveOneTask(HealthPressureFragment.this, mBloodPressureDAL, entity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        requestDialog.setCanceledOnTouchOutside(false);
        requestDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes it, so back cannot close the dialog and
                // skip the save.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        requestDialog.show();
    }

    /**
     * Opens the edit dialog after 200 ms, which lets the previous dialog finish closing first. The
     * header shows the reading time as HH:mm along with the current value.
     */
    private void showModifyDialog(final BloodPressure bloodPressure) {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                View contentView;
                LayoutInflater inflater = LayoutInflater.from(getContext());
                contentView = inflater.inflate(R.layout.dialog_modify_bp, null);
                final Dialog modifyDialog = new Dialog(getContext(), R.style.TransparenceTheme);
                modifyDialog.setContentView(contentView);

                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                TextView timeTv = (TextView) contentView.findViewById(R.id.tv_time);
                TextView valueTv = (TextView) contentView.findViewById(R.id.tv_bp);
                final EditText sbpEt = (EditText) contentView.findViewById(R.id.et_high_bp);
                final EditText dbpEt = (EditText) contentView.findViewById(R.id.et_low_bp);

                timeTv.setText(format.format(bloodPressure.getTime()));
                valueTv.setText((int) bloodPressure.getSbp() + "/" + (int) bloodPressure.getDbp());

                contentView.findViewById(R.id.btn_true).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before validation, so an empty field or a value
                        // over 300 shows a toast and returns without saving the record.
                        modifyDialog.dismiss();

                        if (TextUtils.isEmpty(sbpEt.getText().toString()) ||
                                TextUtils.isEmpty(dbpEt.getText().toString())) {
                            showToast(getString(R.string.personal_center_128));
                            return;
                        }

                        int newSbp = Integer.parseInt(sbpEt.getText().toString());
                        int newDbp = Integer.parseInt(dbpEt.getText().toString());

                        if (newSbp > 300 || newDbp > 300) {
                            showToast(getString(R.string.personal_center_129));
                            return;
                        }
                        // Accepted values overwrite the record in place and then go through
                        // SaveOneTask, like an unedited reading.
                        bloodPressure.setSbp(newSbp);
                        bloodPressure.setDbp(newDbp);
                        new HealthPressureFragment.SaveOneTask(HealthPressureFragment.this, mBloodPressureDAL, bloodPressure).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });


                contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifyDialog.dismiss();
                        //不修改的话，就存起来
                        new HealthPressureFragment.SaveOneTask(HealthPressureFragment.this, mBloodPressureDAL, bloodPressure).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });

                modifyDialog.setCanceledOnTouchOutside(false);
                modifyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
                modifyDialog.show();
            }
        }, 200);
    }

    /**
     * True only from the first tick until the count reaches 0. The idle value 30 and the last
     * second, when the count is 0 before the final tick resets it, both report false.
     */
    @Override
    public boolean isMeasuring() {
        return mCountDown > 0 && mCountDown < 30;
    }

    /**
     * Handles a lost link mid-test the same way as an interrupt: it stops the countdown so no save
     * happens, restores the UI, releases the power lock and drops the samples.
     */
    @Override
    public void onDisconnectBle() {
        if (isMeasuring()) {
            mCountDown = 30;
            mHandler.removeCallbacks(mCountDownRunnable);
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
            mRealTimeValues.clear();
        }
     }
}
