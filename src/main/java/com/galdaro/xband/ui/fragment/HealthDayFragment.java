/*
 * Shows one day of stored health readings. ECG and fake ECG class breakdowns appear as pie charts,
 * heart rate and blood oxygen as six-bar charts, blood pressure as a 24-point two-line chart and
 * fatigue as a custom line graph. A day request arrives through update; it is held back until
 * initData has created the DAL objects and is then replayed from onResume. startLoadData queries
 * both ECG tables on the calling thread and starts four AsyncTasks on the thread pool for the
 * other measures. Each task holds the fragment weakly and hands its result back only while the
 * fragment is added and mLoadDayIndex still names the task's day, so a late result for an earlier
 * day is dropped.
 */
package com.galdaro.xband.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.bean.FakeEcg;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.dal.BloodOxygenDAL;
import com.galdaro.xband.db.dal.BloodPressureDAL;
import com.galdaro.xband.db.dal.EcgCacheDAL;
import com.galdaro.xband.db.dal.FakeEcgDAL;
import com.galdaro.xband.db.dal.FatigueDAL;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.view.LineGraphicView;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.DimenUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HealthDayFragment extends HomeBaseFragment {
    /**
     * Count and percent labels for each class: 1 to 3 belong to the three ECG classes and 4 to 5
     * to the two fake ECG classes. The update methods below fill them on every load, writing zeros
     * when there is no data.
     */
    TextView mPercent1;
    TextView mPercent2;
    TextView mPercent3;
    TextView mPercent4;
    TextView mPercent5;
    TextView mCount1;
    TextView mCount2;
    TextView mCount3;
    TextView mCount4;
    TextView mCount5;
    TextView mEcgCount;
    TextView mFakeEcgCount;
    PieChart mEcgChart;
    PieChart mFakeEcgChart;
    /**
     * Each color list pairs by position with its entry list, so the slice at entry index i is
     * drawn in color i.
     */
    private ArrayList<Integer> mFakeEcgColors = new ArrayList<>();
    private ArrayList<PieEntry> mFakeEcgEntries = new ArrayList<>();
    private ArrayList<Integer> mEcgCacheColors = new ArrayList<>();
    private ArrayList<PieEntry> mEcgCacheEntries = new ArrayList<>();
    /**
     * A single grey slice of weight 1, used whenever there is nothing to chart, so the pie still
     * draws as one full grey circle instead of an empty view.
     */
    private ArrayList<Integer> mNoDataColor = new ArrayList<>();
    private ArrayList<PieEntry> mNoDataEntry = new ArrayList<>();
    private EcgCacheDAL mEcgCacheDal;
    private FakeEcgDAL mFakeEcgDal = new FakeEcgDAL();
    private TextView mAverageRate;
    private TextView mHighestRate;
    private TextView mLowestRate;
    private BarChart mRateChart;
    private TextView mAveragePressure;
    private LineChart mPressureChart;
    private TextView mAverageOxygen;
    private TextView mHighestOxygen;
    private TextView mLowestOxygen;
    private BarChart mOxygenChart;
    private ViewGroup mFatigueChartContainer;
    private TextView mRateEmpty;
    private TextView mOxygenEmpty;
    private TextView mFatigueEmpty;
    private HeartRateDAL mHeartRateDAL;
    private BloodOxygenDAL mBloodOxygenDAL;
    private BloodPressureDAL mBloodPressureDAL;
    private FatigueDAL mFatigueDAL;
    /**
     * Day offset saved by update when it arrives before initData has run; 100 means nothing is
     * pending. The value stays set after it is replayed, so every later onResume reloads that day
     * until update is called again with the DALs ready.
     */
    private int mDataIndex = 100;
    /**
     * Day offset of the most recently started load; results for any other day are dropped.
     */
    private int mLoadDayIndex;
    /**
     * Daily averages written by updatePressureHeader and then read by updatePressureChartView as
     * the value for hours without readings, so the header must be computed before the chart for
     * each load.
     */
    private int mAverageSbp = 0;
    private int mAverageDbp = 0;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_health_day_history, container, false);
        initUIView(view);
        return view;
    }

    private void initUIView(View container) {
        mAverageRate = container.findViewById(R.id.average_rate);
        mHighestRate = container.findViewById(R.id.highest_rate);
        mLowestRate = container.findViewById(R.id.lowest_rate);
        mRateEmpty = container.findViewById(R.id.rate_empty);
        mRateChart = container.findViewById(R.id.rate_chart);
        mAveragePressure = container.findViewById(R.id.average_pressure);
        mPressureChart = container.findViewById(R.id.pressure_chart);
        mAverageOxygen = container.findViewById(R.id.average_oxygen);
        mHighestOxygen = container.findViewById(R.id.highest_oxygen);
        mLowestOxygen = container.findViewById(R.id.lowest_oxygen);
        mOxygenEmpty = container.findViewById(R.id.oxygen_empty);
        mOxygenChart = container.findViewById(R.id.oxygen_chart);
        mFatigueEmpty = container.findViewById(R.id.fatigue_empty);
        mFatigueChartContainer = container.findViewById(R.id.fatigue_chart_container);
        View pressureLayout = container.findViewById(R.id.pressure_layout);
        View pressureDivider = container.findViewById(R.id.pressure_divider);
        // The pressure section is hidden only when a device is connected and reports no blood
        // pressure support; with no connection it stays visible.
        boolean isConnected = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean supportBloodPressure = DeviceFeatures.isSupportBloodPressure();
        if (isConnected && !supportBloodPressure) {
            pressureLayout.setVisibility(View.GONE);
            pressureDivider.setVisibility(View.GONE);
        } else {
            pressureLayout.setVisibility(View.VISIBLE);
            pressureDivider.setVisibility(View.VISIBLE);
        }

        View ecgLayout = container.findViewById(R.id.ecg_layout);
        View ecgDivider = container.findViewById(R.id.ecg_divider);
        View fakeEcgLayout = container.findViewById(R.id.fake_ecg_layout);
        View fakeDivider = container.findViewById(R.id.fake_ecg_divider);
        // The fake ECG section needs both the simplified Chinese setting and device support; the
        // ECG section needs device support only.
        boolean isSimpleChinese = AppConfig.isSimpleChinese(getContext());
        boolean supportEcg = DeviceFeatures.isSupportEcg();
        boolean supportFakeEcg = DeviceFeatures.isSupportFakeEcg();

        if (supportEcg) {
            ecgLayout.setVisibility(View.VISIBLE);
            ecgDivider.setVisibility(View.VISIBLE);
        } else {
            ecgLayout.setVisibility(View.GONE);
            ecgDivider.setVisibility(View.GONE);
        }

        if (isSimpleChinese && supportFakeEcg) {
            fakeEcgLayout.setVisibility(View.VISIBLE);
            fakeDivider.setVisibility(View.VISIBLE);
        } else {
            fakeEcgLayout.setVisibility(View.GONE);
            fakeDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // update treats a null mHeartRateDAL as the sign that this method has not run yet, so
        // every DAL must be created here before any load can start.
        mEcgCacheDal = new EcgCacheDAL();
        mHeartRateDAL = new HeartRateDAL();
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodPressureDAL = new BloodPressureDAL();
        mFatigueDAL = new FatigueDAL();

        initColors();
        initEcgChart();
        initFakeEcgChart();
    }

    private void initColors() {
        // Order matters: slot 0 is drawn for the first fake ECG class (any type other than 0),
        // slot 1 for type 0.
        mFakeEcgColors.add(0xff72cec2);
        mFakeEcgColors.add(0xff56b4d3);
        // Green, blue and yellow pair with the HEALTH, SUBHEALTH and UNHEALTH entries at indices
        // 0, 1 and 2 in updateEcgChart.
        mEcgCacheColors.add(0xff7cc967);
        mEcgCacheColors.add(0xff79b7f7);
        mEcgCacheColors.add(0xfff6ce7a);
        mNoDataColor.add(0xffd6d6d6);
        // Value 1 with the single grey color fills the whole circle, whatever the chart's percent
        // scaling.
        mNoDataEntry.add(new PieEntry(1, 0));
    }

    private void initEcgChart() {
        mEcgChart.setTouchEnabled(true);
        // With percent values on, slice sizes depend only on the ratio of entry values. Hole
        // radius 0 and transparent circle radius 0 make the chart a full pie with no ring.
        mEcgChart.setUsePercentValues(true);
        mEcgChart.setDragDecelerationFrictionCoef(0.95f);
        mEcgChart.getDescription().setText("");
        // A hole is enabled but has radius 0, so nothing of it shows.
        mEcgChart.setHoleRadius(0);
        mEcgChart.setDrawHoleEnabled(true);
        mEcgChart.setHoleColor(Color.WHITE);
        mEcgChart.setTransparentCircleColor(Color.WHITE);
        mEcgChart.setTransparentCircleAlpha(110);
        mEcgChart.setTransparentCircleRadius(0);

        mEcgChart.setRotationEnabled(false);
        // Rotation is locked, and the first slice starts at a fixed -90 degree angle, so slices
        // keep the same place on every load.
        mEcgChart.setRotationAngle(-90);

        mEcgChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        // An empty no-data text keeps the chart blank until the first setData.
        mEcgChart.setNoDataText("");
        Legend l = mEcgChart.getLegend();
        l.setEnabled(false);
    }

    private void initFakeEcgChart() {
        mFakeEcgChart.setTouchEnabled(true);
        mFakeEcgChart.setUsePercentValues(true);
        mFakeEcgChart.setDragDecelerationFrictionCoef(0.95f);
        mFakeEcgChart.getDescription().setText("");
        mFakeEcgChart.setHoleRadius(0);
        mFakeEcgChart.setDrawHoleEnabled(true);
        mFakeEcgChart.setHoleColor(Color.WHITE);
        mFakeEcgChart.setTransparentCircleColor(Color.WHITE);
        mFakeEcgChart.setTransparentCircleAlpha(110);
        mFakeEcgChart.setTransparentCircleRadius(0);

        mFakeEcgChart.setRotationEnabled(false);
        mFakeEcgChart.setRotationAngle(-90);

        mFakeEcgChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        mFakeEcgChart.setNoDataText("");
        Legend l = mFakeEcgChart.getLegend();
        l.setEnabled(false);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void processClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a day request that update had to defer because initData had not yet run.
        if (mDataIndex != 100) {
            startLoadData(mDataIndex);
        }
    }

    public void update(int dayAgo) {
        // Before initData there are no DALs to query, so the request is stored and left for
        // onResume.
        if (mHeartRateDAL == null) {
            mDataIndex = dayAgo;
            return;
        }
        // Clears the pending marker so the next onResume does not reload a day the caller has
        // moved away from.
        mDataIndex = 100;
        startLoadData(dayAgo);
    }

    private void startLoadData(int dayAgo) {
        // The caller's index is shifted by 3 before any query, so update(-3) reads today and
        // update(-4) yesterday; every loader below receives the shifted value.
        dayAgo = dayAgo + 3;
        // Recorded before any task starts, so each task's onPostExecute can compare its own day
        // against the newest request.
        mLoadDayIndex = dayAgo;
        // Both ECG queries and their chart updates run synchronously on this thread, before the
        // four background tasks are started.
        loadLocalEcgCacheData(dayAgo);
        loadLocalFakeEcgData(dayAgo);

        // THREAD_POOL_EXECUTOR lets the four queries run at the same time rather than one after
        // another on AsyncTask's default serial executor.
        new LoadRateDataTask(this, mHeartRateDAL, dayAgo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new LoadOxygenDataTask(this, mBloodOxygenDAL, dayAgo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new LoadPressureDataTask(this, mBloodPressureDAL, dayAgo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new LoadFatigueDataTask(this, mFatigueDAL, dayAgo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadLocalEcgCacheData(int dayAgo) {
        // The query window runs from the start to the end of the shifted day, as computed by
        // DateUtils.
        long startTime = DateUtils.getStartTimeOfDaysAgo(dayAgo);
        long endTime = DateUtils.getEndTimeOfDaysAgo(dayAgo);
        Log.i("Jxr35", "startTime: " + startTime + ", endTime: " + endTime);
        List<EcgCache> list = mEcgCacheDal.query(startTime, endTime);
        updateEcgChart(list);
    }

    private void updateEcgChart(List<EcgCache> list) {
        // A null or empty result zeroes every ECG label and shows the grey placeholder pie.
        if (list == null || list.size() == 0) {
            mEcgCount.setText(String.valueOf(0));
            mCount1.setText(String.valueOf(0));
            mCount2.setText(String.valueOf(0));
            mCount3.setText(String.valueOf(0));
            mPercent1.setText(DimenUtil.getPercentFormat(0.0));
            mPercent2.setText(DimenUtil.getPercentFormat(0.0));
            mPercent3.setText(DimenUtil.getPercentFormat(0.0));

            updateEcgChart(mNoDataEntry, mNoDataColor);
            return;
        }

        // count starts at the full list size and loses one for each unrecognised type, so the
        // percentages cover the three known classes only. For example, 5 records with 2 HEALTH, 1
        // SUBHEALTH, 1 UNHEALTH and 1 other give count 4 and percents 0.5, 0.25 and 0.25.
        int count = list.size();
        int count1 = 0;
        int count2 = 0;
        int count3 = 0;
        float percent1 = 0;
        float percent2 = 0;
        float percent3 = 0;
        for (EcgCache entry : list) {
            if (entry.mType == EcgCache.HEALTH) {
                count1++;
            } else if (entry.mType == EcgCache.SUBHEALTH) {
                count2++;
            } else if (entry.mType == EcgCache.UNHEALTH) {
                count3++;
            } else {
                count--; //忽略其他数据。
            }
        }

        // Guards the division when every record had an unknown type; the percents then stay 0.
        if (count > 0) {
            percent1 = count1 * 1.0f / count;
            percent2 = count2 * 1.0f / count;
            percent3 = count3 * 1.0f / count;
        }

        mEcgCount.setText(String.valueOf(count));
        mCount1.setText(String.valueOf(count1));
        mCount2.setText(String.valueOf(count2));
        mCount3.setText(String.valueOf(count3));
        mPercent1.setText(DimenUtil.getPercentFormat(percent1));
        mPercent2.setText(DimenUtil.getPercentFormat(percent2));
        mPercent3.setText(DimenUtil.getPercentFormat(percent3));

        // When every record was unknown, the labels already show zeros, and the chart falls back
        // to the grey placeholder instead of a pie with three zero slices.
        if (count == 0) {
            updateEcgChart(mNoDataEntry, mNoDataColor);
            return;
        }

        // The shared entry list is cleared and refilled on each load. Entry indices 0, 1 and 2
        // line up with the three colors set in initColors.
        mEcgCacheEntries.clear();
        mEcgCacheEntries.add(new PieEntry(count1, 0));
        mEcgCacheEntries.add(new PieEntry(count2, 1));
        mEcgCacheEntries.add(new PieEntry(count3, 2));
        updateEcgChart(mEcgCacheEntries, mEcgCacheColors);
    }

    private void updateEcgChart(List<PieEntry> values, List<Integer> colors) {
        if (mEcgChart != null) {
            // A new data set is built on every call and replaces the chart's previous data; colors
            // are applied to the entries in order.
            PieDataSet dataSet = new PieDataSet(values, "ecg-chart");
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            // Transparent value text hides the percentage labels that would otherwise be drawn on
            // each slice.
            data.setValueTextColor(Color.TRANSPARENT);
            mEcgChart.setData(data);

            // undo all highlights
            mEcgChart.highlightValues(null);
            mEcgChart.invalidate();
        }
    }

    private void loadLocalFakeEcgData(int dayAgo) {
        long startTime = DateUtils.getStartTimeOfDaysAgo(dayAgo);
        long endTime = DateUtils.getEndTimeOfDaysAgo(dayAgo);
        Log.i("Jxr35", "startTime: " + startTime + ", endTime: " + endTime);
        List<FakeEcg> list = mFakeEcgDal.query(startTime, endTime);
        updateFakeEcgChart(list);
    }

    private void updateFakeEcgChart(List<FakeEcg> list) {
        if (list == null || list.size() == 0) {
            mFakeEcgCount.setText(String.valueOf(0));
            mCount4.setText(String.valueOf(0));
            mCount5.setText(String.valueOf(0));
            mPercent4.setText(DimenUtil.getPercentFormat(0.0));
            mPercent5.setText(DimenUtil.getPercentFormat(0.0));

            updateFakeEcgChart(mNoDataEntry, mNoDataColor);
            return;
        }

        int count = list.size();
        // Each record adds 1/count to one of two running sums, so the percents are float fractions
        // of the total. For example, 4 records with one of type 0 give percent2 0.25 and percent1
        // 0.75.
        float percent = 1.0f / count;
        int count1 = 0;
        int count2 = 0;
        float percent1 = 0;
        float percent2 = 0;
        for (FakeEcg entry : list) {
            // Type 0 goes to the second class (mCount5 and mPercent5), and every other type goes
            // to the first.
            if (entry.mType == 0) {
                count2++;
                percent2 += percent;
            } else {
                count1++;
                percent1 += percent;
            }
        }

        mFakeEcgCount.setText(String.valueOf(count));
        mCount4.setText(String.valueOf(count1));
        mCount5.setText(String.valueOf(count2));
        mPercent4.setText(DimenUtil.getPercentFormat(percent1));
        mPercent5.setText(DimenUtil.getPercentFormat(percent2));

        mFakeEcgEntries.clear();
        // Fractions are used as slice values instead of counts. Because the chart uses percent
        // values, the slices come out the same as they would from the raw counts.
        mFakeEcgEntries.add(new PieEntry(percent1, 0));
        mFakeEcgEntries.add(new PieEntry(percent2, 1));
        updateFakeEcgChart(mFakeEcgEntries, mFakeEcgColors);
    }

    private void updateFakeEcgChart(List<PieEntry> values, List<Integer> colors) {
        if (mFakeEcgChart != null) {
            PieDataSet dataSet = new PieDataSet(values, "ecg-chart");
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            data.setValueTextColor(Color.TRANSPARENT);
            mFakeEcgChart.setData(data);

            // undo all highlights
            mFakeEcgChart.highlightValues(null);
            mFakeEcgChart.invalidate();
        }
    }

    /**
     * Background heart rate query for one shifted day. The result is handed back on the main
     * thread only if the fragment still wants that day.
     */
    private static class LoadRateDataTask extends AsyncTask<Void, Void, List<HeartRate>> {

        private final WeakReference<HealthDayFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private final int mDayIndex;

        public LoadRateDataTask(HealthDayFragment fragment, HeartRateDAL dal, int dayIndex) {
            // A weak reference means a pending query does not keep a removed fragment reachable;
            // onPostExecute drops the result if the fragment is gone.
            mReference = new WeakReference<>(fragment);
            mHeartRateDAL = dal;
            mDayIndex = dayIndex;
        }

        @Override
        protected List<HeartRate> doInBackground(Void... params) {
            long startTime = DateUtils.getStartTimeOfDaysAgo(mDayIndex);
            long endTime = DateUtils.getEndTimeOfDaysAgo(mDayIndex);
            List<HeartRate> list = mHeartRateDAL.query(startTime, endTime);
            return list;
        }

        @Override
        protected void onPostExecute(List<HeartRate> rates) {
            HealthDayFragment fragment = mReference.get();
            // The result is dropped if the fragment was collected, is no longer added (its views
            // and resources may be unusable), or a newer startLoadData has changed mLoadDayIndex.
            if (fragment != null && fragment.isAdded() && fragment.mLoadDayIndex == mDayIndex) {
                fragment.onLoadRateComplete(rates);
            }
        }
    }

    private void onLoadRateComplete(List<HeartRate> rates) {
        // Keeps the first six records in the order the DAL returned them. subList is a view, so
        // the reversing and padding done later also change the backing list.
        if (rates != null && rates.size() > 6) {
            rates = rates.subList(0, 6);
        }
        // The chart runs first and reverses and pads the list in place, so the header sees up to
        // seven entries. The extra entries have value 0, which is skipped by count and lowest and
        // adds nothing to total, so the header results do not change.
        updateRateChart(rates);
        updateRateHeader(rates);
    }

    private void updateRateHeader(List<HeartRate> rates) {
        int count = 0;
        int total = 0;
        int highest = 0;
        int lowest = 0;
        int average = 0;

        if (rates != null) {
            for (HeartRate rate: rates) {
                // Only positive readings count toward the average's divisor. For example, 70, 0
                // and 80 give total 150, count 2 and an average of 75.
                if (rate.getValue() > 0) {
                    count++;
                }
                total += rate.getValue();
                if (highest < rate.getValue()) {
                    highest = rate.getValue();
                }
                // lowest starts at 0, meaning unset, and only a positive reading may replace it.
                // So 70, 0 and 80 yield lowest 70 and highest 80, and a day of zeros shows 0 for
                // both.
                if (lowest == 0 || lowest > rate.getValue()) {
                    if (rate.getValue() > 0) {
                        lowest = rate.getValue();
                    }
                }
            }
        }

        if (count > 0) {
            // Integer division truncates, so 70 and 81 average to 75.
            average = total / count;
        }

        mAverageRate.setText(average + "");
        mHighestRate.setText(highest + "");
        mLowestRate.setText(lowest + "");
    }

    private void updateRateChart(List<HeartRate> rates) {
        initRateChartView();
        setRateChatData(rates);
    }

    private void initRateChartView() {
        XAxis xAxis = mRateChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(getResources().getColor(R.color.bt_text_color));
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridColor(getResources().getColor(R.color.bt_text_color));
        xAxis.mLabelWidth = 10;

        mRateChart.setDragEnabled(false);
        mRateChart.setScaleEnabled(false);
        mRateChart.getAxisRight().setEnabled(false);
        mRateChart.getAxisLeft().setEnabled(false);
        Legend legend = mRateChart.getLegend();
        legend.setEnabled(false);

        // initRateChartView runs on every load, so this animation replays each time a day is
        // shown.
        mRateChart.animateXY(1000, 1000);
        mRateChart.getDescription().setText("");
    }

    private void setRateChatData(List<HeartRate> rates) {
        // No readings hides the chart and shows the empty-state text instead.
        if (rates == null || rates.size() == 0) {
            mRateChart.setVisibility(View.GONE);
            mRateEmpty.setVisibility(View.VISIBLE);
            return;
        }

        // Reverses the DAL order in place so the real readings fill the leading slots and the
        // placeholders added next trail after them.
        Collections.reverse(rates);
        mRateChart.setVisibility(View.VISIBLE);
        mRateEmpty.setVisibility(View.GONE);

        int size = rates.size();
        // Adds 7 - size placeholders with value 0 and time 0. For example, 2 readings become 7
        // entries, one more than the six slots read below, and only indices 0 to 5 are used.
        for (int i = 0; i <= 6 - size; i++) {
            HeartRate rate = new HeartRate();
            rate.setValue(0); //追加数据，用于显示统一的坐标
            rate.setTime(0);
            rates.add(rate);
        }


        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        ArrayList<BarEntry> value = new ArrayList<>();
        final ArrayList<String> xValues = new ArrayList<>();
        // Exactly six bars are built, one per slot, so the x axis keeps the same width however
        // many readings exist.
        for (int i = 0; i < 6; i++) {
            HeartRate rate = rates.get(i);
            long time = rate.getTime();
            String timeString = "";
            // Time 0 marks a placeholder and gets an empty axis label instead of a formatted clock
            // time.
            if (time != 0) timeString = format.format(time);
            xValues.add(timeString);
            value.add(new BarEntry(i, rate.getValue()));
        }

        // If the fragment has been detached there is no context for the color lookup in the data
        // set initializer below, so the chart is left without new data.
        if (getContext() == null) {
            return;
        }
        mRateChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Bar x values are the slot indices 0 to 5, so each one maps straight to its label
                // in xValues.
                return xValues.get((int) value);
            }
        });

        List<IBarDataSet> barDataSets = new ArrayList<>();
        // An anonymous subclass whose instance initializer styles the data set as it is built; it
        // reads the color through the fragment's current context.
        BarDataSet dataset = new BarDataSet(value, "") {
            {
                setColor(getContext().getResources().getColor(R.color.rate_chart_color));
                setDrawValues(true);
                setValueTextSize(12f);
                setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        // Zero-height bars, which include every placeholder, get no value label.
                        if (entry.getY() == 0) {
                            return "";
                        }
                        return String.valueOf((int) entry.getY());
                    }
                });
            }
        };
        barDataSets.add(dataset);
        // New data replaces whatever the previous load set.
        mRateChart.setData(new BarData(barDataSets));
        mRateChart.invalidate();
    }

    /**
     * Background blood oxygen query for one shifted day, with the same weak-reference and day
     * checks as the heart rate task.
     */
    private static class LoadOxygenDataTask extends AsyncTask<Void, Void, List<BloodOxygen>> {

        private final WeakReference<HealthDayFragment> mReference;
        private final BloodOxygenDAL mBloodOxygenDAL;
        private final int mDayIndex;

        public LoadOxygenDataTask(HealthDayFragment fragment, BloodOxygenDAL dal, int dayIndex) {
            mReference = new WeakReference<>(fragment);
            mBloodOxygenDAL = dal;
            mDayIndex = dayIndex;
        }

        @Override
        protected List<BloodOxygen> doInBackground(Void... params) {
            long startTime = DateUtils.getStartTimeOfDaysAgo(mDayIndex);
            long endTime = DateUtils.getEndTimeOfDaysAgo(mDayIndex);
            List<BloodOxygen> list = mBloodOxygenDAL.query(startTime, endTime);
            return list;
        }

        @Override
        protected void onPostExecute(List<BloodOxygen> oxygens) {
            HealthDayFragment fragment = mReference.get();
            if (fragment != null && fragment.isAdded() && fragment.mLoadDayIndex == mDayIndex) {
                fragment.onLoadOxygenComplete(oxygens);
            }
        }
    }

    /**
     * The same six-record trim as for heart rate. The chart runs before the header, so the header
     * also sees the reversed, zero-padded view.
     */
    private void onLoadOxygenComplete(List<BloodOxygen> rates) {
        if (rates != null && rates.size() > 6) {
            rates = rates.subList(0, 6);
        }
        updateOxygenChart(rates);
        updateOxygenHeader(rates);
    }

    private void updateOxygenChart(List<BloodOxygen> oxygens) {
        initOxygenChartView();
        setOxygenChatData(oxygens);
    }

    private void initOxygenChartView() {
        XAxis xAxis = mOxygenChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(getResources().getColor(R.color.bt_text_color));
        xAxis.setAxisLineWidth(1f);
        xAxis.setGridColor(getResources().getColor(R.color.bt_text_color));
        xAxis.mLabelWidth = 10;

        mOxygenChart.setDragEnabled(false);
        mOxygenChart.setScaleEnabled(false);
        mOxygenChart.getAxisRight().setEnabled(false);
        mOxygenChart.getAxisLeft().setEnabled(false);
        Legend legend = mOxygenChart.getLegend();
        legend.setEnabled(false);

        mOxygenChart.animateXY(1000, 1000);
        mOxygenChart.getDescription().setText("");
    }

    private void setOxygenChatData(List<BloodOxygen> oxygens) {
        if (oxygens == null || oxygens.size() == 0) {
            mOxygenChart.setVisibility(View.GONE);
            mOxygenEmpty.setVisibility(View.VISIBLE);
            return;
        }

        Collections.reverse(oxygens);
        mOxygenChart.setVisibility(View.VISIBLE);
        mOxygenEmpty.setVisibility(View.GONE);

        int size = oxygens.size();
        for (int i = 0; i <= 6 - size; i++) {
            BloodOxygen oxygen = new BloodOxygen();
            oxygen.setValue(0); //追加数据，用于显示统一的坐标
            oxygen.setTime(0);
            oxygens.add(oxygen);
        }

        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        ArrayList<BarEntry> value = new ArrayList<>();
        final ArrayList<String> xValues = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            BloodOxygen oxygen = oxygens.get(i);
            long time = oxygen.getTime();
            String timeString = "";
            if (time != 0) timeString = format.format(time);
            xValues.add(timeString);
            value.add(new BarEntry(i, oxygen.getValue()));
        }

        if (getContext() == null) {
            return;
        }
        mOxygenChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return xValues.get((int) value);
            }
        });

        List<IBarDataSet> barDataSets = new ArrayList<>();
        BarDataSet dataset = new BarDataSet(value, "") {
            {
                setColor(getContext().getResources().getColor(R.color.oxygen_chart_color));
                setDrawValues(true);
                setValueTextSize(12f);
                setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        if (entry.getY() == 0) {
                            return "";
                        }

                        // Readings are shown as whole numbers with a percent sign, for example
                        // 97%.
                        return String.valueOf((int) entry.getY() + "%");
                    }
                });
            }
        };
        barDataSets.add(dataset);
        mOxygenChart.setData(new BarData(barDataSets));
        mOxygenChart.invalidate();
    }

    private void updateOxygenHeader(List<BloodOxygen> oxygens) {
        int count = 0;
        int total = 0;
        int highest = 0;
        int lowest = 0;
        int average = 0;

        if (oxygens != null) {
            for (BloodOxygen oxygen: oxygens) {
                // The same rules as the heart rate header: zero readings are left out of the
                // divisor and out of the lowest value.
                if (oxygen.getValue() > 0) {
                    count++;
                }

                total += oxygen.getValue();
                if (highest < oxygen.getValue()) {
                    highest = (int) oxygen.getValue();
                }
                if (lowest == 0 || lowest > oxygen.getValue()) {
                    if (oxygen.getValue() > 0) {
                        lowest = (int) oxygen.getValue();
                    }
                }
            }
        }

        if (count > 0) {
            average = total / count;
        }

        mAverageOxygen.setText(average + "");
        mHighestOxygen.setText(highest + "");
        mLowestOxygen.setText(lowest + "");
    }

    /**
     * Background blood pressure query for one shifted day. Unlike heart rate and oxygen, the
     * result is not trimmed to six records.
     */
    private static class LoadPressureDataTask extends AsyncTask<Void, Void, List<BloodPressure>> {

        private final WeakReference<HealthDayFragment> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        private final int mDayIndex;

        public LoadPressureDataTask(HealthDayFragment fragment, BloodPressureDAL dal, int dayIndex) {
            mReference = new WeakReference<>(fragment);
            mBloodPressureDAL = dal;
            mDayIndex = dayIndex;
        }

        @Override
        protected List<BloodPressure> doInBackground(Void... params) {
            long startTime = DateUtils.getStartTimeOfDaysAgo(mDayIndex);
            long endTime = DateUtils.getEndTimeOfDaysAgo(mDayIndex);
            List<BloodPressure> list = mBloodPressureDAL.query(startTime, endTime);
            return list;
        }

        @Override
        protected void onPostExecute(List<BloodPressure> pressures) {
            HealthDayFragment fragment = mReference.get();
            if (fragment != null && fragment.isAdded() && fragment.mLoadDayIndex == mDayIndex) {
                fragment.onLoadPressureComplete(pressures);
            }
        }
    }

    private void onLoadPressureComplete(List<BloodPressure> pressures) {
        // The header must run first because it sets mAverageSbp and mAverageDbp, which the chart
        // uses to fill empty hours.
        updatePressureHeader(pressures);
        updatePressureChartView(pressures);
    }

    private void updatePressureHeader(List<BloodPressure> pressures) {
        int total1 = 0;
        int total2 = 0;
        mAverageSbp = 0;
        mAverageDbp = 0;

        if (pressures != null) {
            for (BloodPressure pressure: pressures) {
                // Unlike heart rate, every record counts here, including zero values. For example,
                // 120/80 and 130/84 give 125/82.
                total2 += pressure.getDbp();
                total1 += pressure.getSbp();
            }
        }

        if (pressures != null && pressures.size() > 0) {
            // Integer division; a null or empty list leaves both averages at 0.
            mAverageSbp = total1 / pressures.size();
            mAverageDbp = total2 / pressures.size();
        }

        mAveragePressure.setText(mAverageSbp + "/" + mAverageDbp);
    }

    private void updatePressureChartView(List<BloodPressure> pressures) {
        List<Integer> sbps = new ArrayList<>();
        List<Integer> dbps = new ArrayList<>();
        List<Integer> hours = new ArrayList<>();

        // Groups the day's records by hour of day so each hour can be averaged separately.
        SparseArray<List<BloodPressure>> array = getMapData(pressures);

        // Always yields 24 points per line, with x equal to the hour index from 0 to 23.
        for (int i = 0; i < 24; i++) {
            List<BloodPressure> list = array.get(i);
            if (list != null && list.size() > 0) {
                int totalSbp = 0;
                int totalDbp = 0;
                for (BloodPressure pressure: list) {
                    totalDbp += pressure.getDbp();
                    totalSbp += pressure.getSbp();
                }
                // Each hour gets its own truncated average. For example, readings of 120/80 and
                // 131/85 in hour 8 plot as 125/82.
                int sbpAvg = totalSbp / list.size();
                int dbpAvg = totalDbp / list.size();
                sbps.add(sbpAvg);
                dbps.add(dbpAvg);
                hours.add(i);
            } else {
                // Hours with no readings take the daily average, so the line is flat across gaps;
                // on an empty day both lines sit at 0 for all 24 points.
                sbps.add(mAverageSbp);
                dbps.add(mAverageDbp);
            }
        }

        initPressureChart();
        setPressureChartData(dbps, sbps, hours);
    }

    private void initPressureChart() {
        mPressureChart.setVisibility(View.VISIBLE);
        mPressureChart.setDragEnabled(false);
        mPressureChart.setScaleEnabled(false);
        mPressureChart.setPinchZoom(true);
        mPressureChart.getDescription().setEnabled(false);

        XAxis xAxis = mPressureChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Eight labels spread over the 24 hourly points.
        xAxis.setLabelCount(8);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The x value is the hour index, so 8 is labelled 8:00.
                return (int) value + ":00";
            }
        });

        YAxis axisLeft = mPressureChart.getAxisLeft();
        axisLeft.setTextSize(7f);
        axisLeft.setTextColor(getResources().getColor(R.color.app_accent));
        axisLeft.setDrawZeroLine(false);

        // Starting the y axis at 0 keeps the scale comparable from day to day instead of fitting
        // it to the day's range.
        axisLeft.setAxisMinimum(0f);

        // The second argument forces exactly five evenly spaced labels.
        axisLeft.setLabelCount(5, true);

        mPressureChart.getAxisRight().setEnabled(false);
        Legend legend = mPressureChart.getLegend();
        legend.setEnabled(false);
    }

    private void setPressureChartData(List<Integer> dbps, List<Integer> sbps, List<Integer> hours) {
        ArrayList<Entry> values1 = new ArrayList<>();
        for (int i = 0; i < dbps.size(); i++) {
            int value = dbps.get(i);
            values1.add(new Entry(i, value));
        }

        ArrayList<Entry> values2 = new ArrayList<>();
        for (int i = 0; i < sbps.size(); i++) {
            int value = sbps.get(i);
            values2.add(new Entry(i, value));
        }

        // If the chart already has data, its data sets are updated in place. Index 0 must be
        // diastolic and index 1 systolic, matching the order used when LineData is built in the
        // else branch.
        if (mPressureChart.getData() != null &&
                mPressureChart.getData().getDataSetCount() > 0) {
            ((LineDataSet)mPressureChart.getData().getDataSetByIndex(0)).setValues(values1);
            ((LineDataSet)mPressureChart.getData().getDataSetByIndex(1)).setValues(values2);
            mPressureChart.getData().notifyDataChanged();
            mPressureChart.notifyDataSetChanged();
        } else {
            // Built only on the first load; later loads reuse both data sets through the branch
            // above. Value labels are off so the 24 circles are drawn without numbers.
            LineDataSet dataSet1 = new LineDataSet(values1, "dbp_chart"); //舒张压
            dataSet1.setMode(LineDataSet.Mode.LINEAR);
            dataSet1.setColor(getResources().getColor(R.color.dbp_pressure_color));
            dataSet1.setCircleColor(getResources().getColor(R.color.dbp_pressure_color));
            dataSet1.setLineWidth(2f);
            dataSet1.setCircleRadius(3f);
            dataSet1.setDrawCircleHole(false);
            dataSet1.setDrawFilled(false);
            dataSet1.setFormLineWidth(1f);
            dataSet1.setDrawValues(false);
            dataSet1.setFormSize(15.f);
            dataSet1.setValueTextSize(9f);

            LineDataSet dataSet2 = new LineDataSet(values2, "sbp_chart"); //收缩压
            dataSet2.setMode(LineDataSet.Mode.LINEAR);
            dataSet2.setColor(getResources().getColor(R.color.sbp_pressure_color));
            dataSet2.setCircleColor(getResources().getColor(R.color.sbp_pressure_color));
            dataSet2.setLineWidth(2f);
            dataSet2.setCircleRadius(3f);
            dataSet2.setDrawCircleHole(false);
            dataSet2.setValueTextSize(9f);
            dataSet2.setDrawFilled(false);
            dataSet2.setDrawValues(false);
            dataSet2.setFormLineWidth(1f);
            dataSet2.setFormSize(15f);

            // create a data object with the data sets
            LineData data = new LineData(dataSet1, dataSet2);

            // set data
            mPressureChart.setData(data);
        }
        mPressureChart.invalidate();
    }

    /**
     * Builds a map from hour of day to the records in that hour, keeping the input order inside
     * each hour.
     */
    private SparseArray<List<BloodPressure>> getMapData(List<BloodPressure> pressures) {
        SparseArray<List<BloodPressure>> array = new SparseArray<>();
        // A null list gives an empty map, which makes every hour fall back to the daily average.
        if (pressures == null) return array;
        for (BloodPressure pressure: pressures) {
            // Records in the same hour, according to DateUtils.getHourOfDay, share one list; the
            // first record of an hour creates it.
            int hour = DateUtils.getHourOfDay(pressure.getTime());
            if (array.get(hour) == null) {
                List<BloodPressure> list = new ArrayList<>();
                list.add(pressure);
                array.put(hour, list);
            } else {
                array.get(hour).add(pressure);
            }
        }
        return array;
    }

    /**
     * Background fatigue query for one shifted day, with the same weak-reference and day checks as
     * the other tasks.
     */
    private static class LoadFatigueDataTask extends AsyncTask<Void, Void, List<Fatigue>> {

        private final WeakReference<HealthDayFragment> mReference;
        private final FatigueDAL mFatigueDAL;
        private final int mDayIndex;

        public LoadFatigueDataTask(HealthDayFragment fragment, FatigueDAL dal, int dayIndex) {
            mReference = new WeakReference<>(fragment);
            mFatigueDAL = dal;
            mDayIndex = dayIndex;
        }

        @Override
        protected List<Fatigue> doInBackground(Void... params) {
            long startTime = DateUtils.getStartTimeOfDaysAgo(mDayIndex);
            long endTime = DateUtils.getEndTimeOfDaysAgo(mDayIndex);
            List<Fatigue> list = mFatigueDAL.query(startTime, endTime);
            return list;
        }

        @Override
        protected void onPostExecute(List<Fatigue> fatigues) {
            HealthDayFragment fragment = mReference.get();
            if (fragment != null && fragment.isAdded() && fragment.mLoadDayIndex == mDayIndex) {
                fragment.onLoadFatigueComplete(fatigues);
            }
        }
    }

    private void onLoadFatigueComplete(List<Fatigue> fatigues) {
        // Keeps the first six records; as with heart rate, the subList view is reversed and padded
        // in place below.
        if (fatigues != null && fatigues.size() > 6) {
            fatigues = fatigues.subList(0, 6);
        }
        setFatigueChatData(fatigues);
    }

    private void setFatigueChatData(List<Fatigue> fatigues) {
        if (fatigues == null || fatigues.size() == 0) {
            mFatigueChartContainer.setVisibility(View.GONE);
            mFatigueEmpty.setVisibility(View.VISIBLE);
            return;
        }

        // Reversing before padding puts the real records first and the time-0 placeholders last.
        Collections.reverse(fatigues);
        mFatigueChartContainer.setVisibility(View.VISIBLE);
        mFatigueEmpty.setVisibility(View.GONE);

        ArrayList<Double> values = new ArrayList<>();
        ArrayList<String> xValues = new ArrayList<>();

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        int size = fatigues.size();
        // As in the bar charts, this pads to seven entries and the loop below reads six.
        for (int i = 0; i <= 6 - size; i++) {
            Fatigue fatigue = new Fatigue();
            fatigue.setValue(0); //追加数据，用于显示统一的坐标
            fatigue.setTime(0);
            fatigues.add(fatigue);
        }

        for (int i = 0; i < 6; i++) {
            long time = fatigues.get(i).getTime();
            xValues.add(time == 0 ? "" : format.format(time));
            int value = fatigues.get(i).getValue();
            // Only positive scores become points, and each is snapped to one of two levels: below
            // 70 plots at 16, and 70 or more plots at 85. For example, 45 and 72 become 16 and 85.
            // Placeholders add labels but no points, so values can be shorter than xValues.
            if (value > 0) {
                if (value < 70) {
                    values.add(16d); //所有分数图表都默认显示在低位
                } else {
                    values.add(85d); //所有分数图表都默认显示在高位
                }
            }
        }

        // A new graph view is built for every load instead of updating the old one.
        LineGraphicView lineGraphView = new LineGraphicView(getContext());
        lineGraphView.setBackgroundResource(R.mipmap.ic_fatigue_chart_background);
        lineGraphView.setData(values, xValues, 100, 0);
        // The previous graph is removed first, so the container holds only the current day's view.
        mFatigueChartContainer.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFatigueChartContainer.addView(lineGraphView, params);
    }
}
