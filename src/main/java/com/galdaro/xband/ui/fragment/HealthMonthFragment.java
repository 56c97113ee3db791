/*
 * Shows one calendar month of health history. update turns a month index into the month's time
 * range and fills the two ECG pies at once from their DALs on the calling thread. It then starts a
 * LoadMonthTask, which queries heart rate, blood oxygen and blood pressure day by day in the
 * background and returns a MonthData to onLoadComplete. onLoadComplete works out the daily
 * averages and the month's average, highest and lowest, and draws the three line charts.
 * mDataIndex holds a request made before initData, and mLoadMonthOffset drops results for any
 * month no longer shown.
 */
package com.galdaro.xband.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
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
import com.galdaro.xband.utils.DimenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One month of heart rate, blood oxygen, blood pressure and ECG history: one point per day of the
 * month in each line chart, and pies of the ECG results. Works like HealthWeekFragment over the
 * days of a calendar month.
 */
public class HealthMonthFragment extends HomeBaseFragment {
    PieChart mEcgChart;
    PieChart mFakeEcgChart;
    TextView mEcgCount;
    TextView mFakeEcgCount;
    /**
     * Counts and shares of the three ECG results (1 to 3) and of the two fake-ECG results (4 and
     * 5), filled by updateEcgChart and updateFakeEcgChart.
     */
    TextView mCount1, mCount2, mCount3;
    TextView mCount4, mCount5;
    TextView mPercent1, mPercent2, mPercent3;
    TextView mPercent4, mPercent5;

    private TextView mAverageRate;
    private TextView mHighestRate;
    private TextView mLowestRate;
    private TextView mAverageOxygen;
    private TextView mHighestOxygen;
    private TextView mLowestOxygen;
    private TextView mAveragePressure;
    private LineChart mRateChart;
    private LineChart mOxygenChart;
    private LineChart mPressureChart;

