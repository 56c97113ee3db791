/*
 * Shows a month of sleep. update picks a month offset, and a static AsyncTask builds one
 * SleepDisplay per calendar day of that month on a pool thread. The main thread then draws a
 * stacked chart and averages the days that hold sleep into duration, bedtime, wake-time and tip
 * labels. Future days become SleepDisplay(-1), and days whose analysis returns null become
 * SleepDisplay(-2); updateView counts both as empty. A finished load is applied only while the
 * fragment is still added and still showing the same month offset.
 */
package com.galdaro.xband.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.achartengine.GraphicalView;

public class SleepMonthFragment extends HomeBaseFragment {


    private ViewGroup mSleepChartContainer;
    private TextView mEmptyView;
    /**
     * The month offset actually loaded: the index passed to update plus 3, added to
     * Calendar.MONTH.
     */
    private int mCurrentIndex;
    private SleepChartCreator mSleepChartCreator;
    private SleepDetailsDAL mSleepDetailsDAL;
    /**
     * Average sleep in minutes over the days that hold data, as computed by the last updateView.
     */
    private int mAverageSleep;
    /**
     * 100 means nothing is pending; any other value is an update index parked until onResume, once
     * initData has created the DAL.
     */
    private int mDataIndex = 100;
    private TextView mFallTime;
    private TextView mAwakeTime;
    private TextView mSleepTime;
    private TextView mDeepTime;
    private TextView mShallowTime;

    private TextView mSummaryTip;
    private int[] mFallRes;
    private int[] mSleepRes;
    private int[] mHealthRes;
    private int[] mNoDataRes;


