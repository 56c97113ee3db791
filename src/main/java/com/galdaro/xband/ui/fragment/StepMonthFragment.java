/*
 * Shows one month of step history: a month offset selects a calendar month, and one StepDetails
 * row per day is read on a background thread. The rows become a per-day line chart and totals for
 * steps, distance, calories and active time. update is the entry point. It stores the offset in
 * mCurrentIndex, which doRealLoad later reads on the io thread. A call made before initData has
 * created the DAL is parked in mDataIndex and replayed from onResume. The distance and calorie
 * totals are also shown as a count of a reference item, and the item is picked by which magnitude
 * band the total falls in.
 */
package com.galdaro.xband.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.iwown.awlog.AwLog;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.db.dal.StepDetailsDAL;
import com.galdaro.xband.third.ShareUtil;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.utils.DataUtil;
import com.galdaro.xband.utils.MetricChangeUtil;
import com.galdaro.xband.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The base-class hooks split setup: initView finds the views, initData creates the DAL, and
 * onResume replays a deferred request; the listener and click hooks do nothing here.
 */
public class StepMonthFragment extends HomeBaseFragment {

    private TextView mStepCount;
    private TextView mDistanceCount;
    private TextView mCalorieCount;
    private TextView mTimeCount;
    private LineChart mStepChart;
    /**
     * Month offset from the current month, always the argument of update plus 3; doRealLoad and
     * getDataDate add it to today's month, so update(-3) shows the current month and update(-4)
     * the one before.
     */
    private int mCurrentIndex;
    private ViewGroup mDistanceResult;
    private ViewGroup mCalorieResult;
    private TextView mDistanceSymbol;
    private TextView mCalorieSymbol;
    private ImageView mDistanceIcon;
    private ImageView mCalorieIcon;
    private TextView mDistanceText;
    private TextView mCalorieText;
    private TextView mStepText;