    /**
     * Made in initData; a null mHeartRateDAL tells update that initData has not run yet.
     */
    private HeartRateDAL mHeartRateDAL;
    private BloodOxygenDAL mBloodOxygenDAL;
    private BloodPressureDAL mBloodPressureDAL;
    private EcgCacheDAL mEcgCacheDal;
    private FakeEcgDAL mFakeEcgDal;
    /**
     * 100 means no pending request; any other value is a month asked for before initData ran.
     */
    private int mDataIndex = 100;
    /**
     * Month offset of the most recently started load; results for any other month are dropped.
     */
    private int mLoadMonthOffset;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_health_month_history, container, false);
        mAverageRate = view.findViewById(R.id.average_rate);
        mHighestRate = view.findViewById(R.id.highest_rate);
        mLowestRate = view.findViewById(R.id.lowest_rate);
        mRateChart = view.findViewById(R.id.rate_chart);
        mAverageOxygen = view.findViewById(R.id.average_oxygen);
        mHighestOxygen = view.findViewById(R.id.highest_oxygen);
        mLowestOxygen = view.findViewById(R.id.lowest_oxygen);
        mOxygenChart = view.findViewById(R.id.oxygen_chart);
        mAveragePressure = view.findViewById(R.id.average_pressure);
        mPressureChart = view.findViewById(R.id.pressure_chart);
        // Same section rules as the day and week pages.
        boolean hidePressure = BleOperateManager.getInstance(getActivity()).isConnected()
                && !DeviceFeatures.isSupportBloodPressure();
        // Pressure is hidden only while a band is connected and reports no blood-pressure support;
        // with no band connected, it stays visible.
        setVisible(view, R.id.pressure_layout, R.id.pressure_divider, !hidePressure);
        setVisible(view, R.id.ecg_layout, R.id.ecg_divider, DeviceFeatures.isSupportEcg());
        // Fake ECG needs both the simplified-Chinese check and the band feature.
        setVisible(view, R.id.fake_ecg_layout, R.id.fake_ecg_divider,
                AppConfig.isSimpleChinese(getContext()) && DeviceFeatures.isSupportFakeEcg());
        return view;
    }

    /**
     * Layout and divider always change together, so no divider is left beside a hidden section.
     */
    private void setVisible(View parent, int layoutId, int dividerId, boolean visible) {
        parent.findViewById(layoutId).setVisibility(visible ? View.VISIBLE : View.GONE);
        parent.findViewById(dividerId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        mHeartRateDAL = new HeartRateDAL();
        mBloodOxygenDAL = new BloodOxygenDAL();
        mBloodPressureDAL = new BloodPressureDAL();
        mEcgCacheDal = new EcgCacheDAL();
        mFakeEcgDal = new FakeEcgDAL();
        // The pies are set up once here, before any update draws into them.
        initPieChart(mEcgChart);
        initPieChart(mFakeEcgChart);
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
        // Replays a month that was asked for before the fragment was ready.
        if (mDataIndex != 100) {
            update(mDataIndex);
        }
    }

    /**
     * monthIndex + 3 is the month offset from the current month: -3 shows this month, -4 the one
     * before.
     */
    public void update(int monthIndex) {
        // Before initData the DALs are null, so the request is parked and run from onResume.
        if (mHeartRateDAL == null) {
            mDataIndex = monthIndex;
            return;
        }
        // Clears the pending request, so onResume does not repeat it.
        mDataIndex = 100;
        Calendar monthStart = getMonthStart(monthIndex + 3);
        long startTime = monthStart.getTimeInMillis();
        monthStart.add(Calendar.MONTH, 1);
        // The range ends 1 ms before the next month starts, so the last day is included and the
        // next month's first instant is not.
        long endTime = monthStart.getTimeInMillis() - 1;
        // The pies are read on the calling thread and drawn at once; only the line charts wait for
        // the task.
        updateEcgChart(mEcgCacheDal.query(startTime, endTime));
        updateFakeEcgChart(mFakeEcgDal.query(startTime, endTime));
        // Set before the task starts, so a task for an earlier month finds its offset stale and is
        // dropped.
        mLoadMonthOffset = monthIndex + 3;
        new LoadMonthTask(this, monthIndex + 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Setting day 1 before adding means the shift never lands on a day that a shorter month lacks;
     * e.g. on 31 March an offset of -1 gives 1 February, 00:00.
     */
    private static Calendar getMonthStart(int monthOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MONTH, monthOffset);
        return calendar;
    }

    private void initPieChart(PieChart chart) {
        chart.setTouchEnabled(true);
        // Slices take their share of the total, so the counts need not add up to 100.
        chart.setUsePercentValues(true);
        chart.getDescription().setText("");
        // A hole of radius 0 leaves a full disc.
        chart.setHoleRadius(0);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleRadius(0);
        chart.setRotationEnabled(false);
        chart.setRotationAngle(-90);
        // Empty no-data text; setPieData always gives at least one slice anyway.
        chart.setNoDataText("");
        chart.getLegend().setEnabled(false);
    }

    /**
     * Counts the records of types 1, 2 and 3; other types are left out of the total.
     */
    private void updateEcgChart(List<EcgCache> list) {
        int count1 = 0, count2 = 0, count3 = 0;
        if (list != null) {
            for (EcgCache cache : list) {
                if (cache.mType == EcgCache.HEALTH) {
                    count1++;
                } else if (cache.mType == EcgCache.SUBHEALTH) {
                    count2++;
                } else if (cache.mType == EcgCache.UNHEALTH) {
                    count3++;
                }
            }
        }
        // The total counts only the three known types, so the three shares add up to 1 whenever
        // any exist; e.g. counts of 3, 1 and 0 give 0.75, 0.25 and 0.
        int count = count1 + count2 + count3;
        mEcgCount.setText(String.valueOf(count));
        mCount1.setText(String.valueOf(count1));
        mCount2.setText(String.valueOf(count2));
        mCount3.setText(String.valueOf(count3));
        // Zero records give 0 for each share instead of dividing by zero.
        mPercent1.setText(DimenUtil.getPercentFormat(count > 0 ? count1 * 1.0f / count : 0.0));
        mPercent2.setText(DimenUtil.getPercentFormat(count > 0 ? count2 * 1.0f / count : 0.0));
        mPercent3.setText(DimenUtil.getPercentFormat(count > 0 ? count3 * 1.0f / count : 0.0));
        setPieData(mEcgChart, count, new int[]{count1, count2, count3},
                new int[]{0xFF7CC967, 0xFF79B7F7, 0xFFF6CE7A});
    }

    /**
     * Type 1 goes to the first share and every other type to the second.
     */
    private void updateFakeEcgChart(List<FakeEcg> list) {
        int count4 = 0, count5 = 0;
        if (list != null) {
            for (FakeEcg ecg : list) {
                // Any type other than 1, including unknown ones, counts toward the second share.
                if (ecg.mType == 1) {
                    count4++;
                } else {
                    count5++;
                }
            }
        }
        int count = count4 + count5;
        mFakeEcgCount.setText(String.valueOf(count));
        mCount4.setText(String.valueOf(count4));
        mCount5.setText(String.valueOf(count5));
        mPercent4.setText(DimenUtil.getPercentFormat(count > 0 ? count4 * 1.0f / count : 0.0));
        mPercent5.setText(DimenUtil.getPercentFormat(count > 0 ? count5 * 1.0f / count : 0.0));
        setPieData(mFakeEcgChart, count, new int[]{count4, count5}, new int[]{0xFF72CEC2, 0xFF56B4D3});
    }

    /**
     * With nothing counted, a single grey slice fills the pie.
     */
    private void setPieData(PieChart chart, int total, int[] counts, int[] colors) {
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        // A single grey slice of value 1 keeps the chart from drawing empty.
        if (total == 0) {
            entries.add(new PieEntry(1, 0));
            colorList.add(0xFFD6D6D6);
        } else {
            for (int i = 0; i < counts.length; i++) {
                // colors[i] matches counts[i], so both arrays must have the same length.
                entries.add(new PieEntry(counts[i], i));
                colorList.add(colors[i]);
            }
        }
        PieDataSet dataSet = new PieDataSet(entries, "ecg-chart");
        dataSet.setColors(colorList);
        PieData data = new PieData(dataSet);
        // Transparent value text hides the percentage labels on the slices.
        data.setValueTextColor(Color.TRANSPARENT);
        chart.setData(data);
        // Clears any slice the user had selected on the previous data.
        chart.highlightValues(null);
        chart.invalidate();
    }

    /**
     * One month of records, one list per day of the month; days after today get empty lists.
     */
    private static class MonthData {
        /**
         * Index i is day i + 1 of the month, and no list is ever null.
         */
        final List<List<HeartRate>> rates = new ArrayList<>();
        final List<List<BloodOxygen>> oxygens = new ArrayList<>();
        final List<List<BloodPressure>> pressures = new ArrayList<>();
    }

    /**
     * Loads one month of daily records off the main thread; it holds the fragment only weakly, so
     * a pending task does not keep a closed page in memory.
     */
    private static class LoadMonthTask extends AsyncTask<Void, Void, MonthData> {
        private final WeakReference<HealthMonthFragment> mReference;
        private final HeartRateDAL mHeartRateDAL;
        private final BloodOxygenDAL mBloodOxygenDAL;
        private final BloodPressureDAL mBloodPressureDAL;
        private final int mMonthOffset;

        LoadMonthTask(HealthMonthFragment fragment, int monthOffset) {
            mReference = new WeakReference<>(fragment);
            // The DALs are taken now, on the calling thread, so doInBackground does not reach into
            // the fragment.
            mHeartRateDAL = fragment.mHeartRateDAL;
            mBloodOxygenDAL = fragment.mBloodOxygenDAL;
            mBloodPressureDAL = fragment.mBloodPressureDAL;
            mMonthOffset = monthOffset;
        }

        @Override
        protected MonthData doInBackground(Void... params) {
            MonthData data = new MonthData();
            Calendar day = getMonthStart(mMonthOffset);
            // 28 to 31 days, taken from the month itself, so February gets fewer points than
            // March.
            int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
            long now = System.currentTimeMillis();
            for (int i = 0; i < days; i++) {
                long start = day.getTimeInMillis();
                // Adding a calendar day rather than 24 hours keeps each range on local midnight
                // across clock changes.
                day.add(Calendar.DATE, 1);
                long end = day.getTimeInMillis() - 1;
                List<HeartRate> rates = null;
                List<BloodOxygen> oxygens = null;
                List<BloodPressure> pressures = null;
                // Days that start after now are not queried; today still is, since it started
                // before now.
                if (start <= now) {
                    rates = mHeartRateDAL.query(start, end);
                    oxygens = mBloodOxygenDAL.query(start, end);
                    pressures = mBloodPressureDAL.query(start, end);
                }
                // Null query results become empty lists, so onLoadComplete can loop without
                // checks.
                data.rates.add(rates != null ? rates : new ArrayList<HeartRate>());
                data.oxygens.add(oxygens != null ? oxygens : new ArrayList<BloodOxygen>());
                data.pressures.add(pressures != null ? pressures : new ArrayList<BloodPressure>());
            }
            return data;
        }

        @Override
        protected void onPostExecute(MonthData data) {
            HealthMonthFragment fragment = mReference.get();
            // Results are used only if the fragment still exists, isNotAttach reports false, and
            // no later update has started another month.
            if (fragment != null && !fragment.isNotAttach() && fragment.mLoadMonthOffset == mMonthOffset) {
                fragment.onLoadComplete(data);
            }
        }
    }

    private void onLoadComplete(MonthData data) {
        List<Integer> rateAverages = new ArrayList<>();
        // Highest and lowest cover every positive reading of the month; a rateMin of 0 means none
        // yet, so the first positive value seeds it.
        int rateMax = 0, rateMin = 0;
        for (List<HeartRate> day : data.rates) {
            int count = 0, total = 0;
            for (HeartRate rate : day) {
                // Readings of 0 or below are skipped: a day of 70, 0 and 80 averages (70 + 80) / 2
                // = 75.
                if (rate.getValue() > 0) {
                    count++;
                    total += rate.getValue();
                    rateMax = Math.max(rateMax, rate.getValue());
                    rateMin = rateMin == 0 ? rate.getValue() : Math.min(rateMin, rate.getValue());
                }
            }
            // Integer mean; a day without readings gets 0, which averageOfDays leaves out and the
            // chart plots at 0.
            rateAverages.add(count > 0 ? total / count : 0);
        }
        mAverageRate.setText("" + averageOfDays(rateAverages));
        mHighestRate.setText("" + rateMax);
        mLowestRate.setText("" + rateMin);
        setLineData(mRateChart, rateAverages, null, R.color.rate_chart_color, R.drawable.dr_rate_chart_bg);

        List<Integer> oxygenAverages = new ArrayList<>();
        int oxygenMax = 0, oxygenMin = 0;
        for (List<BloodOxygen> day : data.oxygens) {
            int count = 0, total = 0;
            for (BloodOxygen oxygen : day) {
                // Oxygen values are truncated to int before counting, e.g. 97.6 counts as 97.
                int value = (int) oxygen.getValue();
                if (value > 0) {
                    count++;
                    total += value;
                    oxygenMax = Math.max(oxygenMax, value);
                    oxygenMin = oxygenMin == 0 ? value : Math.min(oxygenMin, value);
                }
            }
            oxygenAverages.add(count > 0 ? total / count : 0);
        }
        mAverageOxygen.setText("" + averageOfDays(oxygenAverages));
        mHighestOxygen.setText("" + oxygenMax);
        mLowestOxygen.setText("" + oxygenMin);
        setLineData(mOxygenChart, oxygenAverages, null, R.color.oxygen_chart_color, R.drawable.dr_oxygen_chart_bg);

        // Days without a reading are drawn at the month's average, as on the week page.
        List<Integer> sbps = new ArrayList<>();
        List<Integer> dbps = new ArrayList<>();
        for (List<BloodPressure> day : data.pressures) {
            // Unlike rate and oxygen, every pressure record counts, zeros included, and the mean
            // divides by the record count.
            int sbp = 0, dbp = 0;
            for (BloodPressure pressure : day) {
                sbp += pressure.getSbp();
                dbp += pressure.getDbp();
            }
            sbps.add(day.size() > 0 ? sbp / day.size() : 0);
            dbps.add(day.size() > 0 ? dbp / day.size() : 0);
        }
        // Days at 0 are left out here, so empty days do not pull the month down; e.g. 120, 0 and
        // 130 give 125.
        int averageSbp = averageOfDays(sbps);
        int averageDbp = averageOfDays(dbps);
        mAveragePressure.setText(averageSbp + "/" + averageDbp);
        // Runs after the averages are taken, so the filled days do not count toward them.
        for (int i = 0; i < sbps.size(); i++) {
            if (data.pressures.get(i).size() == 0) {
                sbps.set(i, averageSbp);
                dbps.set(i, averageDbp);
            }
        }
        // Diastolic is the first set and systolic the second; a fill of 0 makes both plain
        // straight lines.
        setLineData(mPressureChart, dbps, sbps, R.color.dbp_pressure_color, 0);
    }

    /**
     * Integer mean of the days that have a value.
     */
    private static int averageOfDays(List<Integer> averages) {
        // Days at 0 are skipped, so an all-empty month gives 0 instead of dividing by zero.
        int total = 0, days = 0;
        for (int value : averages) {
            if (value > 0) {
                total += value;
                days++;
            }
        }
        return days > 0 ? total / days : 0;
    }

    /**
     * Draws one line, or two when second is given (the blood pressure chart: diastolic first,
     * then systolic). The x labels are the days of the month, 1 to 31. fillRes 0 draws no fill.
     */
    private void setLineData(LineChart chart, List<Integer> first, List<Integer> second, int colorRes, int fillRes) {
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        // Asks for six labels across up to 31 points, so not every day is labelled.
        xAxis.setLabelCount(6);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Entry x is a 0-based day index, so x 0 is labelled 1.
                return String.valueOf((int) value + 1);
            }
        });
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextSize(7);
        leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
        leftAxis.setDrawZeroLine(false);
        // The y axis always starts at 0, so empty days plotted at 0 stay on the chart.
        leftAxis.setAxisMinimum(0);
        // Forces exactly five evenly spaced labels.
        leftAxis.setLabelCount(5, true);

        LineDataSet firstSet = createDataSet(first, colorRes, fillRes);
        // When second is given, the chart gets two sets, the second always in the systolic colour
        // and without fill.
        chart.setData(second == null ? new LineData(firstSet)
                : new LineData(firstSet, createDataSet(second, R.color.sbp_pressure_color, 0)));
        chart.invalidate();
    }

    private LineDataSet createDataSet(List<Integer> values, int colorRes, int fillRes) {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            // x is the day index and y the day's value.
            entries.add(new Entry(i, values.get(i)));
        }
        LineDataSet set = new LineDataSet(entries, "month_chart");
        // Filled charts get smooth curves; unfilled ones, such as the pressure chart, get straight
        // segments.
        set.setMode(fillRes != 0 ? LineDataSet.Mode.HORIZONTAL_BEZIER : LineDataSet.Mode.LINEAR);
        set.setColor(getResources().getColor(colorRes));
        set.setCircleColor(getResources().getColor(colorRes));
        set.setLineWidth(2f);
        set.setCircleRadius(2f);
        set.setDrawCircleHole(false);
        set.setDrawValues(false);
        set.setDrawFilled(fillRes != 0);
        if (fillRes != 0) {
            // The fill drawable is loaded only for a non-zero fillRes.
            set.setFillDrawable(ContextCompat.getDrawable(getActivity(), fillRes));
        }
        return set;
    }
}