    @Override
    protected void initListener() {

    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_sleep_month_history, null);
        initUIView(view);
        return view;
    }

    private void initUIView(View contentView) {
        mSleepChartContainer = (ViewGroup) contentView.findViewById(R.id.sleep_chart_container);
        mEmptyView = (TextView) contentView.findViewById(R.id.empty_view);
        mFallTime = (TextView) contentView.findViewById(R.id.fall_sleep_time);
        mAwakeTime = (TextView) contentView.findViewById(R.id.wake_up_time);
        mSleepTime = (TextView) contentView.findViewById(R.id.sleep_sleep_value);
        mDeepTime = (TextView) contentView.findViewById(R.id.deep_sleep_value);
        mShallowTime = (TextView) contentView.findViewById(R.id.shallow_sleep_value);
        mSummaryTip = (TextView) contentView.findViewById(R.id.summary_tip);

        // As in the day view, indices 0–1 and 2–3 of each array serve the two sides of a test in
        // updateTipView.
        mFallRes = new int[]{R.string.xman_band_042, R.string.xman_band_043, R.string.xman_band_044, R.string.xman_band_045};
        mSleepRes = new int[]{R.string.xman_band_046, R.string.xman_band_047, R.string.xman_band_048, R.string.xman_band_049};
        mHealthRes = new int[]{R.string.xman_band_050, R.string.xman_band_051, R.string.xman_band_052, R.string.xman_band_053};
        mNoDataRes = new int[]{R.string.xman_band_054, R.string.xman_band_055, R.string.xman_band_056, R.string.xman_band_057};

    }


    @Override
    protected void processClick(View view) {

    }

    @Override
    protected void initData() {
        // update tests mSleepDetailsDAL for null to decide whether to load now or park the
        // request.
        mSleepDetailsDAL = new SleepDetailsDAL();
        mSleepChartCreator = new SleepChartCreator();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Replays a parked update once; update then sets mDataIndex back to 100.
        if (mDataIndex != 100) {
            update(mDataIndex);
        }
    }

    public void update(int index) {
        mCurrentIndex = index + 3;
        if (mSleepDetailsDAL == null) {
            mDataIndex = index;
            return;
        }
        // The marker is cleared before the task starts, so a later onResume does not repeat this
        // load.
        mDataIndex = 100;
        LoadDataTask loadDataTask = new LoadDataTask(this, mSleepDetailsDAL, mCurrentIndex);
        loadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns today's date shifted by mCurrentIndex months, formatted as year/month.
     */
    private String getDataDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, mCurrentIndex);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM");
        return simpleDateFormat.format(calendar.getTime());
    }


    public void doShare(ShareUtil shareUtil) {

    }


    /**
     * Static and weakly referencing the fragment, so a month's worth of queries does not keep a
     * closed fragment reachable.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, List<SleepDisplay>> {
        private final WeakReference<SleepMonthFragment> mReference;
        private final SleepDetailsDAL mSleepDetailsDAL;
        private final int mMonthIndex;

        public LoadDataTask(SleepMonthFragment fragment, SleepDetailsDAL sleepDetailsDAL, int monthIndex) {
            mReference = new WeakReference<SleepMonthFragment>(fragment);
            mSleepDetailsDAL = sleepDetailsDAL;
            mMonthIndex = monthIndex;
        }

        @Override
        protected List<SleepDisplay> doInBackground(Void... params) {
            Calendar monthStart = Calendar.getInstance();
            // The day is set to 1 before the month shift, so the result is the first of the target
            // month; the current time of day is kept.
            monthStart.set(Calendar.DAY_OF_MONTH, 1);
            monthStart.add(Calendar.MONTH, mMonthIndex);
            // The list gets exactly this many entries, one per day of the target month, for
            // example 28 for a non-leap February.
            int dayMax = monthStart.getActualMaximum(Calendar.DAY_OF_MONTH);
            Date monthStartTime = monthStart.getTime();
            // negative day offset from the month start back to today; days with a positive offset lie in the future
            Calendar today = Calendar.getInstance();
            int nextIndex = 0;
            // Steps a copy of now back one day at a time until it is no longer after the month
            // start. Each step lowers nextIndex by one, so nextIndex ends near minus the number of
            // days from the month start to today.
            while (monthStartTime.before(today.getTime())) {
                today.add(Calendar.DAY_OF_MONTH, -1);
                nextIndex--;
            }

            List<SleepDisplay> queryList = new ArrayList<>();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < dayMax; i++) {
                // Days after today get a -1 placeholder without touching the database.
                if (nextIndex > 0) {
                    queryList.add(new SleepDisplay(-1));
                } else {
                    String sleepDate = simpleDateFormat.format(monthStart.getTime());
                    SleepDetails currentSleep = mSleepDetailsDAL.query(sleepDate);

                    // Moves back one day to query the previous date, then moves forward again, so
                    // the advance at the bottom of the loop still lands on the next day of the
                    // month.
                    monthStart.add(Calendar.DAY_OF_MONTH, -1);
                    String yesterDayStr = simpleDateFormat.format(monthStart.getTime());
                    SleepDetails yesterDaySleep = mSleepDetailsDAL.query(yesterDayStr);
                    monthStart.add(Calendar.DAY_OF_MONTH, 1);

                    // The previous day's record is the second argument, as in the day view.
                    SleepDisplay sleepDisplay = SleepAnalyzerUtils.getSleepDisplay(currentSleep, yesterDaySleep);
                    if (sleepDisplay != null) {
                        queryList.add(sleepDisplay);
                    } else {
                        // -2 marks a day that was queried but produced no display.
                        queryList.add(new SleepDisplay(-2));
                    }
                }
                // The date and nextIndex advance together, so nextIndex turns positive on the
                // first date after today.
                monthStart.add(Calendar.DAY_OF_MONTH, 1);
                nextIndex++;
            }
            return queryList;
        }

        @Override
        protected void onPostExecute(List<SleepDisplay> list) {
            SleepMonthFragment fragment = mReference.get();
            // The last check drops a stale result when update has since switched to another month.
            if (fragment != null && fragment.isAdded() && fragment.mCurrentIndex == mMonthIndex) {
                fragment.onLoadComplete(list);
            }
        }
    }

    /**
     * Reached only while the fragment is attached: onPostExecute drops a result that arrives after
     * detach, before it gets to getResources.
     */
    private void onLoadComplete(List<SleepDisplay> list) {
        updateSleepChart(list);
        updateView(list);
    }

    private void updateView(List<SleepDisplay> sleepDisplayList) {
        int deepDuration = 0;
        int shallowDuration = 0;
        int deepPer = 0;
        int totalTime = 0;
        int fallTime = 0;
        int awakeTime = 0;
        // Counts the days that hold data, but never goes below 1, which keeps the divisions below
        // off zero. Example: 30 entries with 12 real days give 12; 30 empty entries give 1.
        int isVisiableCount = sleepDisplayList.size();
        for (SleepDisplay sleepDisplay : sleepDisplayList) {
            int tempTime = sleepDisplay.getTotalSleepDuration() / 60;
            if (sleepDisplay.getId() == -1 || sleepDisplay.getId() == -2 || tempTime == 0) {
                if (isVisiableCount > 1) {
                    --isVisiableCount;
                }
            }
        }

        int maxTime = 0;
        int minTime = 0;
        for (int i = 0; i < sleepDisplayList.size(); i++) {
            SleepDisplay sleepDisplay = sleepDisplayList.get(i);
            int tempCurrentTime = sleepDisplay.getTotalSleepDuration() / 60;
            if (minTime == 0 || minTime > tempCurrentTime) {
                if (tempCurrentTime > 0) {
                    minTime = tempCurrentTime;
                }
            }
            if (maxTime < tempCurrentTime) {
                maxTime = tempCurrentTime;
            }
            // Durations are summed in minutes, while bedtimes and wake times are summed in seconds
            // since midnight.
            totalTime += sleepDisplay.getTotalSleepDuration() / 60;
            deepDuration += sleepDisplay.getDeepSleepDuration() / 60;
            shallowDuration += sleepDisplay.getShallowSleepDuration() / 60;
            // Sums of clock times in seconds since midnight; bedtimes before noon belong to the
            // previous evening, so they count past midnight (23:00 and 01:00 average to 00:00).
            int fall = sleepDisplay.getSleepTime();
            if (tempCurrentTime > 0 && fall < 12 * 3600) {
                fall += 24 * 3600;
            }
            fallTime += fall;
            awakeTime += sleepDisplay.getWakeTime();
        }
        // A zero total gives NaN in the float division, which casts to 0.
        deepPer = (int) (deepDuration * 1.0f / totalTime * 100);
        // Example: 5400 minutes over 12 days with data gives 450, shown as 7 hours 30 minutes.
        mAverageSleep = totalTime / isVisiableCount;
        updateTimeView(mAverageSleep, mSleepTime);
        updateTimeView(shallowDuration / isVisiableCount, mShallowTime);
        updateTimeView(deepDuration / isVisiableCount, mDeepTime);


        if (totalTime == 0) {
            mFallTime.setText(" - - ");
            mAwakeTime.setText(" - - ");
        } else {
            // The modulo turns the averaged bedtime back into a clock time. Bedtimes of 22:00 and
            // 00:30 give 79200 + 88200 = 167400; halved, that is 83700, shown as 23:15.
            updateAverageView(fallTime / isVisiableCount % (24 * 3600), mFallTime);
            updateAverageView(awakeTime / isVisiableCount, mAwakeTime);
        }

        // The average is passed unwrapped, so a bedtime after midnight stays above 86400 and
        // compares as later than 21:00 in updateTipView.
        updateTipView(fallTime / isVisiableCount, mAverageSleep, deepPer);


    }

    /**
     * Same tip rules as the day view, except that totalSleepTime arrives as an average in minutes
     * rather than a total in seconds.
     */
    private void updateTipView(int sleepTime, int totalSleepTime, int deepPer) {
        StringBuilder stringBuilder = new StringBuilder();
        if (totalSleepTime != 0) {

            // 75600 s is 21:00. An unwrapped average such as 87000 (00:10) draws from indices 2–3.
            if (sleepTime <= 75600) {// 21:00
                stringBuilder.append(getString(mFallRes[new Random().nextInt(2)]));
            } else {
                stringBuilder.append(getString(mFallRes[new Random().nextInt(2) + 2]));
            }
            stringBuilder.append("\n");

            // totalSleepTime is the average in minutes; 420 minutes is seven hours.
            if (totalSleepTime >= 420) {//7hour
                stringBuilder.append(getString(mSleepRes[new Random().nextInt(2)]));
            } else {
                stringBuilder.append(getString(mSleepRes[new Random().nextInt(2) + 2]));
            }
            stringBuilder.append("\n");

            // deepPer comes from the whole month's sums, not from a per-day average of shares.
            if (deepPer >= 20) {
                stringBuilder.append(getString(mHealthRes[new Random().nextInt(2)]));
            } else {
                stringBuilder.append(getString(mHealthRes[new Random().nextInt(2) + 2]));
            }
            stringBuilder.append("\n");

        } else {
            Random random = new Random();
            Integer[] index = {0, 1, 2, 3};
            List<Integer> originalList = new ArrayList<>(Arrays.asList(index));

            // pick two different no-data tips
            int originalListIndex = random.nextInt(originalList.size());
            int rand1 = originalList.get(originalListIndex);
            // Removing the first pick keeps the second no-data line different from the first.
            originalList.remove(originalListIndex);
            int rand2 = originalList.get(random.nextInt(originalList.size()));

            stringBuilder.append(getString(mNoDataRes[rand1]));
            stringBuilder.append("\n");

            stringBuilder.append(getString(mNoDataRes[rand2]));
            stringBuilder.append("\n");
        }

        mSummaryTip.setText(stringBuilder.toString());
    }


    /**
     * Hours come from time / 3600 without wrapping, so a clock time must be passed below 86400;
     * updateView wraps the bedtime average before calling.
     */
    private void updateAverageView(int time, TextView textView) {

        String timeStr = String.format("%02d:%02d", time / 3600, (time / 60) % 60);
        textView.setText(timeStr);
    }

    private void updateSleepChart(List<SleepDisplay> sleepDisplayList) {
        List<double[]> values = new ArrayList<>();
        // Series colours in order: deep, shallow, then white for the remainder.
        int[] colors = {getResources().getColor(R.color.sleep_deep_color), getResources().getColor(R.color.sleep_shallow_color), getResources().getColor(R.color.white)};
        boolean isEmpty = true;
        double[] deepSleep = new double[sleepDisplayList.size()];
        double[] shallowSleep = new double[sleepDisplayList.size()];
        double[] awakeTime = new double[sleepDisplayList.size()];
        Arrays.fill(deepSleep, 0);
        Arrays.fill(shallowSleep, 0);
        Arrays.fill(awakeTime, 0);
        // The empty label shows only if every day's total is zero, placeholders included.
        for (int i = 0; i < sleepDisplayList.size(); i++) {
            if (isEmpty && sleepDisplayList.get(i).getTotalSleepDuration() != 0) {
                isEmpty = false;
            }
            deepSleep[i] = sleepDisplayList.get(i).getDeepSleepDuration();
            shallowSleep[i] = sleepDisplayList.get(i).getShallowSleepDuration();
            // The third series is whatever part of the day's total is neither deep nor shallow.
            awakeTime[i] = sleepDisplayList.get(i).getTotalSleepDuration() - deepSleep[i] - shallowSleep[i];
        }
        values.add(deepSleep);
        values.add(shallowSleep);
        values.add(awakeTime);
        GraphicalView sleepView = mSleepChartCreator.getSleepChartView(getContext(), values, colors, R.color.white);

        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        // Removing the previous chart first keeps a single chart in the container across reloads.
        mSleepChartContainer.removeAllViews();
        mSleepChartContainer.addView(sleepView);
    }

    /**
     * Same black-digit spans as the day view, plus a three-digit hour case: 6005 minutes give hour
     * 100, with a span of [0, 3), and min 5, with a one-digit span.
     */
    private void updateTimeView(int minute, TextView textView) {
        int hour = minute / 60;
        int min = minute % 60;
        String hourStr = String.format(getString(R.string.unit_hour_time), "" + hour);
        String minStr = String.format(getString(R.string.unit_minute_time), "" + min);

        SpannableString result = new SpannableString(hourStr + minStr);

        if (hour >= 100) {
            result.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (min >= 10) {
                result.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                result.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (hour >= 10) {
            result.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (min >= 10) {
                result.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                result.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            result.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (min >= 10) {
                result.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                result.setSpan(new ForegroundColorSpan(Color.BLACK), hourStr.length(), hourStr.length() + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        textView.setText(result);
    }
}