    private StepDetailsDAL mStepDetailsDAL;
    /**
     * Running totals that updateView zeroes before each pass, so a reload recomputes them instead
     * of adding onto the previous month.
     */
    private int mTotalStep;
    private float mTotalDistance;
    private float mTotalCalorie;
    private int mTotalTime;
    /**
     * Index passed to update while mStepDetailsDAL was still null; 100 is the "nothing pending"
     * value that onResume tests against.
     */
    private int mDataIndex = 100; // 设置默认的值

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_step_month_history, container, false);
        initUIView(view);
        return view;
    }

    private void initUIView(View view) {
        mStepCount = (TextView) view.findViewById(R.id.step_count);
        mDistanceCount = (TextView) view.findViewById(R.id.distance_count);
        mCalorieCount = (TextView) view.findViewById(R.id.calorie_count);
        mTimeCount = (TextView) view.findViewById(R.id.time_count);
        mStepChart = (LineChart) view.findViewById(R.id.step_history_chart);

        mDistanceResult = (ViewGroup) view.findViewById(R.id.distance_result);
        mCalorieResult = (ViewGroup) view.findViewById(R.id.calorie_result);
        mDistanceSymbol = (TextView) view.findViewById(R.id.distance_symbol);
        mCalorieSymbol = (TextView) view.findViewById(R.id.calorie_symbol);
        mDistanceIcon = (ImageView) view.findViewById(R.id.distance_result_icon);
        mCalorieIcon = (ImageView) view.findViewById(R.id.calorie_result_icon);
        mDistanceText = (TextView) view.findViewById(R.id.distance_result_text);
        mCalorieText = (TextView) view.findViewById(R.id.calorie_result_text);
        mStepText = (TextView) view.findViewById(R.id.step_result_text);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        mStepDetailsDAL = new StepDetailsDAL();
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only replays a request that update had to defer; the replay goes through update again,
        // which recomputes mCurrentIndex.
        if(mDataIndex!=100){
            update(mDataIndex);
        }
    }

    public void update(int index) {
        mCurrentIndex = index + 3;
        if (mStepDetailsDAL == null) {
            //为空，缓存index 等待页面初始化完成。
            mDataIndex = index;
            return;
        }
        // Resetting to 100 stops a later onResume from loading the same month a second time.
        mDataIndex = 100;
        loadLocalStepData();
    }

    private void loadLocalStepData() {
        // The database reads run on the io scheduler and the result is delivered on the main
        // thread, where the views are bound. The subscription is never disposed, so a result can
        // still arrive after the screen has closed; accept then drops it.
        Observable.create(new ObservableOnSubscribe<List<StepDetails>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StepDetails>> emitter) throws Exception {
                List<StepDetails> list = doRealLoad();
                AwLog.i("HeZhiYuan", list);
                // A single list is emitted and onComplete is never called; an exception thrown by
                // doRealLoad goes to the error consumer instead.
                emitter.onNext(list);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<List<StepDetails>>() {
                    @Override
                    public void accept(List<StepDetails> stepDetailsList) throws Exception {
                        if (getActivity() == null) return;
                        onLoadComplete(stepDetailsList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged, so the views keep whatever the previous load
                        // displayed.
                        AwLog.e("HeZhiYuan", throwable);
                    }
                });
    }

    /**
     * Builds a list of exactly totalDays entries in date order, one per day of the target month,
     * and queries the DAL by "yyyy-MM-dd" only for days up to roughly today.
     */
    private List<StepDetails> doRealLoad() {
        Calendar compareCalendar = Calendar.getInstance();
        // Moving to day 1 before adding months means add never has to clamp a day-of-month, for
        // example going from the 31st into a 30-day month.
        compareCalendar.set(Calendar.DATE, 1);
        compareCalendar.add(Calendar.MONTH, mCurrentIndex);
        int totalDays = compareCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Date compareDate = compareCalendar.getTime();

        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        int isCurrentDay = 0;
        // Counts how many days back from now the month start lies, as a negative number; with
        // today the 15th of the target month and both instants at the same time of day, the
        // counter ends at -14.
        while (compareDate.before(currentDate)) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            currentDate = calendar.getTime();
            isCurrentDay--;
        }
        List<StepDetails> list = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < totalDays; i++) {
            // Continuing that example, days 1 to 15 have counters -14 to 0 and are read from the
            // DAL, and days 16 onward reach a counter above 0; for a past month the counter is far
            // below zero, so every day is read.
            if (isCurrentDay <= 0) {
                String data = sdf.format(compareCalendar.getTime());
                StepDetails stepDetails = mStepDetailsDAL.query(data);
                if (stepDetails != null) {
                    list.add(stepDetails);
                } else {
                    // -2L marks a day that was queried but has no stored row, while -1L below
                    // marks a day after today; both keep the list aligned with the calendar.
                    StepDetails details = new StepDetails(-2L);
                    list.add(details);
                }
            } else {
                StepDetails details = new StepDetails(-1L);
                list.add(details);
            }
            isCurrentDay++;
            compareCalendar.add(Calendar.DATE, 1);
        }
        return list;
    }

    private void onLoadComplete(List<StepDetails> stepDetails) {
        // The chart and the totals are built from the same list, with the chart first.
        List<Integer> listChartData = DataUtil.getMonthDayStep(stepDetails);
        updateChartView(listChartData);
        updateView(stepDetails);
    }

    /**
     * Sums the per-slot arrays of every day into the month totals and counts the days whose own
     * step sum reaches the sport target.
     */
    private void updateView(List<StepDetails> stepDetails) {
        int activeSteps = 0;
        mTotalStep = 0;
        mTotalDistance = 0;
        mTotalCalorie = 0;
        mTotalTime = 0;

        for (StepDetails item : stepDetails) {
            int step = 0;
            // Entries with an empty index string add nothing and count as a zero-step day; the
            // four parsed arrays are read at the same positions, so counts, miles and calories
            // need at least as many values as index.
            if (item != null && !TextUtils.isEmpty(item.getIndex())) {
                int[] index = StringUtils.stringToIntArray(item.getIndex());
                int[] step_source = StringUtils.stringToIntArray(item.getCounts());
                float[] mileage_source = StringUtils.stringToFloatArray(item.getMiles());
                float[] calorie_source = StringUtils.stringToFloatArray(item.getCalories());

                for (int i = 0; i < index.length; i++) {
                    mTotalDistance += mileage_source[i];
                    mTotalCalorie += calorie_source[i];
                    mTotalStep += step_source[i];
                    step += step_source[i];
                    if (step_source[i] > 0) {
                        // Active time grows by one interval for each slot that has steps, e.g. 30
                        // such slots with an interval of 60 add 1800 s.
                        mTotalTime += item.getInterval();
                    }
                }
            }
            // A day counts toward the target when its summed steps are at least
            // AppConfig.getSportTarget(); days with no data fall through with step still 0.
            if (step >= AppConfig.getSportTarget()) {
                activeSteps++;
            }
        }
        // Converts the summed calories into the kilocalorie unit that bindCalorieView documents
        // for its argument.
        mTotalCalorie = mTotalCalorie / 1000;
        // totalDay is the list size, which is every day of the month, including days after today.
        bindStepView(mTotalStep, stepDetails.size(), activeSteps);
        bindDistanceView(mTotalDistance);
        bindCalorieView(mTotalCalorie);
        bindTimeView(mTotalTime);
    }

    /**
     * description ：展示距离
     *
     * @param distance 单位M
     */
    private void bindDistanceView(float distance) {
        String countString;
        // Below 8.6 m the comparison row and its symbol are hidden.
        if (distance < 8.6) {
            mDistanceResult.setVisibility(View.GONE);
            mDistanceSymbol.setVisibility(View.GONE);
        } else {
            mDistanceResult.setVisibility(View.VISIBLE);
            mDistanceSymbol.setVisibility(View.VISIBLE);
        }
        // Each band divides by its own reference length and rounds to one decimal, e.g. 5000 m
        // falls in the second band and shows 5000 / 400 = 12.5.
        if (distance <= 100 && distance >= 8.6) { //篮球
            countString = String.format(getString(R.string.x_sport_004), "" + new BigDecimal(distance / 86.0).setScale(1, RoundingMode.HALF_UP).doubleValue());
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_basketball);
        } else if (distance > 100 && distance <= 10000) {// 足球
            countString = String.format(getString(R.string.x_sport_005), "" + new BigDecimal(distance / 400.0).setScale(1, RoundingMode.HALF_UP).doubleValue());
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_football);
        } else if (distance > 10000 && distance <= 500000) {//马拉松
            countString = String.format(getString(R.string.x_sport_006), "" + new BigDecimal(distance / 1000.0 / 42.195).setScale(1, RoundingMode.HALF_UP).doubleValue());
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_marathon);
        } else {
            countString = String.format(getString(R.string.x_sport_007), "" + new BigDecimal(distance / 1000.0 / 1600.0).setScale(1, RoundingMode.HALF_UP).doubleValue());
            mDistanceText.setText(countString);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_taiwan);
        }
        // The label receives kilometres, since the argument is in metres.
        mDistanceCount.setText(MetricChangeUtil.getCurrentValueString(getContext(), 2, distance / 1000.0));
    }

    /**
     * description ：展示卡路里
     *
     * @param calorie 单位千卡
     */
    private void bindCalorieView(float calorie) {
        String countString;
        // Below 8.3 kcal the comparison row and its symbol are hidden.
        if (calorie < 8.3) {
            mCalorieResult.setVisibility(View.GONE);
            mCalorieSymbol.setVisibility(View.GONE);
        } else {
            mCalorieResult.setVisibility(View.VISIBLE);
            mCalorieSymbol.setVisibility(View.VISIBLE);
        }
        // Bands work like the distance ones, e.g. 300 kcal is in the second band and shows 300 /
        // 150 = 2.0.
        if (calorie <= 200 && calorie >= 8.3) { //苹果
            countString = String.format(getString(R.string.x_sport_008), "" + new BigDecimal(calorie / 83.0).setScale(1, RoundingMode.HALF_UP).doubleValue());
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_apple);
        } else if (calorie > 200 && calorie <= 1500) {// 鸡腿
            countString = String.format(getString(R.string.x_sport_009), "" + new BigDecimal(calorie / 150.0).setScale(1, RoundingMode.HALF_UP).doubleValue());
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_drumstick);
        } else if (calorie > 1500 && calorie <= 20000) {//牛排
            countString = String.format(getString(R.string.x_sport_010), "" + new BigDecimal(calorie / 1250.0).setScale(1, RoundingMode.HALF_UP).doubleValue());
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_beef);
        } else {
            countString = String.format(getString(R.string.x_sport_011), "" + new BigDecimal(calorie / 945000.0).setScale(1, RoundingMode.HALF_UP).doubleValue());
            mCalorieText.setText(countString);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_car);
        }
        // Rounded half-up to one decimal, e.g. 123.46 is shown as 123.5 followed by the kcal unit.
        double roundedCalorie = new BigDecimal(calorie).setScale(1, RoundingMode.HALF_UP).doubleValue();

        mCalorieCount.setText(roundedCalorie + getString(R.string.unit_kcal));
    }

    /**
     * description ：展示步数
     *
     * @param step 总步数
     * @param totalDay 总天数
     * @param activeDay 达标天数
     */
    private void bindStepView(int step, int totalDay, int activeDay) {
        mStepCount.setText(String.valueOf(step));
        String stepName = String.format(getString(R.string.xman_band_041), activeDay + "/" + totalDay);
        mStepText.setText(stepName);
    }

    /**
     * description ：展示时间
     *
     * @param time 单位s
     */
    private void bindTimeView(int time) {
        // Leftover seconds are dropped, e.g. 3725 s gives hour 1 and minute 2 (62 % 60); under an
        // hour only the minute string is shown.
        int hour = time / 3600;
        int minute = (time / 60) % 60;
        String minuteString = String.format(getString(R.string.unit_minute_time), "" + minute);
        if (hour > 0) {
            String hourString = String.format(getString(R.string.unit_hour_time), "" + hour);
            mTimeCount.setText(hourString + minuteString);
        } else {
            mTimeCount.setText(minuteString);
        }
    }

    private void updateChartView(final List<Integer> vals) {
        // Skips the chart entirely when the fragment has no activity, since the resource lookups
        // below need one.
        if (getActivity() != null) {
            mStepChart.setVisibility(View.VISIBLE);
            mStepChart.setDragEnabled(false);
            mStepChart.setScaleEnabled(false);
            mStepChart.setPinchZoom(true);

            mStepChart.getDescription().setEnabled(false);

            XAxis xAxis = mStepChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(7);
            xAxis.setTextColor(getResources().getColor(R.color.app_accent));

            final ArrayList<String> xVals = new ArrayList<>();
            // Labels are 1-based day numbers, so list position 0 is shown as "1".
            for (int i = 0; i < vals.size(); i++) {
                int n = i + 1;
                xVals.add(n + "");
            }
            xAxis.setLabelCount(13);

            // The float axis value is truncated to a list index, and values past the last day give
            // an empty label.
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    if (value < xVals.size()) {
                        return xVals.get((int) value);
                    } else {
                        return "";
                    }
                }
            });


            // Horizontal dashed line at the sport target, so days above it stand out.
            LimitLine targetStage = new LimitLine(AppConfig.getSportTarget(), getString(R.string.mingle_text_035));
            targetStage.setLineWidth(2f);
            targetStage.enableDashedLine(10f, 10f, 0f);
            targetStage.setTextSize(10f);
            targetStage.setLineColor(getResources().getColor(R.color.app_accent));
            targetStage.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);

            YAxis leftAxis = mStepChart.getAxisLeft();
            leftAxis.setTextSize(7);
            leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
            leftAxis.setDrawZeroLine(false);
            // The y axis always starts at 0, and its 5 labels are forced to spread evenly from
            // there.
            leftAxis.setAxisMinimum(0f);
            leftAxis.addLimitLine(targetStage);
            leftAxis.setLabelCount(5, true);

            YAxis rightAxis = mStepChart.getAxisRight();
            rightAxis.setEnabled(false);
            Legend legend = mStepChart.getLegend();
            legend.setEnabled(false);
            initChatData(vals.size(), vals);
        }
    }

    /**
     * Plots one point per list entry at x = position and labels only the highest value; with an
     * empty list max stays 0 and no points are added.
     */
    private void initChatData(int count, List<Integer> list) {
        int max = 0;
        for (Integer value : list) {
            max = Math.max(max, value);
        }

        final int maxStep = max;

        ArrayList<Entry> values = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            float val = list.get(i);
            values.add(new Entry(i, val));
        }

        LineDataSet set1;

        // After the first load the existing data set is reused, and only its values are replaced
        // and the chart notified, so the styling below runs once.
        if (mStepChart.getData() != null && mStepChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mStepChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mStepChart.getData().notifyDataChanged();
            mStepChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "sport_chart");

            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

            set1.setColor(getResources().getColor(R.color.sport_chart_color));
            set1.setCircleColor(getResources().getColor(R.color.sport_chart_color));

            set1.setLineWidth(2f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);

            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set1.setDrawValues(true);
            // From API 18 the area under the line is filled with a drawable, and older versions
            // get a plain colour fill.
            if (Build.VERSION.SDK_INT >= 18) {
                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.dr_hey_sport_chart_bg);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(getResources().getColor(R.color.sport_chart_color));
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            mStepChart.setData(data);
        }

        //自定义显示的最大值
        for (ILineDataSet iLineDataSet : mStepChart.getLineData().getDataSets()) {

            LineDataSet set = (LineDataSet) iLineDataSet;
            // The formatter is set again on every load because it captures this load's maxStep;
            // every point equal to the maximum gets a label, so ties show several.
            set.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    if (entry.getY() == maxStep) {
                        return "" + maxStep;
                    } else {
                        return "";
                    }
                }
            });
        }
        // Forces a redraw so the new values and formatter appear immediately.
        mStepChart.invalidate();
    }

    /**
     * Formats the target month as "yyyy/MM"; unlike doRealLoad it adds the offset without moving
     * to day 1 first, and Calendar.add clamps the day, so e.g. the 31st minus one month still
     * falls in the previous month.
     */
    private String getDataDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, mCurrentIndex);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
        return sdf.format(cal.getTime());
    }


    public void doShare(ShareUtil shareUtil) {
    }
}
