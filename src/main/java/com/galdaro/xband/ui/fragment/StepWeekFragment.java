/*
 * Shows one Monday-to-Sunday week of step history as a line chart of daily steps, plus weekly
 * totals for steps, distance, calories and active time, each with a comparison caption. A caller
 * picks the week through update(index). Once initData has created the DAL, a load on the io
 * scheduler builds seven day records and passes them to the main thread. onLoadComplete draws the
 * chart from per-day counts, then sums the slot arrays into the mTotal fields, which the bind
 * methods format into the views. A request that arrives before the DAL exists is parked in
 * mDataIndex and replayed in onResume.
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
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.MetricChangeUtil;
import com.galdaro.xband.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StepWeekFragment extends HomeBaseFragment {

    private TextView mStepCount;//当前步数
    private TextView mDistanceCount;//当前距离
    private TextView mCalorieCount;//当前卡路里
    private TextView mTimeCount;//当前时间
    private StepDetailsDAL mStepDetailsDAL;
    /**
     * 100 is the "nothing pending" marker. Any other value is a week index that update received
     * before the DAL existed and that onResume must still load.
     */
    private int mDataIndex = 100;//数据下标
    /**
     * The four totals are reset and refilled by each updateView call. They are only read within
     * that call, on the main thread.
     */
    private int mTotalStep;
    private float mTotalDistance;//总距离 m
    private float mTotalCalorie;//总热量 kcal
    private int mTotalTime;//时间 s
    private LineChart mStepChart;
    private ViewGroup mDistanceResult;//距离结果
    private ViewGroup mCalorieResult;//热量结果
    /**
     * Week offset in weeks from the current week, taken by doRealLoad. It is the caller's index
     * shifted by 3, so index -3 means the current week and -4 the week before.
     */
    private int mCurrentIndex;
    private TextView mDistanceSymbol;
    private TextView mCalorieSymbol;
    private ImageView mDistanceIcon;
    private ImageView mCalorieIcon;
    private TextView mDistanceText;
    private TextView mCalorieText;
    private TextView mStepText;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_step_week_history, container, false);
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
    protected void initData() {
        mStepDetailsDAL = new StepDetailsDAL();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a week requested before initData ran. In that case update only stored the index
        // and loaded nothing.
        if (mDataIndex != 100) {
            update(mDataIndex);
        }
    }

    public void update(int index) {
        // Set even when the load is deferred, so the replayed call and doRealLoad see the same
        // offset.
        mCurrentIndex = index + 3;
        // A null DAL means initData has not run yet. Loading now would dereference it inside
        // doRealLoad, so the index is parked instead.
        if (mStepDetailsDAL == null) {
            mDataIndex = index;
        } else {
            // Clears the pending marker before loading, so a later onResume does not load the same
            // week again.
            mDataIndex = 100;
            loadLocalStepData();
        }
    }

    private void loadLocalStepData() {
        // The query runs in subscribe on an io thread. The list is delivered to the main thread,
        // where the view updates must run. A failure only reaches the error consumer, which logs
        // it, so the views keep their old values.
        Observable.create(new ObservableOnSubscribe<List<StepDetails>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StepDetails>> e) throws Exception {
                List<StepDetails> list = StepWeekFragment.this.doRealLoad();
                AwLog.i("ZhangSan", list);
                e.onNext(list);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<List<StepDetails>>() {
            @Override
            public void accept(List<StepDetails> list) throws Exception {
                // The result can arrive after the fragment has left its activity. getString and
                // getResources would then fail, so the result is dropped.
                if (getActivity() == null) return;
                onLoadComplete(list);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                AwLog.e("ZhangSan", throwable);
            }
        });
    }

    /**
     * Returns exactly seven records, Monday first. A past or current day gets its stored record,
     * or a placeholder with id -2 if none exists. A future day gets a placeholder with id -1.
     */
    private List<StepDetails> doRealLoad() {
        // days tracks how many days the calendar date lies from today. Negative is past, zero is
        // today, and positive is future.
        int days = mCurrentIndex * 7;
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance starts at the current moment, so this lands on the same weekday
        // mCurrentIndex weeks away.
        calendar.add(Calendar.DATE, mCurrentIndex * 7);
        int week_day = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK 2 is Calendar.MONDAY. Stepping back one day at a time reaches this week's
        // Monday and keeps days in step. Example: on a Wednesday with offset 0, days ends at -2.
        while (week_day != 2) {
            calendar.add(Calendar.DATE, -1);
            days -= 1;
            week_day = calendar.get(Calendar.DAY_OF_WEEK);
        }
        List<StepDetails> list = new ArrayList<>();
        StepDetails stepDetails;
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        for (int a = 0; a < 7; a++) {
            // Continuing that Wednesday example: Monday, Tuesday and today have days -2, -1 and 0
            // and are queried. Thursday to Sunday have days 1 to 3 and become -1 placeholders.
            if (days <= 0) {
                String date = sdf1.format(calendar.getTime());
                // Queried by the yyyy-MM-dd key built from the calendar date.
                stepDetails = mStepDetailsDAL.query(date);
                if (stepDetails != null) {
                    list.add(stepDetails);
                } else {
                    // A day that has passed but has no stored data is marked -2, so it stays
                    // distinct from a future day.
                    StepDetails temp = new StepDetails(Long.valueOf(-2));
                    list.add(temp);
                }
            } else {
                StepDetails temp = new StepDetails(Long.valueOf(-1));
                list.add(temp);
            }
            // Both counters advance together, so days always matches the calendar date for the
            // next iteration.
            calendar.add(Calendar.DATE, 1);
            days += 1;
        }
        return list;
    }

    /**
     * The chart comes from DataUtil's per-day step list. The totals come from the full records, so
     * the two are computed separately.
     */
    private void onLoadComplete(List<StepDetails> list) {
        List<Integer> stepCounts = DataUtil.getWeekDayStep(list);
        updateChartView(stepCounts);
        updateView(list);
    }

    private void updateView(List<StepDetails> detailsList) {
        int reachTarget = 0;
        // Totals are zeroed before summing, because the fields keep the previous week's values
        // between loads.
        mTotalStep = 0;
        mTotalDistance = 0;
        mTotalCalorie = 0;
        mTotalTime = 0;
        for (StepDetails details : detailsList) {
            int dayStep = 0;
            // Only records with a non-empty index string are summed. A null record or a record
            // with no index adds nothing and counts as a 0-step day.
            if (details != null && !TextUtils.isEmpty(details.getIndex())) {
                int[] indexs = StringUtils.stringToIntArray(details.getIndex());
                int[] stepArrays = StringUtils.stringToIntArray(details.getCounts());
                float[] disArrays = StringUtils.stringToFloatArray(details.getMiles());
                float[] cbArray = StringUtils.stringToFloatArray(details.getCalories());
                // The index array sets the loop length. The counts, miles and calories arrays are
                // read at the same positions, so each must be at least as long.
                for (int a = 0; a < indexs.length; a++) {
                    mTotalDistance += disArrays[a];
                    mTotalCalorie += cbArray[a];
                    mTotalStep += stepArrays[a];
                    dayStep += stepArrays[a];
                    // Active time adds one full interval for each slot with at least one step.
                    // Slots with zero steps add no time.
                    if (stepArrays[a] > 0) {
                        mTotalTime += details.getInterval();
                    }
                }
            }
            // Every record is compared with the target, including placeholder days with 0 steps.
            if (dayStep >= AppConfig.getSportTarget()) {
                reachTarget++;
            }
        }
        // The summed calorie values are divided by 1000 before display and before the calorie
        // caption thresholds are applied.
        mTotalCalorie = mTotalCalorie / 1000;
        // The day count shown as "reached/days" is the list size. doRealLoad always returns 7,
        // which includes future placeholder days.
        bindStepView(mTotalStep, detailsList.size(), reachTarget);
        bindDistanceView(mTotalDistance);
        bindCalorieView(mTotalCalorie);
        bindTimeView(mTotalTime);
    }

    /**
     * 距离
     */
    private void bindDistanceView(float distance) {
        // Below 8.6 m the caption and its symbol are hidden. The final else branch still sets the
        // caption text, giving 0.0, but it stays hidden.
        if (distance < 8.6) {
            mDistanceResult.setVisibility(View.GONE);
            mDistanceSymbol.setVisibility(View.GONE);
        } else {
            mDistanceResult.setVisibility(View.VISIBLE);
            mDistanceSymbol.setVisibility(View.VISIBLE);
        }
        // Each branch divides by its own number and rounds to one decimal, half up. Example: 43 m
        // gives 43 / 86 = 0.5.
        if (distance <= 100 && distance >= 8.6) {
            double result = distance / 86.0;
            // new BigDecimal(double) keeps the exact binary value. setScale then rounds it half up
            // to one decimal for the caption.
            result = new BigDecimal(result).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String text = String.format(getString(R.string.x_sport_004), "" + result);
            mDistanceText.setText(text);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_basketball);
        } else if (distance > 100 && distance <= 10000) {
            double result1 = distance / 400.0;
            result1 = new BigDecimal(result1).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String text1 = String.format(getString(R.string.x_sport_005), "" + result1);
            mDistanceText.setText(text1);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_football);
        } else if (distance > 10000 && distance <= 500000) {
            double result2 = distance / 1000.0 / 42.195;
            result2 = new BigDecimal(result2).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String text2 = String.format(getString(R.string.x_sport_006), "" + result2);
            mDistanceText.setText(text2);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_marathon);
        } else {
            double result3 = distance / 1000.0 / 1600.0;
            result3 = new BigDecimal(result3).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String text3 = String.format(getString(R.string.x_sport_007), "" + result3);
            mDistanceText.setText(text3);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_taiwan);
        }
        // The total is converted from metres to kilometres before MetricChangeUtil formats it.
        mDistanceCount.setText(MetricChangeUtil.getCurrentValueString(getContext(), 2, distance / 1000.0));
    }

    /**
     * 卡路里
     */
    private void bindCalorieView(float calorie) {
        // Below 8.3 the caption and its symbol are hidden. As with distance, the final else still
        // writes a caption, which stays hidden.
        if (calorie < 8.3) {
            mCalorieResult.setVisibility(View.GONE);
            mCalorieSymbol.setVisibility(View.GONE);
        } else {
            mCalorieResult.setVisibility(View.VISIBLE);
            mCalorieSymbol.setVisibility(View.VISIBLE);
        }
        // Example: 41.5 gives 41.5 / 83 = 0.5.
        if (calorie <= 200 && calorie >= 8.3) {
            double result = calorie / 83.0;
            result = new BigDecimal(result).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String text = String.format(getString(R.string.x_sport_008), "" + result);
            mCalorieText.setText(text);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_apple);
        } else if (calorie > 200 && calorie <= 1500) {
            double result = calorie / 150.0;
            result = new BigDecimal(result).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String text = String.format(getString(R.string.x_sport_009), "" + result);
            mCalorieText.setText(text);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_drumstick);
        } else if (calorie > 1500 && calorie <= 20000) {
            double result = calorie / 1250.0;
            result = new BigDecimal(result).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String text = String.format(getString(R.string.x_sport_010), "" + result);
            mCalorieText.setText(text);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_beef);
        } else {
            // Reached for values above 20000 and for values below 8.3.
            double result = calorie / 945000.0;
            result = new BigDecimal(result).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String text = String.format(getString(R.string.x_sport_011), "" + result);
            mCalorieText.setText(text);
            mCalorieIcon.setImageResource(R.mipmap.ic_calorie_car);
        }
        // The total is rounded to one decimal, half up, and the kcal unit string is appended
        // directly.
        double calorieDouble = new BigDecimal(calorie).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        mCalorieCount.setText(String.valueOf(calorieDouble + getString(R.string.unit_kcal)));
    }

    /**
     * 步数
     */
    private void bindStepView(int totalStep, int day, int reachTarget) {
        mStepCount.setText(String.valueOf(totalStep));
        // reachTarget + "/" + day is inserted into the format string, for example "3/7".
        String text = String.format(getString(R.string.xman_band_041), reachTarget + "/" + day);
        mStepText.setText(text);
    }

    /**
     * 时间
     */
    private void bindTimeView(int time) {
        // Seconds are split into whole hours and leftover minutes, and leftover seconds are
        // dropped. Example: 3725 s gives hour 1 and minute 62 % 60 = 2.
        int hour = time / 3600;
        int minute = (time / 60) % 60;
        String minuteTxt = String.format(getString(R.string.unit_minute_time), "" + minute);
        // With less than an hour only minutes are shown, so 59 s reads as 0 minutes.
        if (hour > 0) {
            String hourTxt = String.format(getString(R.string.unit_hour_time), "" + hour);
            mTimeCount.setText(String.valueOf(hourTxt + minuteTxt));
        } else {
            mTimeCount.setText(minuteTxt);
        }

    }

    private void updateChartView(List<Integer> stepCounts) {
        // All chart settings are applied again on every load. Only the dataset is reused, and
        // initChatData decides whether to reuse it.
        mStepChart.setVisibility(View.VISIBLE);
        mStepChart.setDragEnabled(false);
        mStepChart.setScaleEnabled(false);
        mStepChart.setPinchZoom(true);
        mStepChart.getDescription().setEnabled(false);
        // x-axis labels
        XAxis xAxis = mStepChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        final List<String> xVals = new ArrayList<>();
        xVals.add(getResources().getString(R.string.x_sleep_009));
        xVals.add(getResources().getString(R.string.x_sleep_010));
        xVals.add(getResources().getString(R.string.x_sleep_011));
        xVals.add(getResources().getString(R.string.x_sleep_012));
        xVals.add(getResources().getString(R.string.x_sleep_013));
        xVals.add(getResources().getString(R.string.x_sleep_014));
        xVals.add(getResources().getString(R.string.x_sleep_008));
        // Seven labels, from Monday to Sunday as ordered above, are mapped by the x value, one at
        // each day's point. Values outside the list get an empty label so the formatter never
        // indexes past the end.
        xAxis.setLabelCount(7, true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axisBase) {
                if (v < xVals.size()) {
                    return xVals.get((int) v);
                } else {
                    return "";
                }
            }
        });
        // A dashed horizontal line is drawn at the sport target, so days above or below the goal
        // are visible against it.
        LimitLine ll = new LimitLine(AppConfig.getSportTarget(), getString(R.string.mingle_text_035));
        ll.setLineWidth(2f);
        ll.enableDashedLine(10f, 10f, 0f);
        ll.setTextSize(10f);
        ll.setLineColor(getResources().getColor(R.color.app_accent));
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        // 左侧限制线
        YAxis leftAxis = mStepChart.getAxisLeft();
        leftAxis.setTextSize(7f);
        leftAxis.addLimitLine(ll);
        leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
        leftAxis.setDrawZeroLine(false);
        // The axis starts at 0, so a week of small counts is not stretched to fill the height.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5, true);
        // 右侧不需要
        mStepChart.getAxisRight().setEnabled(false);
        // 取消右下角的标识
        Legend legend = mStepChart.getLegend();
        legend.setEnabled(false);
        // The entry count comes from the list length. The x-axis labels assume at most seven
        // entries.
        initChatData(stepCounts.size(), stepCounts);
    }

    private void initChatData(int count, List<Integer> stepCounts) {
        // get max step
        int maxStep = 0;
        for (Integer stepCount : stepCounts) {
            maxStep = Math.max(maxStep, stepCount);
        }
        ArrayList<Entry> values = new ArrayList<>();
        Entry entry;
        // Entry x is the day position, 0 for Monday to 6 for Sunday, which the axis formatter maps
        // to a label.
        for (int i = 0; i < count; i++) {
            int stepCount = stepCounts.get(i);
            entry = new Entry(i, stepCount);
            values.add(entry);
        }
        LineDataSet set1;
        // On later loads the chart already holds a dataset. Its values are replaced and both data
        // and chart are notified, which keeps the styling set on the first load.
        if (mStepChart.getData() != null &&
                mStepChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mStepChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            mStepChart.getData().notifyDataChanged();
            mStepChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "sport_chart");
            // The first load builds and styles the single dataset.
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
            // On API 18 and above the area under the line is filled with a drawable. Older
            // versions get a plain colour fill.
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
            // set data
            mStepChart.setData(data);
        }
        // only the highest value gets a label
        final int highestStep = maxStep;
        // The formatter is attached on every load, so it always compares against this load's
        // maximum.
        List<ILineDataSet> lis = mStepChart.getLineData().getDataSets();
        for (ILineDataSet li : lis) {
            LineDataSet l = (LineDataSet) (li);
            l.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                    // Every entry equal to the maximum is labelled, so ties show several labels. A
                    // week of all zeros labels every point with "0".
                    if (entry.getY() == highestStep) {
                        return "" + highestStep;
                    }
                    return "";
                }
            });
        }
        // don't forget to refresh the drawing
        mStepChart.invalidate();
    }


    public void doShare(ShareUtil mShareUtil) {
    }

    @Override
    protected void processClick(View view) {

    }

    /**
     * Builds a "start-end" date range for the current week offset. It locates Monday the same way
     * doRealLoad does.
     */
    private String getDataDate() {
        int days = mCurrentIndex * 7;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, mCurrentIndex * 7);
        int week_day = calendar.get(Calendar.DAY_OF_WEEK);
        while (week_day != 2) {
            calendar.add(Calendar.DATE, -1);
            days -= 1;
            week_day = calendar.get(Calendar.DAY_OF_WEEK);
        }
        // The dashes in the DateUtils date are replaced by slashes. The ends are then joined with
        // "-", so the separator is not confused with the date.
        String start = DateUtils.getDaysAgoDate(days).replace("-", "/");
        String end = null;
        // The check runs before each step. If the week reaches today, the end is today's date.
        // Example: Monday at -2 stops at days 0.
        for (int a = 0; a < 7; a++) {
            if (days >= 0) {
                end = DateUtils.getDaysAgoDate(0).replace("-", "/");
                break;
            } else {
                days += 1;
            }
        }
        // The week lies entirely in the past. After seven steps days is Monday's offset plus 7, so
        // the end is computed from days - 1, the Sunday. Example: Monday at -9 gives -3.
        if (TextUtils.isEmpty(end)) {
            end = DateUtils.getDaysAgoDate(days - 1).replace("-", "/");
        }
        String date = start + "-" + end;
        return date;
    }


}
