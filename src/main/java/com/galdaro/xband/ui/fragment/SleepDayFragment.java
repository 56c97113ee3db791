/*
 * Shows one day's sleep record. update picks a day offset, and a static AsyncTask reads that day's
 * SleepDetails and one neighbouring day's on a pool thread. SleepAnalyzerUtils then turns the two
 * into a SleepDisplay. Back on the main thread the result draws a chart and fills the duration,
 * fall-asleep, wake-up and tip labels. An update that arrives before initData has created the data
 * layer is parked in mDataIndex and replayed by onResume.
 */
package com.galdaro.xband.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.achartengine.GraphicalView;

public class SleepDayFragment extends HomeBaseFragment {


    private ViewGroup mSleepChartContainer;
    private TextView mEmptyView;
    /**
     * The day offset actually queried: the index passed to update plus 3.
     */
    private int mCurrentIndex;
    private SleepChartCreator mSleepChartCreator;
    private SleepDetailsDAL mSleepDetailsDAL;
    private TextView mFallTime;
    private TextView mAwakeTime;
    /**
     * Total sleep of the last loaded day in whole minutes, reset to 0 before each fill.
     */
    private int mTotalTime;
    /**
     * 100 means nothing is pending; any other value is an update index that arrived before
     * initData and waits for onResume.
     */
    private int mDataIndex = 100;
    private TextView mSleepTime;
    private TextView mDeepTime;
    private TextView mShallowTime;
    private TextView mDeepPercent;
    private TextView mShallowPercent;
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
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_sleep_day_history, container, false);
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
        mDeepPercent = (TextView) contentView.findViewById(R.id.deep_percent);
        mShallowPercent = (TextView) contentView.findViewById(R.id.shallow_percent);
        mSummaryTip = (TextView) contentView.findViewById(R.id.summary_tip);

        // Each array holds four string resources; in updateTipView indices 0–1 serve one side of
        // each test and 2–3 the other, while mNoDataRes supplies two distinct lines when there is
        // no sleep.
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
        // update tests this field for null to tell whether initData has run, so creating it here
        // ends the parked state.
        mSleepDetailsDAL = new SleepDetailsDAL();
        mSleepChartCreator = new SleepChartCreator();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Replays an update that came in before initialisation; update then resets mDataIndex to
        // 100, so the replay happens once.
        if (mDataIndex != 100) {
            update(mDataIndex);
        }
    }

    /**
     * Example: update(0) queries offset 3. If it is called before initData, only mDataIndex = 0 is
     * stored, and onResume later calls update(0) again.
     */
    public void update(int index) {
        mCurrentIndex = index + 3;
        if (mSleepDetailsDAL == null) {
            mDataIndex = index;
            return;
        }
        // The pending marker is cleared before launching, so a later onResume does not start the
        // same load a second time.
        mDataIndex = 100;
        LoadDataTask loadDataTask = new LoadDataTask(this, mSleepDetailsDAL, mCurrentIndex);
        // Runs on the shared thread pool rather than the default serial executor, so this load
        // does not queue behind other AsyncTasks.
        loadDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private String getDataDate() {
        return DateUtils.getDaysAgoDate(mCurrentIndex).replace("-", "/");
    }

    public void doShare(ShareUtil shareUtil) {

    }


    /**
     * Static and holding only a WeakReference, so a query still in flight does not keep a closed
     * fragment reachable.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, SleepDisplay> {
        private final WeakReference<SleepDayFragment> mReference;
        private final SleepDetailsDAL mSleepDetailsDAL;
        private final int mDayIndex;

        public LoadDataTask(SleepDayFragment fragment, SleepDetailsDAL sleepDetailsDAL, int dayIndex) {
            mReference = new WeakReference<SleepDayFragment>(fragment);
            mSleepDetailsDAL = sleepDetailsDAL;
            mDayIndex = dayIndex;
        }

        @Override
        protected SleepDisplay doInBackground(Void... params) {
            // Both queries run on the pool thread; the record for offset mDayIndex - 1 goes to
            // getSleepDisplay as its second argument.
            SleepDetails sleepDetails = mSleepDetailsDAL.query(DateUtils.getDaysAgoDate(mDayIndex));
            SleepDetails yesterDaySleepDetails = mSleepDetailsDAL.query(DateUtils.getDaysAgoDate(mDayIndex - 1));

            return SleepAnalyzerUtils.getSleepDisplay(sleepDetails, yesterDaySleepDetails);

        }

        @Override
        protected void onPostExecute(SleepDisplay sleepDisplay) {
            // The reference is null once the fragment has been collected, and the result is then
            // dropped.
            SleepDayFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onLoadComplete(sleepDisplay);
            }
        }
    }

    private void onLoadComplete(SleepDisplay sleepDisplay) {
        // A result that lands after detach is dropped here, because the update methods below call
        // getString and getResources.
        if (isNotAttach()) {
            return;
        }
        updateSleepChart(sleepDisplay);
        updateView(sleepDisplay);
    }

    /**
     * Converts seconds to minutes and derives the shares. Example: a total of 21600 s and deep
     * sleep of 5400 s give 360 and 90 minutes, so deepPer = 25 and shallowPer = 100 - 25 = 75.
     * With a zero total the float division yields NaN, which casts to 0.
     */
    private void updateView(SleepDisplay sleepDisplay) {
        int totalSleep = 0;
        int deepDuration = 0;
        int shallowDuration = 0;
        int deepPer = 0;
        int shallowPer = 0;
        mTotalTime = 0;
        if (sleepDisplay != null) {
            // Integer division drops leftover seconds, so 27059 s becomes 450 minutes.
            mTotalTime = sleepDisplay.getTotalSleepDuration() / 60;
            totalSleep = mTotalTime;

            deepDuration = sleepDisplay.getDeepSleepDuration() / 60;
            shallowDuration = sleepDisplay.getShallowSleepDuration() / 60;

            deepPer = (int) (deepDuration * 1.0f / totalSleep * 100);
            shallowPer = 100 - deepPer;

        }
        updateTimeView(totalSleep, mSleepTime);

        updateTimeView(deepDuration, mDeepTime);
        updateTimeView(shallowDuration, mShallowTime);

        updatePercentView(sleepDisplay, deepPer, shallowPer);

        updateFallTime(sleepDisplay);

        updateAwakeTime(sleepDisplay);

        // A fall-asleep time earlier in the day than the wake time lies after midnight, so it is
        // shifted past 24:00 to compare as later than any evening time.
        int sleepTime = sleepDisplay.getSleepTime();
        if (sleepTime < sleepDisplay.getWakeTime()) {
            sleepTime += 24 * 3600;
        }
        // The raw total in seconds is passed, not the minute value, so updateTipView's duration
        // threshold is measured in seconds.
        updateTipView(sleepTime, sleepDisplay.getTotalSleepDuration(), deepPer);

    }

    /**
     * Builds three tip lines when there was sleep, choosing at random within the pair that each
     * test selects; otherwise it builds two different no-data lines.
     */
    private void updateTipView(int sleepTime, int totalSleepTime, int deepPer) {
        StringBuilder stringBuilder = new StringBuilder();
        if (totalSleepTime != 0) {

            // 75600 s is 21:00. A 20:30 bedtime (73800) draws from indices 0–1; a 01:00 bedtime,
            // shifted to 90000 by updateView, draws from 2–3.
            if (sleepTime <= 75600) {// 21:00
                stringBuilder.append(getString(mFallRes[new Random().nextInt(2)]));
            } else {
                stringBuilder.append(getString(mFallRes[new Random().nextInt(2) + 2]));
            }
            stringBuilder.append("\n");

            // A total of at least seven hours in seconds draws from indices 0–1; anything shorter
            // draws from 2–3.
            if (totalSleepTime >= 25200) {//7hour  25200
                stringBuilder.append(getString(mSleepRes[new Random().nextInt(2)]));
            } else {
                stringBuilder.append(getString(mSleepRes[new Random().nextInt(2) + 2]));
            }
            stringBuilder.append("\n");

            // A deep share of at least 20 percent draws from indices 0–1; anything lower draws
            // from 2–3.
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
            // Removing the first pick before the second draw keeps the two lines different:
            // drawing 2 leaves {0, 1, 3} for the second draw.
            originalList.remove(originalListIndex);
            int rand2 = originalList.get(random.nextInt(originalList.size()));
            Log.i("Dev07", "rand1: " + rand1 + ", rand2: " + rand2);

            stringBuilder.append(getString(mNoDataRes[rand1]));
            stringBuilder.append("\n");

            stringBuilder.append(getString(mNoDataRes[rand2]));
            stringBuilder.append("\n");
        }

        mSummaryTip.setText(stringBuilder.toString());
    }

    private void updatePercentView(SleepDisplay sleepDisplay, int deepPer, int shallowPer) {
        // Both labels come from fixed string resources.
        mDeepPercent.setText(getString(R.string.x_band_sleep_008));
        mShallowPercent.setText(getString(R.string.x_band_sleep_009));
    }


    /**
     * Seconds since midnight become HH:MM, so 27000 gives 07:30. A day with no sleep shows the " -
     * - " placeholder instead.
     */
    private void updateAwakeTime(SleepDisplay sleepDisplay) {
        if (sleepDisplay.getTotalSleepDuration() == 0) {
            mAwakeTime.setText(" - - ");
        } else {
            String awakeTime = String.format("%02d:%02d", sleepDisplay.getWakeTime() / 3600, (sleepDisplay.getWakeTime() / 60) % 60);
            mAwakeTime.setText(awakeTime);
        }


    }

    private void updateFallTime(SleepDisplay sleepDisplay) {
        // Uses the same zero-total placeholder rule as the wake time. Otherwise 81000 s is shown
        // as 22:30.
        if (sleepDisplay.getTotalSleepDuration() == 0) {
            mFallTime.setText(" - - ");
        } else {
            String fallTime = String.format("%02d:%02d", sleepDisplay.getSleepTime() / 3600, (sleepDisplay.getSleepTime() / 60) % 60);
            mFallTime.setText(fallTime);
        }
    }

    private void updateSleepChart(SleepDisplay sleepDisplay) {
        // Series colours in order: deep, shallow, then white.
        int[] colors = {getResources().getColor(R.color.sleep_deep_color), getResources().getColor(R.color.sleep_shallow_color), getResources().getColor(R.color.white)};

        double[] values = new double[sleepDisplay.getValues().length];
        boolean isEmpty = true;
        // The stage values are copied into a double[] for the chart. The empty label shows only if
        // every value is zero.
        for (int i = 0; i < sleepDisplay.getValues().length; i++) {
            values[i] = sleepDisplay.getValues()[i];
            if (isEmpty && values[i] != 0) {
                isEmpty = false;
            }
        }
        mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        // Both time labels for the chart are formatted even for an empty day.
        String fallTime = String.format("%02d:%02d", sleepDisplay.getSleepTime() / 3600, (sleepDisplay.getSleepTime() / 60) % 60);
        String awakeTime = String.format("%02d:%02d", sleepDisplay.getWakeTime() / 3600, (sleepDisplay.getWakeTime() / 60) % 60);
        GraphicalView graphicalView = mSleepChartCreator.getTodaySleepChartView(getActivity(), fallTime, awakeTime, values, colors, R.color.white);
        // Removing the old chart first keeps exactly one chart in the container across reloads.
        mSleepChartContainer.removeAllViews();
        mSleepChartContainer.addView(graphicalView);
    }

    /**
     * Splits minutes into hours and minutes and colours their digits black. The spans assume each
     * unit string begins with its number: the hour digits start at 0, and the minute digits start
     * at hourStr.length(). Example: 125 minutes gives hour 2 and min 5, each one digit wide.
     */
    private void updateTimeView(int minute, TextView textView) {
        int hour = minute / 60;
        int min = minute % 60;
        String hourStr = String.format(getString(R.string.unit_hour_time), "" + hour);
        String minStr = String.format(getString(R.string.unit_minute_time), "" + min);

        SpannableString result = new SpannableString(hourStr + minStr);

        if (hour >= 10) {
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
