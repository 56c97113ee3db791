/*
 * Shows one week of health history: heart rate, blood oxygen and blood pressure as seven-point
 * line charts, plus ECG and a second ECG-type record as pie charts with counts and percentages. A
 * caller picks the week through update(), which either loads at once or, before initData has
 * created the DALs, parks the week in mDataIndex for onResume to load. startLoadData queries the
 * two pie sources directly on the calling thread and starts three AsyncTasks in parallel on the
 * shared thread pool, one per line chart. Each task returns seven per-day lists, Monday first. The
 * task hands them back only if the fragment is still added and mLoadWeekIndex still names the same
 * week, so a stale result never overwrites a newer one.
 */
package com.galdaro.xband.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.bean.FakeEcg;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.dal.BloodOxygenDAL;
import com.galdaro.xband.db.dal.BloodPressureDAL;
import com.galdaro.xband.db.dal.EcgCacheDAL;
import com.galdaro.xband.db.dal.FakeEcgDAL;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.DimenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HealthWeekFragment extends HomeBaseFragment {
    /**
     * Two slice colours for the second pie, matched by position to its two entries: records of
     * type 1 first, all other records second.
     */
    private ArrayList<Integer> mFakeEcgColors = new ArrayList<>();
    private ArrayList<PieEntry> mFakeEcgEntries = new ArrayList<>();
    /**
     * Three slice colours for the ECG pie, in the same order as the HEALTH, SUBHEALTH and UNHEALTH
     * entries built in updateEcgChart.
     */
    private ArrayList<Integer> mEcgCacheColors = new ArrayList<>();
    private ArrayList<PieEntry> mEcgCacheEntries = new ArrayList<>();
    /**
     * A single grey colour paired with a single entry of value 1. Both pies share this pair, so a
     * week without data draws as one full grey disc instead of an empty chart.
     */
    private ArrayList<Integer> mNoDataColor = new ArrayList<>();
    private ArrayList<PieEntry> mNoDataEntry = new ArrayList<>();
    private TextView mAverageRate;
    private TextView mHighestRate;
    private TextView mLowestRate;
    private BloodOxygenDAL mBloodOxygenDAL;
    private HeartRateDAL mHeartRateDAL;
    private EcgCacheDAL mEcgCacheDal;
    private FakeEcgDAL mFakeEcgDal = new FakeEcgDAL();
    private LineChart mRateChart;
    private TextView mAverageOxygen;
    private TextView mHighestOxygen;
    private TextView mLowestOxygen;
    private LineChart mOxygenChart;
    PieChart mEcgChart;
    PieChart mFakeEcgChart;
    TextView mEcgCount;
    TextView mFakeEcgCount;
    /**
     * mCount1 to mCount3 and mPercent1 to mPercent3 belong to the three ECG categories; mCount4,
     * mCount5, mPercent4 and mPercent5 belong to the two categories of the second pie.
     */
    TextView mCount1, mCount2, mCount3;
    TextView mCount4, mCount5;
    TextView mPercent1, mPercent2, mPercent3;
    TextView mPercent4, mPercent5;
    /**
     * Week waiting to be loaded, with 100 as the value for nothing pending. update() stores a week
     * here when it runs before initData, and onResume loads it.
     */
    private int mDataIndex = 100;
    /**
     * Week offset of the most recently started load; results for any other week are dropped.
     */
    private int mLoadWeekIndex;
    private BloodPressureDAL mBloodPressureDAL;
    private TextView mAveragePressure;
    /**
     * Weekly pressure averages shared between updatePressureHeader, which resets and computes
     * them, and updatePressureChartView, which plots them for days without records. The header
     * must therefore run first.
     */
    private int mAverageSbp = 0;
    private int mAverageDbp = 0;
    private LineChart mPressureChart;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View mView;
        mView = inflater.inflate(R.layout.fragment_health_week_history, container, false);
        initUIView(mView);
        return mView;
    }

    private void initUIView(View mView) {
        mAverageRate = mView.findViewById(R.id.average_rate);
        mHighestRate = mView.findViewById(R.id.highest_rate);
        mLowestRate = mView.findViewById(R.id.lowest_rate);
        mRateChart = mView.findViewById(R.id.rate_chart);
        mAveragePressure = mView.findViewById(R.id.average_pressure);
        mPressureChart = mView.findViewById(R.id.pressure_chart);
        mAverageOxygen = mView.findViewById(R.id.average_oxygen);
        mHighestOxygen = mView.findViewById(R.id.highest_oxygen);
        mLowestOxygen = mView.findViewById(R.id.lowest_oxygen);
        mOxygenChart = mView.findViewById(R.id.oxygen_chart);
        View pressureLayout = mView.findViewById(R.id.pressure_layout);
        View pressureDivider = mView.findViewById(R.id.pressure_divider);
        // The pressure section is hidden only while a device is connected and DeviceFeatures
        // reports no blood-pressure support. With no connection it stays visible.
        boolean connected = BleOperateManager.getInstance(getActivity()).isConnected();
        boolean supportBloodPressure = DeviceFeatures.isSupportBloodPressure();
        if (connected && !supportBloodPressure) {
            pressureLayout.setVisibility(View.GONE);
            pressureDivider.setVisibility(View.GONE);
        } else {
            pressureLayout.setVisibility(View.VISIBLE);
            pressureDivider.setVisibility(View.VISIBLE);
        }

        View ecgLayout = mView.findViewById(R.id.ecg_layout);
        View ecgDivider = mView.findViewById(R.id.ecg_divider);
        View fakeEcgLayout = mView.findViewById(R.id.fake_ecg_layout);
        View fakeEcgDivider = mView.findViewById(R.id.fake_ecg_divider);
        boolean simpleChinese = AppConfig.isSimpleChinese(getContext());
        boolean supportEcg = DeviceFeatures.isSupportEcg();
        boolean supportFakeEcg = DeviceFeatures.isSupportFakeEcg();
        if (supportEcg) {
            ecgLayout.setVisibility(View.VISIBLE);
            ecgDivider.setVisibility(View.VISIBLE);
        } else {
            ecgLayout.setVisibility(View.GONE);
            ecgDivider.setVisibility(View.GONE);
        }
        // The second ECG section needs both AppConfig.isSimpleChinese and
        // DeviceFeatures.isSupportFakeEcg to be true. The ECG section depends only on
        // isSupportEcg.
        if (simpleChinese && supportFakeEcg) {
            fakeEcgLayout.setVisibility(View.VISIBLE);
            fakeEcgDivider.setVisibility(View.VISIBLE);
        } else {
            fakeEcgLayout.setVisibility(View.GONE);
            fakeEcgDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // update() treats a non-null mHeartRateDAL as the sign that this method has run and
        // loading can start at once.
        mEcgCacheDal = new EcgCacheDAL();
        mHeartRateDAL = new HeartRateDAL();
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodPressureDAL = new BloodPressureDAL();
        initColors();
        initEcgChart();
        initFakeEcgChart();
    }

    private void initColors() {
        mFakeEcgColors.add(0xFF72CEC2);
        mFakeEcgColors.add(0xFF56B4D3);

        mEcgCacheColors.add(0xFF7CC967);
        mEcgCacheColors.add(0xFF79B7F7);
        mEcgCacheColors.add(0xFFF6CE7A);

        mNoDataColor.add(0xFFD6D6D6);
        mNoDataEntry.add(new PieEntry(1, 0));
    }

    /**
     * Sets up the ECG pie once: percent values so slices are proportional, a zero hole and a zero
     * transparent circle for a solid disc, no rotation, a fixed start angle and no legend.
     */
    private void initEcgChart() {
        mEcgChart.setTouchEnabled(true);
        mEcgChart.setUsePercentValues(true);
        mEcgChart.setDragDecelerationFrictionCoef(0.95f);
        mEcgChart.getDescription().setText("");
        mEcgChart.setHoleRadius(0);
        mEcgChart.setDrawHoleEnabled(true);
        mEcgChart.setHoleColor(Color.WHITE);
        mEcgChart.setTransparentCircleColor(Color.WHITE);
        mEcgChart.setTransparentCircleAlpha(110);
        mEcgChart.setTransparentCircleRadius(0);
        mEcgChart.setRotationEnabled(false);
        // An angle of -90 degrees is the same as 270, so the first slice starts at the top of the
        // circle.
        mEcgChart.setRotationAngle(-90);
        mEcgChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        // The no-data text is blank because each load always sets some data, falling back to the
        // grey disc.
        mEcgChart.setNoDataText("");
        Legend l = mEcgChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Applies the same settings as initEcgChart to the second pie so both pies look alike.
     */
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
    protected void processClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A week parked by an early update() is loaded here. mDataIndex is not reset, so each
        // later resume reloads that week until update() is called again after initialization.
        if (mDataIndex != 100) {
            startLoadData(mDataIndex);
        }
    }

    /**
     * Before initData the DALs are null and the tasks could not query, so the week is only
     * remembered. Afterwards the pending value is cleared to 100 and the load starts right away.
     */
    public void update(final int weekIndex) {
        if (mHeartRateDAL == null) {
            mDataIndex = weekIndex;
        } else {
            mDataIndex = 100;
            startLoadData(weekIndex);
        }
    }

    private void startLoadData(int weekIndex) {
        // Every loader receives weekIndex plus 3 as its week offset from the current week. For
        // example, weekIndex -3 becomes 0 (the current week) and -4 becomes -1 (the week before).
        int index = weekIndex + 3;
        // Recorded before the tasks start, so each task's onPostExecute can compare its own week
        // with the latest one requested.
        mLoadWeekIndex = index;
        // Both pie loads run synchronously on the calling thread, so their DAL queries block until
        // they finish.
        loadLocalEcgCacheData(index);
        loadLocalFakeEcgData(index);
        // The three tasks run at the same time and may finish in any order. Each one updates only
        // its own header and chart, so their order does not matter.
        new LoadRateDataTask(this, mHeartRateDAL, index)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new LoadOxygenDataTask(this, mBloodOxygenDAL, index)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new LoadPressureDataTask(this, mBloodPressureDAL, index)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a seven-day window that starts at midnight on a Monday and queries ECG records inside
     * it. For example, offset 0 covers this Monday through next Monday, and -1 covers the week
     * before.
     */
    private void loadLocalEcgCacheData(int weekIndex) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Because the week was just set to start on Monday, setting DAY_OF_WEEK to MONDAY moves to
        // this week's Monday. On a Sunday that means six days back.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);
        // Shifts by whole weeks from this Monday; a negative offset moves into the past.
        calendar.add(Calendar.DATE, weekIndex * 7);
        long startTime = calendar.getTimeInMillis();
        // The end bound is the following Monday at midnight, exactly seven days after startTime.
        calendar.add(Calendar.DATE, 7);
        long endTime = calendar.getTimeInMillis();
        Log.i("Jxr35", "loadLocalEcgCacheData.. startTime: " + startTime
                + ", endTime: " + endTime);
        List<EcgCache> ecgCaches = mEcgCacheDal.query(startTime, endTime);
        updateEcgChart(ecgCaches);
    }

    /**
     * Counts records by category and shows the counts, their shares and a matching pie. A null or
     * empty list shows zeros and the grey disc.
     */
    private void updateEcgChart(List<EcgCache> ecgCaches) {
        if (ecgCaches == null || ecgCaches.size() == 0) {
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
        int count1 = 0, count2 = 0, count3 = 0, count = 0;
        for (EcgCache ecgCache : ecgCaches) {
            // Records whose mType matches none of the three constants are left out of every count,
            // including the total.
            if (ecgCache.mType == EcgCache.HEALTH) {
                count++;
                count1++;
            } else if (ecgCache.mType == EcgCache.SUBHEALTH) {
                count++;
                count2++;
            } else if (ecgCache.mType == EcgCache.UNHEALTH) {
                count++;
                count3++;
            }
        }
        float percent1 = 0, percent2 = 0, percent3 = 0;
        // Guards the division. Example: 2 HEALTH, 1 SUBHEALTH and 1 UNHEALTH give count 4 and
        // fractions 0.5, 0.25 and 0.25.
        if (count > 0) {
            percent1 = (1.0f * count1) / count;
            percent2 = (1.0f * count2) / count;
            percent3 = (1.0f * count3) / count;
        }
        mEcgCount.setText(String.valueOf(count));
        mCount1.setText(String.valueOf(count1));
        mCount2.setText(String.valueOf(count2));
        mCount3.setText(String.valueOf(count3));
        mPercent1.setText(DimenUtil.getPercentFormat(percent1));
        mPercent2.setText(DimenUtil.getPercentFormat(percent2));
        mPercent3.setText(DimenUtil.getPercentFormat(percent3));
        // count can still be 0 here when every record had another type. The pie then falls back to
        // the grey disc while the labels show zeros.
        if (count == 0) {
            updateEcgChart(mNoDataEntry, mNoDataColor);
        } else {
            // The shared entry list is cleared and refilled in colour order, so it never grows
            // past three entries.
            mEcgCacheEntries.clear();
            mEcgCacheEntries.add(new PieEntry(count1, 0));
            mEcgCacheEntries.add(new PieEntry(count2, 1));
            mEcgCacheEntries.add(new PieEntry(count3, 2));
            updateEcgChart(mEcgCacheEntries, mEcgCacheColors);
        }
    }

    /**
     * Builds a new data set from the given entries and colours and replaces the chart's data. The
     * value text is transparent so slices carry no numbers, and existing highlights are cleared
     * before the redraw.
     */
    private void updateEcgChart(List<PieEntry> entries, List<Integer> colors) {
        if (mEcgChart != null) {
            PieDataSet dataSet = new PieDataSet(entries, "ecg-chart");
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            data.setValueTextColor(Color.TRANSPARENT);
            mEcgChart.setData(data);
            mEcgChart.highlightValues(null);
            mEcgChart.invalidate();
        }
    }

    /**
     * Uses the same Monday-to-Monday window as loadLocalEcgCacheData, but queries the second ECG
     * source through mFakeEcgDal.
     */
    private void loadLocalFakeEcgData(int weekIndex) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);
        calendar.add(Calendar.DATE, weekIndex * 7);
        long startTime = calendar.getTimeInMillis();
        calendar.add(Calendar.DATE, 7);
        long endTime = calendar.getTimeInMillis();
        Log.i("Jxr35", "loadLocalFakeEcgData.. startTime: " + startTime
                + ", endTime: " + endTime);
        List<FakeEcg> ecgCaches = mFakeEcgDal.query(startTime, endTime);
        updateFakeEcgChart(ecgCaches);
    }

    /**
     * Splits the records into type 1 and all others. Unlike the ECG pie, every record counts, so
     * the two counts always add up to the list size.
     */
    private void updateFakeEcgChart(List<FakeEcg> ecgCaches) {
        if (ecgCaches == null || ecgCaches.size() == 0) {
            mFakeEcgCount.setText(String.valueOf(0));
            mCount4.setText(String.valueOf(0));
            mCount5.setText(String.valueOf(0));
            mPercent4.setText(DimenUtil.getPercentFormat(0.0));
            mPercent5.setText(DimenUtil.getPercentFormat(0.0));
            updateFakeEcgChart(mNoDataEntry, mNoDataColor);
            return;
        }
        // Each record adds one share of the total. Example: 3 records with 2 of type 1 give unit
        // of about 0.333, percent4 of about 0.667 and percent5 of about 0.333, give or take float
        // rounding.
        float unit = 1.0f / ecgCaches.size();
        float percent5 = 0, percent4 = 0;
        int count4 = 0, count5 = 0;
        for (FakeEcg ecgCache : ecgCaches) {
            if (ecgCache.mType == 1) {
                percent4 += unit;
                count4++;
            } else {
                percent5 += unit;
                count5++;
            }
        }
        mFakeEcgCount.setText(String.valueOf(ecgCaches.size()));
        mCount4.setText(String.valueOf(count4));
        mCount5.setText(String.valueOf(count5));
        mPercent4.setText(DimenUtil.getPercentFormat(percent4));
        mPercent5.setText(DimenUtil.getPercentFormat(percent5));
        mFakeEcgEntries.clear();
        // The slice values are the fractions themselves; with percent values turned on, the chart
        // scales them to proportions of the whole.
        mFakeEcgEntries.add(new PieEntry(percent4, 0));
        mFakeEcgEntries.add(new PieEntry(percent5, 1));
        updateFakeEcgChart(mFakeEcgEntries, mFakeEcgColors);
    }

    private void updateFakeEcgChart(List<PieEntry> entries, List<Integer> colors) {
        if (mFakeEcgChart != null) {
            PieDataSet dataSet = new PieDataSet(entries, "ecg-chart");
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            data.setValueTextColor(Color.TRANSPARENT);
            mFakeEcgChart.setData(data);
            mFakeEcgChart.highlightValues(null);
            mFakeEcgChart.invalidate();
        }
    }

    /**
     * Header first, then axis setup, then data. All three read the seven per-day lists built by
     * LoadRateDataTask.
     */
    private void onLoadRateComplete(List<List<HeartRate>> datas) {
        updateRateHeader(datas);
        initRateChartView();
        setRateChatData(datas);
    }

    /**
     * Averages each day's positive readings, then averages those daily averages over the days that
     * had any. Example: Monday [60, 80] gives 70 and Tuesday [0, 90] gives 90; with the other days
     * empty the result is (70+90)/2 = 80, with highest 90 and lowest 60. Integer division
     * truncates.
     */
    private void updateRateHeader(List<List<HeartRate>> datas) {
        int recordCount = 0, averageCount = 0, maxRate = 0, minRate = 0;
        for (List<HeartRate> hrs : datas) {
            int count = 0, totalRate = 0;
            for (HeartRate hr : hrs) {
                // A zero reading adds nothing to the total and is not counted, so it does not pull
                // the average down.
                if (hr.getValue() > 0) {
                    count++;
                }
                totalRate += hr.getValue();
                // Max.
                if (maxRate < hr.getValue()) {
                    maxRate = hr.getValue();
                }
                // Min.
                if (minRate == 0 || minRate > hr.getValue()) {
                    if (hr.getValue() > 0) {
                        minRate = hr.getValue();
                    }
                }
            }
            int averageRate = 0;
            if (count > 0) {
                averageCount++;
                averageRate = totalRate / count;
            }
            // A day without positive readings adds 0 here and is not counted in averageCount, so
            // it does not lower the weekly figure.
            recordCount += averageRate;
        }
        int final_average = 0;
        if (averageCount > 0) {
            final_average = recordCount / averageCount;
        }
        mAverageRate.setText("" + final_average);
        mHighestRate.setText("" + maxRate);
        mLowestRate.setText("" + minRate);
    }

    /**
     * Runs on every load and sets the chart up again: bottom x axis, left y axis fixed at 0 with
     * five evenly spaced labels, no right axis, no legend, and dragging and scaling turned off.
     */
    private void initRateChartView() {
        mRateChart.setVisibility(View.VISIBLE);
        mRateChart.setDragEnabled(false);
        mRateChart.setScaleEnabled(false);
        mRateChart.setPinchZoom(true);
        mRateChart.getDescription().setEnabled(false);
        XAxis xAxis = mRateChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        // Seven label strings in the order used for x positions 0 to 6. Position i is the i-th day
        // counted from the Monday that the task puts first.
        final List<String> xVals = new ArrayList<>();
        xVals.add(getResources().getString(R.string.x_sleep_009));
        xVals.add(getResources().getString(R.string.x_sleep_010));
        xVals.add(getResources().getString(R.string.x_sleep_011));
        xVals.add(getResources().getString(R.string.x_sleep_012));
        xVals.add(getResources().getString(R.string.x_sleep_013));
        xVals.add(getResources().getString(R.string.x_sleep_014));
        xVals.add(getResources().getString(R.string.x_sleep_008));
        // Forces exactly seven labels spread over the x range, which for the points 0 to 6 falls
        // on whole days.
        xAxis.setLabelCount(7, true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // x values of 7 or more get an empty label instead of an out-of-range lookup.
                if (value < xVals.size()) {
                    return xVals.get((int) value);
                }
                return "";
            }
        });
        YAxis leftAxis = mRateChart.getAxisLeft();
        leftAxis.setTextSize(7);
        leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(5, true);
        YAxis rightAxis = mRateChart.getAxisRight();
        rightAxis.setEnabled(false);
        Legend legend = mRateChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Turns the seven per-day lists into one point per day, averaging only positive readings.
     * weeks must hold at least seven lists, which each load task always returns.
     */
    private void setRateChatData(List<List<HeartRate>> weeks) {
        List<Integer> data = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            int average = 0;
            List<HeartRate> values = weeks.get(i);
            // A day with no records, or with no positive reading, is plotted as 0.
            if (values.size() != 0) {
                int count = 0;
                int totalValue = 0;
                for (HeartRate hr : values) {
                    if (hr.getValue() > 0) {
                        count++;
                    }
                    totalValue += hr.getValue();
                }
                if (count > 0) {
                    average = totalValue / count;
                }
            }
            data.add(average);
        }
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < data.size(); i++) {
            int val = data.get(i);
            Entry entry = new Entry(i, val);
            values.add(entry);
        }
        LineDataSet set1;
        // When the chart already has a data set, its values are swapped in place and both the data
        // and the chart are told they changed, so the styling set below is kept. Otherwise a
        // styled data set is created once.
        if (mRateChart.getData() != null && mRateChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mRateChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mRateChart.getData().notifyDataChanged();
            mRateChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(values, "rate_chart");
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setColor(getResources().getColor(R.color.rate_chart_color));
            set1.setCircleColor(getResources().getColor(R.color.rate_chart_color));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set1.setDrawValues(false);
            // Below API 18 a plain fill colour is used in place of the gradient drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.dr_rate_chart_bg);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(getResources().getColor(R.color.rate_chart_color));
            }
            LineData dataEntries = new LineData(set1);
            mRateChart.setData(dataEntries);
        }
        mRateChart.invalidate();
    }


    /**
     * Loads heart-rate records for each day of one Monday-to-Sunday week off the main thread. It
     * holds the fragment only weakly, so a pending task does not keep a closed fragment in memory.
     */
    private static class LoadRateDataTask extends AsyncTask<Void, Void, List<List<HeartRate>>> {
        private final WeakReference<HealthWeekFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private final int mWeekIndex;

        public LoadRateDataTask(HealthWeekFragment fragment,
                                HeartRateDAL heartRateDAL, int weekIndex) {
            this.mReference = new WeakReference<>(fragment);
            this.mHeartRateDAL = heartRateDAL;
            this.mWeekIndex = weekIndex;
        }

        @Override
        protected List<List<HeartRate>> doInBackground(Void... params) {
            // index starts as the day offset from today and is moved back in step with the
            // calendar to that week's Monday. Example: on a Wednesday with mWeekIndex 0 it ends at
            // -2; with mWeekIndex -1 it ends at -9.
            int index = mWeekIndex * 7;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, mWeekIndex * 7);
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DATE, -1);
                index--;
            }
            List<List<HeartRate>> weeks = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                // Days after today (index above 0) are not queried and get an empty list, so the
                // result always holds seven lists.
                if (index <= 0) {
                    long startTime = DateUtils.getStartTimeOfDaysAgo(index);
                    long endTime = DateUtils.getEndTimeOfDaysAgo(index);
                    List<HeartRate> days = mHeartRateDAL.query(startTime, endTime);
                    // A null query result becomes an empty list so later code can call size() and
                    // iterate without null checks.
                    if (days != null) {
                        weeks.add(days);
                    } else {
                        weeks.add(new ArrayList<HeartRate>());
                    }
                } else {
                    weeks.add(new ArrayList<HeartRate>());
                }
                calendar.add(Calendar.DATE, 1);
                index++;
            }
            return weeks;
        }

        @Override
        protected void onPostExecute(List<List<HeartRate>> result) {
            HealthWeekFragment fragment = mReference.get();
            // Drops the result when the fragment is gone, no longer added (its getResources calls
            // need an attached fragment), or a newer week was requested since this task started.
            if (fragment != null && fragment.isAdded() && fragment.mLoadWeekIndex == mWeekIndex) {
                fragment.onLoadRateComplete(result);
            }
        }
    }

    private void onLoadOxygenComplete(List<List<BloodOxygen>> datas) {
        updateOxygenHeader(datas);
        updateOxygenChart(datas);
    }

    /**
     * Sets up the axes before the data, the same order the heart-rate chart uses.
     */
    private void updateOxygenChart(List<List<BloodOxygen>> datas) {
        initOxygenChartView();
        setOxygenChatData(datas);
    }


    /**
     * Same axis, label and interaction setup as initRateChartView, applied to the oxygen chart.
     */
    private void initOxygenChartView() {
        mOxygenChart.setVisibility(View.VISIBLE);
        mOxygenChart.setDragEnabled(false);
        mOxygenChart.setScaleEnabled(false);
        mOxygenChart.setPinchZoom(true);
        mOxygenChart.getDescription().setEnabled(false);

        XAxis xAxis = mOxygenChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        final List<String> xVals = new ArrayList<>();
        xVals.add(getResources().getString(R.string.x_sleep_009));
        xVals.add(getResources().getString(R.string.x_sleep_010));
        xVals.add(getResources().getString(R.string.x_sleep_011));
        xVals.add(getResources().getString(R.string.x_sleep_012));
        xVals.add(getResources().getString(R.string.x_sleep_013));
        xVals.add(getResources().getString(R.string.x_sleep_014));
        xVals.add(getResources().getString(R.string.x_sleep_008));
        xAxis.setLabelCount(7, true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < xVals.size()) {
                    return xVals.get((int) value);
                }
                return "";
            }
        });
        YAxis leftAxis = mOxygenChart.getAxisLeft();
        leftAxis.setTextSize(7);
        leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(5, true);
        YAxis rightAxis = mOxygenChart.getAxisRight();
        rightAxis.setEnabled(false);
        Legend legend = mOxygenChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Same per-day averaging as setRateChatData: only positive readings count, and empty days plot
     * as 0. It fills or updates the oxygen chart with its own colour and fill drawable.
     */
    private void setOxygenChatData(List<List<BloodOxygen>> weeks) {
        List<Integer> data = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            int average = 0;
            List<BloodOxygen> values = weeks.get(i);
            if (values.size() != 0) {
                int count = 0;
                int totalValue = 0;
                for (BloodOxygen oxygen : values) {
                    if (oxygen.getValue() > 0) {
                        count++;
                    }
                    totalValue += oxygen.getValue();
                }
                if (count > 0) {
                    average = totalValue / count;
                }
            }
            data.add(average);
        }
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < data.size(); i++) {
            int val = data.get(i);
            Entry entry = new Entry(i, val);
            values.add(entry);
        }
        LineDataSet set1;
        if (mOxygenChart.getData() != null && mOxygenChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mOxygenChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mOxygenChart.getData().notifyDataChanged();
            mOxygenChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(values, "oxygen_chart");
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setColor(getResources().getColor(R.color.oxygen_chart_color));
            set1.setCircleColor(getResources().getColor(R.color.oxygen_chart_color));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set1.setDrawValues(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.dr_oxygen_chart_bg);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(getResources().getColor(R.color.oxygen_chart_color));
            }
            LineData dataEntries = new LineData(set1);
            mOxygenChart.setData(dataEntries);
        }
        mOxygenChart.invalidate();
    }

    /**
     * Same two-level averaging as updateRateHeader: positive readings are averaged per day, then
     * the daily averages are averaged over days with data. The lowest value ignores non-positive
     * readings and shows 0 when there are none.
     */
    private void updateOxygenHeader(List<List<BloodOxygen>> datas) {
        int recordCount = 0, averageCount = 0, maxOxygen = 0, minOxygen = 0;
        for (List<BloodOxygen> hrs : datas) {
            int count = 0, totalOxygen = 0;
            for (BloodOxygen oxygen : hrs) {
                if (oxygen.getValue() > 0) {
                    count++;
                }
                totalOxygen += oxygen.getValue();
                // Max
                if (maxOxygen < oxygen.getValue()) {
                    maxOxygen = (int) oxygen.getValue();
                }
                // Min.
                if (minOxygen == 0 || minOxygen > oxygen.getValue()) {
                    if (oxygen.getValue() > 0) {
                        minOxygen = (int) oxygen.getValue();
                    }
                }
            }
            int averageOxygen = 0;
            if (count > 0) {
                averageCount++;
                averageOxygen = totalOxygen / count;
            }
            recordCount += averageOxygen;
        }
        int final_average = 0;
        if (averageCount > 0) {
            final_average = recordCount / averageCount;
        }
        mAverageOxygen.setText("" + final_average);
        mHighestOxygen.setText("" + maxOxygen);
        mLowestOxygen.setText("" + minOxygen);
    }

    /**
     * Same day-window logic as LoadRateDataTask, querying BloodOxygenDAL. It returns seven lists,
     * Monday first, with empty lists for future days and null results.
     */
    private static class LoadOxygenDataTask extends AsyncTask<Void, Void, List<List<BloodOxygen>>> {
        private final WeakReference<HealthWeekFragment> mReference;
        private final BloodOxygenDAL mBloodOxygenDAL;
        private final int mWeekIndex;

        public LoadOxygenDataTask(HealthWeekFragment fragment,
                                  BloodOxygenDAL bloodOxygenDAL, int weekIndex) {
            this.mReference = new WeakReference<>(fragment);
            this.mBloodOxygenDAL = bloodOxygenDAL;
            this.mWeekIndex = weekIndex;
        }

        @Override
        protected List<List<BloodOxygen>> doInBackground(Void... params) {
            int index = mWeekIndex * 7;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, mWeekIndex * 7);
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DATE, -1);
                index--;
            }

            List<List<BloodOxygen>> weeks = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                if (index <= 0) {
                    long startTime = DateUtils.getStartTimeOfDaysAgo(index);
                    long endTime = DateUtils.getEndTimeOfDaysAgo(index);
                    List<BloodOxygen> days = mBloodOxygenDAL.query(startTime, endTime);
                    if (days != null) {
                        weeks.add(days);
                    } else {
                        weeks.add(new ArrayList<BloodOxygen>());
                    }
                } else {
                    weeks.add(new ArrayList<BloodOxygen>());
                }
                calendar.add(Calendar.DATE, 1);
                index++;
            }
            return weeks;
        }

        @Override
        protected void onPostExecute(List<List<BloodOxygen>> result) {
            HealthWeekFragment fragment = mReference.get();
            if (fragment != null && fragment.isAdded() && fragment.mLoadWeekIndex == mWeekIndex) {
                fragment.onLoadOxygenComplete(result);
            }
        }
    }

    /**
     * The header must run before the chart, because it resets and sets mAverageSbp and
     * mAverageDbp, which the chart uses for days without records.
     */
    private void onLoadPressureComplete(List<List<BloodPressure>> datas) {
        updatePressureHeader(datas);
        updatePressureChartView(datas);
    }

    /**
     * A record counts when either value is zero or more, so zeros count here, unlike in the rate
     * and oxygen headers. Example: Monday [120/80, 130/90] gives 125/85 and Wednesday [110/70]
     * gives 110/70, so the header shows 117/77 after integer division.
     */
    private void updatePressureHeader(List<List<BloodPressure>> datas) {
        mAverageSbp = 0;
        mAverageDbp = 0;
        int sbp = 0, dbp = 0, success_count = 0;
        for (List<BloodPressure> bps : datas) {
            int count = 0, sp = 0, dp = 0;
            for (BloodPressure bp : bps) {
                if (bp.getSbp() >= 0 || bp.getDbp() >= 0) {
                    count++;
                }
                sp += bp.getSbp();
                dp += bp.getDbp();
            }
            int avg_sbp = 0, avg_dbp = 0;
            if (count > 0) {
                success_count++;
                avg_sbp = sp / count;
                avg_dbp = dp / count;
            }
            sbp += avg_sbp;
            dbp += avg_dbp;
        }
        // When no day had a counted record, the averages stay at the 0 set above and the header
        // reads 0/0.
        if (success_count > 0) {
            mAverageSbp = sbp / success_count;
            mAverageDbp = dbp / success_count;
        }
        mAveragePressure.setText(mAverageSbp + "/" + mAverageDbp);
    }

    /**
     * Builds seven diastolic and seven systolic points. marks records the x positions of days that
     * had records, so those points can be told apart from filled-in ones.
     */
    private void updatePressureChartView(List<List<BloodPressure>> datas) {
        List<Integer> sbps = new ArrayList<>();
        List<Integer> dbps = new ArrayList<>();
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            int avg_sbp, avg_dbp;
            List<BloodPressure> bps = datas.get(i);
            if (bps.size() != 0) {
                int count = 0, sbp = 0, dbp = 0;
                for (BloodPressure bp : bps) {
                    if (bp.getSbp() >= 0 || bp.getDbp() >= 0) {
                        count++;
                    }
                    sbp += bp.getSbp();
                    dbp += bp.getDbp();
                }
                // A day whose records all failed the count test plots 0/0, but its index is still
                // added to marks.
                if (count > 0) {
                    avg_sbp = sbp / count;
                    avg_dbp = dbp / count;
                } else {
                    avg_sbp = 0;
                    avg_dbp = 0;
                }
                sbps.add(avg_sbp);
                dbps.add(avg_dbp);
                marks.add(i);
            } else {
                // Days without records fall back to the weekly average.
                sbps.add(mAverageSbp);
                // A filled-in day takes the weekly averages from updatePressureHeader, which keeps
                // the line level through gaps instead of dropping to 0.
                dbps.add(mAverageDbp);
            }
        }
        initPressureChart();
        // The diastolic list comes first, so it becomes data set 0 and the systolic list becomes
        // data set 1.
        setPressureChartData(dbps, sbps, marks);
    }

    private void initPressureChart() {
        mPressureChart.setVisibility(View.VISIBLE);
        mPressureChart.setDragEnabled(false);
        mPressureChart.setScaleEnabled(false);
        mPressureChart.setPinchZoom(true);
        mPressureChart.getDescription().setEnabled(false);
        XAxis xAxis = mPressureChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        final List<String> xVals = new ArrayList<>();
        xVals.add(getResources().getString(R.string.x_sleep_009));
        xVals.add(getResources().getString(R.string.x_sleep_010));
        xVals.add(getResources().getString(R.string.x_sleep_011));
        xVals.add(getResources().getString(R.string.x_sleep_012));
        xVals.add(getResources().getString(R.string.x_sleep_013));
        xVals.add(getResources().getString(R.string.x_sleep_014));
        xVals.add(getResources().getString(R.string.x_sleep_008));
        xAxis.setLabelCount(7, true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < xVals.size()) {
                    return xVals.get((int) value);
                }
                return "";
            }
        });
        YAxis leftAxis = mPressureChart.getAxisLeft();
        leftAxis.setTextSize(7);
        leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0);
        leftAxis.setLabelCount(5, true);
        YAxis rightAxis = mPressureChart.getAxisRight();
        rightAxis.setEnabled(false);
        Legend legend = mPressureChart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * Turns the two lists into entries with x equal to the day position. It then either updates
     * the chart's existing pair of data sets or creates both with their own colours and straight
     * lines.
     */
    private void setPressureChartData(List<Integer> dbps, List<Integer> sbps,
                                      final List<Integer> marks) {
        ArrayList<Entry> dValues = new ArrayList<>();
        for (int i = 0; i < dbps.size(); i++) {
            Entry entry = new Entry(i, dbps.get(i));
            dValues.add(entry);
        }
        ArrayList<Entry> sValues = new ArrayList<>();
        for (int i = 0; i < sbps.size(); i++) {
            Entry entry = new Entry(i, sbps.get(i));
            sValues.add(entry);
        }
        LineDataSet set1, set2;
        // The update branch expects the two data sets created below to still be at indexes 0 and 1
        // in the same order.
        if (mPressureChart.getData() != null && mPressureChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mPressureChart.getData().getDataSetByIndex(0);
            set2 = (LineDataSet) mPressureChart.getData().getDataSetByIndex(1);
            set1.setValues(dValues);
            set2.setValues(sValues);
            mPressureChart.getData().notifyDataChanged();
            mPressureChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(dValues, "dbp_chart");
            set1.setMode(LineDataSet.Mode.LINEAR);
            set1.setColor(getResources().getColor(R.color.dbp_pressure_color));
            set1.setCircleColor(getResources().getColor(R.color.dbp_pressure_color));
            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(false);
            set1.setDrawValues(false);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set2 = new LineDataSet(sValues, "sbp_chart");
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
            LineData dataEntries = new LineData(set1, set2);
            mPressureChart.setData(dataEntries);
        }
        // Only days with real measurements show their value.
        for (ILineDataSet set : mPressureChart.getData().getDataSets()) {
            // Each load attaches a new formatter that captures this load's marks, replacing the
            // formatter from the previous week.
            LineDataSet ds = (LineDataSet) set;
            ds.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSet,
                                                ViewPortHandler viewPortHandler) {
                    // The x value is cast to int to look it up in marks, since entries are placed
                    // at whole-day positions 0 to 6.
                    if (marks.contains((int) entry.getX())) {
                        return "" + (int) value;
                    }
                    return "";
                }
            });
        }
        mPressureChart.invalidate();
    }

    /**
     * Same day-window logic as LoadRateDataTask, querying BloodPressureDAL. It returns seven
     * lists, Monday first, which updatePressureChartView reads by position.
     */
    private static class LoadPressureDataTask extends AsyncTask<Void, Void, List<List<BloodPressure>>> {
        private final WeakReference<HealthWeekFragment> mReference;
        private final BloodPressureDAL mBloodPressureDAL;
        private final int mWeekIndex;

        public LoadPressureDataTask(HealthWeekFragment fragment,
                                    BloodPressureDAL bloodPressureDAL, int weekIndex) {
            this.mReference = new WeakReference<>(fragment);
            this.mBloodPressureDAL = bloodPressureDAL;
            this.mWeekIndex = weekIndex;
        }

        @Override
        protected List<List<BloodPressure>> doInBackground(Void... params) {
            int index = mWeekIndex * 7;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, mWeekIndex * 7);
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DATE, -1);
                index--;
            }
            List<List<BloodPressure>> weeks = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                if (index <= 0) {
                    long startTime = DateUtils.getStartTimeOfDaysAgo(index);
                    long endTime = DateUtils.getEndTimeOfDaysAgo(index);
                    List<BloodPressure> days = mBloodPressureDAL.query(startTime, endTime);
                    if (days != null) {
                        weeks.add(days);
                    } else {
                        weeks.add(new ArrayList<BloodPressure>());
                    }
                } else {
                    weeks.add(new ArrayList<BloodPressure>());
                }
                calendar.add(Calendar.DATE, 1);
                index++;
            }
            return weeks;
        }

        @Override
        protected void onPostExecute(List<List<BloodPressure>> result) {
            HealthWeekFragment fragment = mReference.get();
            if (fragment != null && fragment.isAdded() && fragment.mLoadWeekIndex == mWeekIndex) {
                fragment.onLoadPressureComplete(result);
            }
        }
    }

}
