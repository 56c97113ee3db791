/*
 * Shows one week of sleep history, Monday to Sunday, as a stacked chart with average times and tip
 * text. update turns the caller's index into a week offset and starts LoadDataTask. The task
 * builds seven SleepDisplay entries off the main thread, one per day, each made from that date's
 * record and the previous day's record; future days get id -1 and days with no result get id -2.
 * Back on the main thread, onLoadComplete draws the chart first and then runs updateView, which
 * averages only over days that have sleep and chooses the tip lines. If update runs before
 * initData has created the DAL, the index waits in mDataIndex and onResume replays it.
 */
package com.galdaro.xband.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdaro.xband.R;
import com.galdaro.xband.cache.SleepDisplay;
import com.galdaro.xband.common.SleepAnalyzerUtils;
import com.galdaro.xband.db.bean.SleepDetails;
import com.galdaro.xband.db.dal.SleepDetailsDAL;
import com.galdaro.xband.third.ShareUtil;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.view.chart.SleepChartCreator;
import com.galdaro.xband.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.achartengine.GraphicalView;

public class SleepWeekFragment extends HomeBaseFragment {

    /**
     * Each tip array holds four string ids. updateTipView picks from indices 0–1 when a threshold
     * is met and from 2–3 when it is not, choosing between the two at random.
     */
    private int[] mFallRes;
    private int[] mSleepRes;
    private int[] mHealthRes;
    private int[] mNoDataRes;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();

        // The layout is inflated with no parent; the base class attaches the returned view.
        View parentView = inflater.inflate(R.layout.fragment_sleep_week_history, null);

