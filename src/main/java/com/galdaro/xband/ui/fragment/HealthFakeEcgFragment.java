/*
 * Runs a timed ECG measurement from a button and shows past results as a header image, per-type
 * counts, percentages and a two-slice pie chart. A tap on the test button checks Bluetooth and the
 * band connection, then starts the presenter and a 30-second countdown on the main-thread handler.
 * When the countdown ends, the presenter saves and uploads the record. Its success or failure
 * callback then opens a dialog and reloads the local list, which repaints the summary. An
 * interrupt, a disconnect or view teardown stops the countdown and restores the idle UI.
 */
package com.galdaro.xband.ui.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.db.bean.FakeEcg;
import com.galdaro.xband.mvp.presenter.HealthFakeEcgPresenter;
import com.galdaro.xband.ui.activity.HealthHomeActivity;
import com.galdaro.xband.ui.activity.ecg.EcgDetailActivity;
import com.galdaro.xband.ui.view.Fsgifview;
import com.galdaro.xband.ui.view.InnerDonutsView;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.DimenUtil;
import com.galdaro.xband.utils.WeakUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthFakeEcgFragment extends HealthBaseFragment implements HealthFakeEcgPresenter.HealthEcgView {
    private static final String TAG = "Kpt48";

    @BindView(R.id.layout)
    ViewGroup mLayout;
    @BindView(R.id.circle)
    InnerDonutsView mCircle;
    @BindView(R.id.ecg_measure)
    Fsgifview mEcgMeasure;
    @BindView(R.id.ecg_result)
    ImageView mEcgResult;
    @BindView(R.id.test)
    Button mEcgTest;
    @BindView(R.id.update_time)
    TextView mUpdateTime;
    @BindView(R.id.pie_chart)
    PieChart mPieChart;
    @BindView(R.id.count)
    TextView mCountTotal;
    @BindView(R.id.count_1)
    TextView mCount1;
    @BindView(R.id.count_2)
    TextView mCount2;
    @BindView(R.id.percent_1)
    TextView mPercent1;
    @BindView(R.id.percent_2)
    TextView mPercent2;

    private HealthFakeEcgPresenter mPresenter;
    private ArrayList<Integer> mColors = new ArrayList<>();
    private ArrayList<PieEntry> mEntries = new ArrayList<>();

    /**
     * A single grey slice with value 1, so an empty history still draws a full grey circle instead
     * of a blank chart.
     */
    private ArrayList<Integer> mNoDataColor = new ArrayList<>();
    private ArrayList<PieEntry> mNoDataEntry = new ArrayList<>();

    /**
     * Set only through updateTestView; while true, onViewClicked ignores both buttons.
     */
    private boolean mMeasuring = false;
    /**
     * Indexed by a record's mType: type 0 shows band_ecg_health_4 and type 1 shows
     * band_ecg_health_5.
     */
    private int[] mResult = {R.mipmap.band_ecg_health_4, R.mipmap.band_ecg_health_5};

    private HealthHomeActivity.ScrollerListener mScrollerListener;

    /**
     * Value 30 means idle. Values below 30 mean the countdown has ticked at least once, and
     * isMeasuring and onDestroyView both read it that way.
     */
    private int mCountDown = 30;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each pass shows the current value, re-posts itself one second later and then decrements.
     * Starting from 30 it shows 30s down to 1s, and the pass that finds 0 ends the measurement,
     * about 30 seconds after the start.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCountDown > 0) {
                mEcgTest.setText(String.valueOf(mCountDown + "s"));
                mHandler.postDelayed(mCountDownRunnable, 1000);
                mCountDown--;
            } else {
                // Resets to 30 before the save, so the idle test in isMeasuring and onDestroyView
                // holds again.
                mCountDown = 30;
                mEcgTest.setText("");
                updateTestView(false);

                // 监测完成, 存储并上传该条数据
                startSaveOne();
            }
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        return inflater.inflate(R.layout.fragment_health_fake_ecg, container, false);
    }

    @Override
    protected void processClick(View view) {

    }

    @OnClick({R.id.test, R.id.ecg_list})
    public void onViewClicked(View view) {
        // Blocks both the test button and the list button for the whole measurement.
        if (mMeasuring) {
            return;
        }
        switch (view.getId()) {
            case R.id.test:
                // With Bluetooth off, the user is prompted to enable it and no measurement starts.
                // With it on, a measurement starts only if checkBleConnected reports a connection.
                if (!isBluetoothEnable()) {
                    UIHelper.enableByTip(getActivity());
                    return;
                }
                if (checkBleConnected()) {
                    startMeasure();
                }
                break;
            case R.id.ecg_list:
                UIHelper.showFakeEcgList(getContext());
                break;
        }
    }

    /**
     * Each start is paired with a WeakUtils.sleepPower call on the interrupt, disconnect and
     * teardown paths.
     */
    private void startMeasure() {
        WeakUtils.weakPower(getContext());
        updateTestView(true);
        mPresenter.start();

        mCountDown = 30;
        // Removing any queued tick before posting keeps a single countdown chain, so a second
        // start cannot make it count twice as fast.
        mHandler.removeCallbacks(mCountDownRunnable);
        mHandler.post(mCountDownRunnable);
    }

    /**
     * Toggles the donut and result image against the animated measuring view, and locks page
     * scrolling while measuring. mScrollerListener must already be set through setInitListener,
     * because both branches call it.
     */
    private void updateTestView(boolean measuring) {
        this.mMeasuring = measuring;
        mCircle.setVisibility(measuring ? View.GONE : View.VISIBLE);
        mEcgResult.setVisibility(measuring ? View.GONE : View.VISIBLE);
        mEcgMeasure.setVisibility(measuring ? View.VISIBLE : View.GONE);
        if (measuring) {
            mScrollerListener.setScroll(false);
            mEcgMeasure.setImageResource(R.drawable.health_ecg);
            mEcgTest.setBackgroundResource(R.mipmap.band_health_ecg_select);
        } else {
            mScrollerListener.setScroll(true);
            mEcgTest.setText("");
            mEcgTest.setBackgroundResource(R.mipmap.band_health_ecg_normal);
        }
    }

    private void startSaveOne() {
        mPresenter.runSaveAndUpload();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        initUI();
        initColors();
        initPieChart();

        mPresenter = new HealthFakeEcgPresenter(this);
    }

    /**
     * The two colours map, in order, to the type-1 and type-0 slices built in updateChatView.
     */
    private void initColors() {
        mColors.add(0xFF72CEC2);
        mColors.add(0xFF56B4D3);

        mNoDataColor.add(0xFFD6D6D6);
        mNoDataEntry.add(new PieEntry(1f, 0));
    }

    /**
     * Percent values are turned on and the hole and transparent circle get radius 0, so the chart
     * draws as a solid pie starting at the top (-90 degrees). Rotation is off, and the legend and
     * description are hidden.
     */
    private void initPieChart() {
        mPieChart.setTouchEnabled(true);
        mPieChart.setUsePercentValues(true);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.getDescription().setText("");

        mPieChart.setDrawHoleEnabled(false);
        mPieChart.setHoleRadius(0);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setTransparentCircleRadius(0);

        mPieChart.setRotationEnabled(false);
        mPieChart.setRotationAngle(-90f);

        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        mPieChart.setNoDataText("");

        Legend l = mPieChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * A stored time of 0 means no measurement has been recorded, so "- -" is shown in place of a
     * date.
     */
    private void initUI() {
        mCircle.setProgress(360);
        long timeMillis = AppConfig.getMeasureEcgTime();
        String updateTime = timeMillis == 0 ? "- -" : DateUtils.getDetailFormatTime(timeMillis);
        mUpdateTime.setText(String.format(getString(R.string.personal_center_123), updateTime));
    }

    /**
     * The null check covers a resume that happens before initData has created the presenter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.loadLocalEcgData();
        }
    }

    @Override
    public void onDestroyView() {
        // Passes true when a countdown is in progress (value 0 to 29), so the presenter can tell a
        // cut-off measurement from an idle one.
        mPresenter.release(mCountDown < 30 && mCountDown >= 0);
        updateTestView(false);
        WeakUtils.sleepPower(getContext());
        mHandler.removeCallbacks(mCountDownRunnable);
        super.onDestroyView();
    }

    @Override
    public void refresh() {

    }

    /**
     * Receives the local records and repaints the header image and the summary chart from the same
     * list.
     */
    @Override
    public void onLoadEcgCacheSuccess(List<FakeEcg> data) {
        Log.i(TAG, "onLoadEcgCacheSuccess.. list: " + data);
        updateHeader(data);
        updateChatView(data);
    }

    /**
     * Opens the result dialog, re-reads the stored measurement time and reloads the records. The
     * reload calls back into onLoadEcgCacheSuccess, which refreshes the chart.
     */
    @Override
    public void uploadEcgCacheSuccess(FakeEcg ecg) {
        showDialog(ecg);
        // 更新UI
        long timeMillis = AppConfig.getMeasureEcgTime();
        String updateTime = timeMillis == 0 ? "- -" : DateUtils.getDetailFormatTime(timeMillis);
        mUpdateTime.setText(String.format(getString(R.string.personal_center_123), updateTime));
        mPresenter.loadLocalEcgData();
    }

    /**
     * Handles the failure case exactly like the success case, so a record that failed to upload
     * still produces the dialog and a refresh.
     */
    @Override
    public void uploadEcgCacheFailure(FakeEcg ecg) {
        showDialog(ecg);
        // 更新UI
        long timeMillis = AppConfig.getMeasureEcgTime();
        String updateTime = timeMillis == 0 ? "- -" : DateUtils.getDetailFormatTime(timeMillis);
        mUpdateTime.setText(String.format(getString(R.string.personal_center_123), updateTime));
        mPresenter.loadLocalEcgData();
    }

    /**
     * The dialog can only close through its two buttons, because touches outside it are ignored.
     * Confirm opens the detail screen for the given record.
     */
    private void showDialog(final FakeEcg cache) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common, mLayout, false);
        final Dialog dialog = new Dialog(getContext(), R.style.TransparenceTheme);
        dialog.setContentView(rootView);
        TextView title = (TextView) rootView.findViewById(R.id.title_text);
        title.setText(R.string.health_ecg_dialog);
        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rootView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 展示该条记录的详情
                EcgDetailActivity.start(getContext(), cache);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onReceivedData(int heartRate, int systolic, int diastolic) {
        Log.i(TAG, "onReceivedData.. rate: " + heartRate + ", sbp: " + systolic + ", dbp: " + diastolic);
    }

    @Override
    public void onMeasureInterrupt(int errorCode) {
        Log.i(TAG, "onMeasureInterrupt.. errorCode: " + errorCode);
        // Returns early when the fragment is no longer attached, because getString and the power
        // call need a context.
        if (getContext() == null) {
            return;
        }
        // Only codes 1 and 2 show a message. Any other code still resets the countdown and the UI
        // without one.
        if (errorCode == 1) {
            showToast(getString(R.string.personal_center_125));
        } else if (errorCode == 2) {
            showToast(getString(R.string.personal_center_063));
        }
        mCountDown = 30;
        mHandler.removeCallbacks(mCountDownRunnable);
        updateTestView(false);
        WeakUtils.sleepPower(getContext());
    }

    /**
     * An empty or null list shows the type-1 image. Otherwise the image follows the mType of the
     * first record, which must be 0 or 1 to index mResult.
     */
    private void updateHeader(List<FakeEcg> data) {
        if (data == null || data.size() == 0) {
            mEcgResult.setBackgroundResource(R.mipmap.band_ecg_health_5);
        } else {
            int type = data.get(0).mType;
            mEcgResult.setBackgroundResource(mResult[type]);
        }
    }

    private void updateChatView(List<FakeEcg> data) {
        if (data == null || data.size() == 0) {
            mCountTotal.setText(String.valueOf(0));
            mCount1.setText(String.valueOf(0));
            mCount2.setText(String.valueOf(0));
            mPercent1.setText(DimenUtil.getPercentFormat(0.0));
            mPercent2.setText(DimenUtil.getPercentFormat(0.0));

            updatePieChart(mNoDataEntry, mNoDataColor);
        } else {
            int count1 = 0;
            int count2 = 0;

            // Each record adds an equal share. For 4 records (3 of type 1 and 1 of type 0), pre is
            // 0.25, so percent1 is 0.75 and percent2 is 0.25. A record of any other type counts
            // toward the total but toward neither slice.
            float pre = (float) 1 / data.size();
            float percent1 = 0;
            float percent2 = 0;

            for (FakeEcg ecg : data) {
                if (ecg.mType == 1) {
                    count1++;
                    percent1 += pre;
                } else if (ecg.mType == 0) {
                    count2++;
                    percent2 += pre;
                }
            }
            mCountTotal.setText(String.valueOf(data.size()));
            mCount1.setText(String.valueOf(count1));
            mCount2.setText(String.valueOf(count2));
            mPercent1.setText(DimenUtil.getPercentFormat(percent1));
            mPercent2.setText(DimenUtil.getPercentFormat(percent2));

            // The shared entry list is cleared so repeated loads do not pile up slices.
            mEntries.clear();
            mEntries.add(new PieEntry(percent1, 0));
            mEntries.add(new PieEntry(percent2, 1));
            updatePieChart(mEntries, mColors);
        }
    }

    private void updatePieChart(List<PieEntry> entries, List<Integer> colors) {
        if (mPieChart != null) {
            PieDataSet dataSet = new PieDataSet(entries, "ecg-chart");
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            // Slice value labels are drawn in a transparent colour, which hides them; the
            // percentages are shown in the text views instead.
            data.setValueTextColor(Color.TRANSPARENT);
            mPieChart.setData(data);

            // Clearing any highlight and invalidating makes the chart redraw with the new data.
            mPieChart.highlightValues(null);
            mPieChart.invalidate();
        }
    }

    /**
     * True only while the value is strictly between 0 and 30. This holds after the first tick has
     * decremented it, and stops before the final pass.
     */
    @Override
    public boolean isMeasuring() {
        return mCountDown > 0 && mCountDown < 30;
    }

    /**
     * The pending tick is always removed. The UI and power state are reset only if a measurement
     * was in progress.
     */
    @Override
    public void onDisconnectBle() {
        mHandler.removeCallbacks(mCountDownRunnable);
        if (mMeasuring) {
            mCountDown = 30;
            updateTestView(false);
            WeakUtils.sleepPower(getContext());
        }
    }

    /**
     * Must be called before any measurement starts or the view is destroyed, since updateTestView
     * uses this listener without a null check.
     */
    public void setInitListener(HealthHomeActivity.ScrollerListener listener) {
        this.mScrollerListener = listener;
    }

    /**
     * Returns a query-string fragment carrying the heart rate stored in AppConfig.
     */
    @Override
    public String shareData() {
        return "&bpm=" + AppConfig.getHeartRate();
    }
}