        initUIView(parentView);
        return parentView;
    }

    private ViewGroup mSleepChartContainer;
    private TextView mEmptyView;
    private TextView mFallTime;
    private TextView mAwakeTime;
    private TextView mSleepTime;
    private TextView mDeepTime;
    private TextView mShallowTime;
    private TextView mSummaryTip;

    private void initUIView(View v) {
        mSleepChartContainer = v.findViewById(R.id.sleep_chart_container);
        mEmptyView = v.findViewById(R.id.empty_view);
        mFallTime = v.findViewById(R.id.fall_sleep_time);
        mAwakeTime = v.findViewById(R.id.wake_up_time);
        mSleepTime = v.findViewById(R.id.sleep_sleep_value);
        mDeepTime = v.findViewById(R.id.deep_sleep_value);
        mShallowTime = v.findViewById(R.id.shallow_sleep_value);
        mSummaryTip = v.findViewById(R.id.summary_tip);
        mFallRes = new int[]{R.string.xman_band_042, R.string.xman_band_043,
                R.string.xman_band_044, R.string.xman_band_045};
        mSleepRes = new int[]{R.string.xman_band_046, R.string.xman_band_047,
                R.string.xman_band_048, R.string.xman_band_049};
        mHealthRes = new int[]{R.string.xman_band_050, R.string.xman_band_051,
                R.string.xman_band_052, R.string.xman_band_053};
        mNoDataRes = new int[]{R.string.xman_band_054, R.string.xman_band_055,
                R.string.xman_band_056, R.string.xman_band_057};
    }

    @Override
    protected void initData() {
        // update checks this DAL for null to tell whether the fragment is ready to load, so it
        // must be created here before any load can start.
        mSleepDetailsDAL = new SleepDetailsDAL();
        mSleepChartCreator = new SleepChartCreator();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // 100 is the value meaning "no deferred update", so any index stored by an early update
        // call is replayed once the fragment resumes.
        if (mDataIndex != 100) {
            update(mDataIndex);
        }
    }

    @Override
    protected void processClick(View v) {

    }

    public void doShare(ShareUtil shareUtil) {

    }

    private SleepDetailsDAL mSleepDetailsDAL;

    private SleepChartCreator mSleepChartCreator;

    /**
     * This is the week offset relative to the current week: 0 is this week and -1 is the week
     * before. LoadDataTask and getDataArray both derive their Monday from it.
     */
    private int mCurrentIndex;
    /**
     * 100 means no update is pending. A caller passing 100 itself would be treated the same way.
     */
    private int mDataIndex = 100;
    private int mAverageSleep;

    /**
     * Each call starts a new task. Older tasks still running are filtered out in onPostExecute by
     * comparing week indices, so only the latest request reaches the views.
     */
    public void update(int dataIndex) {
        // The caller's index is shifted by 3, so dataIndex -3 maps to week 0 (this week) and -4
        // maps to last week.
        mCurrentIndex = dataIndex + 3;
        // Before initData runs there is nothing to query with, so the raw index is saved for
        // onResume instead of being dropped.
        if (mSleepDetailsDAL == null) {
            mDataIndex = dataIndex;
            return;
        }
        mDataIndex = 100;
        Log.i("Wlp27", "update.. dataIndex: " + dataIndex);
        LoadDataTask loadDataTask = new LoadDataTask(this, mSleepDetailsDAL, mCurrentIndex);
        loadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private String getDataDate() {
        int dayIndex = mCurrentIndex * 7;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, mCurrentIndex * 7);
        while (true) {
            if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
                break;
            }
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            dayIndex--;
        }
        String startDate = DateUtils.getDaysAgoDate(dayIndex).replace("-", "/");
        String endDate = null;
        for (int i = 0; i < 7; i++) {
            if (dayIndex >= 0) {
                endDate = DateUtils.getDaysAgoDate(0).replace("-", "/");
                break;
            }
            dayIndex++;
        }
        if (TextUtils.isEmpty(endDate)) {
            dayIndex--;
            endDate = DateUtils.getDaysAgoDate(dayIndex).replace("-", "/");
        }
        return startDate + "-" + endDate;
    }

    /**
     * The chart is drawn from the raw items, and the text views then show averages derived from
     * the same list.
     */
    private void onLoadComplete(List<SleepDisplay> items) {
        updateSleepChart(items);
        updateView(items);
    }

    private void updateView(List<SleepDisplay> items) {
        // The divisor starts at seven days and drops by one for each placeholder or zero-sleep
        // day, but never below 1. This prevents division by zero when the whole week is empty.
        int count = items.size();
        for (SleepDisplay item : items) {
            int sleepDuration = item.getTotalSleepDuration() / 60;
            if (item.getId() == -1 || item.getId() == -2 || sleepDuration == 0) {
                if (count > 1) {
                    count--;
                }
            }
        }
        int totalDeep = 0;
        int totalShallow = 0;
        int totalFall = 0;
        int totalAwake = 0;
        int totalSleep = 0;
        int minTime = 0;
        int maxTime = 0;
        for (int position = 0; position < items.size(); position++) {
            SleepDisplay item = items.get(position);
            int sleepDuration = item.getTotalSleepDuration() / 60;
            if ((minTime == 0 || minTime > sleepDuration) && sleepDuration > 0) {
                minTime = sleepDuration;
            }
            if (maxTime < sleepDuration) {
                maxTime = sleepDuration;
            }
            // Durations are divided by 60 so that all totals and averages are in minutes, the unit
            // updateTimeView expects.
            totalSleep += item.getTotalSleepDuration() / 60;
            totalDeep += item.getDeepSleepDuration() / 60;
            totalShallow += item.getShallowSleepDuration() / 60;
            int fallTime = item.getSleepTime();
            // Bedtimes before noon belong to the previous evening, so they count past midnight.
            if (sleepDuration > 0 && fallTime < 12 * 3600) {
                fallTime += 24 * 3600;
            }
            // Worked example: bedtimes of 23:30 (84600) and 00:30 (1800 + 86400 = 88200) average
            // to 86400. Taking that modulo one day later gives 0, which displays as 00:00 instead
            // of an average near noon.
            totalFall += fallTime;
            totalAwake += item.getWakeTime();
        }
        // When totalSleep is 0 the float division gives NaN, and casting NaN to int yields 0, so
        // an empty week reads as 0% deep sleep. Example: 150 deep minutes out of 480 gives 31.
        int deepPercent = (int) (totalDeep * 1.0f / totalSleep * 100);
        mAverageSleep = totalSleep / count;
        updateTimeView(mAverageSleep, mSleepTime);
        updateTimeView(totalShallow / count, mShallowTime);
        updateTimeView(totalDeep / count, mDeepTime);
        if (totalSleep == 0) {
            mFallTime.setText(" - - ");
            mAwakeTime.setText(" - - ");
        } else {
            // The modulo folds shifted bedtimes back into a single day for display. Wake times are
            // averaged without any shift.
            updateAverageView(totalFall / count % (24 * 3600), mFallTime);
            updateAverageView(totalAwake / count, mAwakeTime);
        }
        // This receives the unfolded average, so a past-midnight average such as 88200 stays above
        // the 21:00 threshold.
        updateTipView(totalFall / count, mAverageSleep, deepPercent);
    }

    /**
     * totalFall is the average bedtime in seconds, possibly beyond one day, and totalSleep is the
     * average sleep in minutes. A zero average switches to the no-data tips.
     */
    private void updateTipView(int totalFall, int totalSleep, int deepPercent) {
        StringBuilder builder = new StringBuilder();
        if (totalSleep != 0) {
            // 入睡时间
            Random random = new Random();
            int fallRandom = random.nextInt(2);
            int fallEndSeconds = 21 * 3600;
            int fallTimeIndex = 0;
            // Bedtimes at or before 21:00 (75600 s) use tips 0 or 1, and anything later uses tips
            // 2 or 3. nextInt(2) returns only 0 or 1, so the index stays in range.
            if (totalFall <= fallEndSeconds) {
                builder.append(getString(mFallRes[fallTimeIndex + fallRandom]));
            } else {
                builder.append(getString(mFallRes[fallTimeIndex + 2 + fallRandom]));
            }
            builder.append("\n");

            // 睡眠时长
            random = new Random();
            int sleepRandom = random.nextInt(2);
            int sleepStartMinute = 7 * 60;
            int sleepTimeIndex = 0;
            // The threshold is 7 hours in minutes, the unit of totalSleep.
            if (totalSleep >= sleepStartMinute) {
                builder.append(getString(mSleepRes[sleepTimeIndex + sleepRandom]));
            } else {
                builder.append(getString(mSleepRes[sleepTimeIndex + 2 + sleepRandom]));
            }
            builder.append("\n");

            // 睡眠质量
            random = new Random();
            int healthRandom = random.nextInt(2);
            int deepStartPercent = 20;
            int sleepHealthIndex = 0;
            // A week with at least 20% deep sleep gets tips 0 or 1, otherwise tips 2 or 3.
            if (deepPercent >= deepStartPercent) {
                builder.append(getString(mHealthRes[sleepHealthIndex + healthRandom]));
            } else {
                builder.append(getString(mHealthRes[sleepHealthIndex + 2 + healthRandom]));
            }
            builder.append("\n");
        } else {
            // Pick two different no-data tips at random
            Random r = new Random();
            Integer[] candidates = {0, 1, 2, 3};
            List<Integer> all = new ArrayList<>(Arrays.asList(candidates));
            // Removing the first pick before drawing again means the two lines always differ. For
            // example, drawing 2 leaves {0, 1, 3} for the second pick.
            int x = r.nextInt(all.size());
            int first = all.get(x);
            all.remove(x);
            int second = all.get(r.nextInt(all.size()));
            builder.append(getString(mNoDataRes[first]));
            builder.append("\n");
            builder.append(getString(mNoDataRes[second]));
            builder.append("\n");
        }
        mSummaryTip.setText(builder.toString());
    }

    /**
     * Converts seconds of the day into HH:MM. For example, 83700 becomes 23:15.
     */
    private void updateAverageView(int averageFall, TextView view) {
        view.setText(String.format("%02d:%02d", averageFall / 3600, averageFall / 60 % 60));
    }


    /**
     * Builds three stacked series per day in raw duration units, without the division by 60 used
     * in updateView. The color array is listed in the same order as the series.
     */
    private void updateSleepChart(List<SleepDisplay> items) {
        List<double[]> values = new ArrayList<double[]>();
        int[] colors = new int[]{
                getResources().getColor(R.color.sleep_deep_color),
                getResources().getColor(R.color.sleep_shallow_color),
                getResources().getColor(R.color.white),
        };
        double[] deep = new double[items.size()];
        double[] shallow = new double[items.size()];
        double[] other = new double[items.size()];
        Arrays.fill(deep, 0);
        Arrays.fill(shallow, 0);
        Arrays.fill(other, 0);
        boolean isDataEmpty = true;
        for (int index = 0; index < items.size(); index++) {
            if (isDataEmpty && items.get(index).getTotalSleepDuration() != 0) {
                isDataEmpty = false;
            }
            deep[index] = items.get(index).getDeepSleepDuration();
            shallow[index] = items.get(index).getShallowSleepDuration();
            // The third series is whatever part of the total is neither deep nor shallow, so the
            // stacked bar adds up to the day's full duration.
            other[index] = items.get(index).getTotalSleepDuration() - deep[index] - shallow[index];
        }
        values.add(deep);
        values.add(shallow);
        values.add(other);

        GraphicalView graphicalView = mSleepChartCreator.getSleepChartView(getContext(), values, getDataArray(), colors, R.color.white);

        // The empty view appears only when every day, placeholders included, has a total duration
        // of 0.
        mEmptyView.setVisibility(isDataEmpty ? View.VISIBLE : View.GONE);

        // Each load creates a new chart view, so the previous chart is removed to avoid stacking
        // two of them.
        mSleepChartContainer.removeAllViews();
        mSleepChartContainer.addView(graphicalView);
    }

    /**
     * Produces the seven day labels, starting from the same Monday that LoadDataTask uses, so each
     * label lines up with its item.
     */
    private List<String> getDataArray() {
        List<String> mValues = new ArrayList<>();
        int offset = 7;
        // Starts from the same date as today plus 7 × mCurrentIndex days, then walks back day by
        // day to Monday (Calendar DAY_OF_WEEK 2). It ends within six steps.
        int dayIndex = offset * mCurrentIndex;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, mCurrentIndex * offset);
        while (true) {
            if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
                break;
            }
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            dayIndex--;
        }
        Log.i("Wlp27", "dayIndex: " + dayIndex);
        // dayIndex is the Monday's offset from today in days. For example, on a Wednesday in week
        // 0 it is -2, so the labels use offsets -2 through 4.
        for (int index = 0; index < offset; index++) {
            mValues.add(DateUtils.getDaysAgoDateSimple(dayIndex++));
        }
        Log.i("Wlp27", "array: " + mValues);
        return mValues;
    }

    /**
     * time is in minutes. For example, 445 gives hour 7 and minute 25, which are formatted with
     * the hour and minute unit strings.
     */
    private void updateTimeView(int time, TextView view) {
        int hour = time / 60;
        int minute = time % 60;
        String hourT = "" + hour;
        String minuteT = "" + minute;

        hourT = String.format(getString(R.string.unit_hour_time), hourT);
        minuteT = String.format(getString(R.string.unit_minute_time), minuteT);

        // The spans color the first one, two or three characters of each part according to the
        // digit count. This works only if each unit string puts its number first.
        SpannableString s = new SpannableString(hourT + minuteT);
        if (hour >= 100) {
            s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minute >= 10) {
                s.setSpan(new ForegroundColorSpan(Color.BLACK), hourT.length(), hourT.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                s.setSpan(new ForegroundColorSpan(Color.BLACK), hourT.length(), hourT.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (hour >= 10) {
            s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minute >= 10) {
                s.setSpan(new ForegroundColorSpan(Color.BLACK), hourT.length(), hourT.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                s.setSpan(new ForegroundColorSpan(Color.BLACK), hourT.length(), hourT.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (minute >= 10) {
                s.setSpan(new ForegroundColorSpan(Color.BLACK), hourT.length(), hourT.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                s.setSpan(new ForegroundColorSpan(Color.BLACK), hourT.length(), hourT.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(s);
    }

    /**
     * The task is static and holds the fragment weakly, so a running load does not keep a closed
     * fragment alive.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, List<SleepDisplay>> {

        private final WeakReference<SleepWeekFragment> mReference;

        private final SleepDetailsDAL mSleepDetailsDAL;

        /**
         * The task keeps the week it was started for, so onPostExecute can drop its result if the
         * fragment has moved to another week.
         */
        private final int mWeekIndex;

        public LoadDataTask(SleepWeekFragment fragment, SleepDetailsDAL sleepDetailsDAL, int weekIndex) {
            mReference = new WeakReference<>(fragment);
            mSleepDetailsDAL = sleepDetailsDAL;

            mWeekIndex = weekIndex;
        }

        @Override
        protected List<SleepDisplay> doInBackground(Void... voids) {
            // The Monday is found the same way as in getDataArray. dayIndex stays as the day's
            // offset from today, and the calendar holds the matching date.
            int offset = 7;
            int dayIndex = offset * mWeekIndex;
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, mWeekIndex * offset);
            while (true) {
                if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
                    break;
                }
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                dayIndex--;
            }
            List<SleepDisplay> items = new ArrayList<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            for (int index = 0; index < offset; index++) {
                // Days up to today (offset ≤ 0) are queried, and later days get placeholder -1. On
                // a Wednesday this gives three real entries and four placeholders.
                if (dayIndex <= 0) {
                    String startDate = format.format(calendar.getTime());
                    // Each day is built from its own date and from the date before it.
                    SleepDetails sleepDetailsA = mSleepDetailsDAL.query(startDate);

                    // The calendar steps back one day to read the previous date and then forward
                    // again, so it stays on the current day for the step at the end of the loop.
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    String endDate = format.format(calendar.getTime());
                    SleepDetails sleepDetailsB = mSleepDetailsDAL.query(endDate);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);

                    SleepDisplay display = SleepAnalyzerUtils.getSleepDisplay(sleepDetailsA, sleepDetailsB);
                    // A null result from the analyzer becomes placeholder -2. The list therefore
                    // always has exactly seven entries in Monday-first order.
                    if (display != null) {
                        items.add(display);
                    } else {
                        items.add(new SleepDisplay(-2));
                    }
                } else {
                    // 空的
                    items.add(new SleepDisplay(-1));
                }
                // The calendar and dayIndex move together so that the date and the offset always
                // refer to the same day.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                dayIndex++;
            }
            return items;
        }

        @Override
        protected void onPostExecute(List<SleepDisplay> items) {
            SleepWeekFragment fragment = mReference.get();
            // The result is applied only if the fragment is still alive, still attached, and still
            // showing this week; otherwise the views are left alone.
            if (fragment != null && fragment.isAdded() && fragment.mCurrentIndex == mWeekIndex) {
                fragment.onLoadComplete(items);
            }
        }
    }
}
