/*
 * Shows one night's sleep on the home screen: total, deep and shallow durations, a quality icon
 * and an animated ring driven by a score, and a sleep-stage chart. On resume it first shows values
 * cached in AppConfig if the band was synced today. Meanwhile LoadDataTask reads today's and
 * yesterday's stored records on a worker thread, and its fresh SleepDisplay replaces those values.
 * A pull-to-refresh that passes checkBleConnected requests sleep details from the band one day at
 * a time, counting mSleepIndex down from at most 3 to 0, and SaveBandSleepTask writes each
 * response. After each save onSaveSleepComplete may reload the page, and it uploads stored
 * records, which UpdateSleepDBTask flags as synced on success. The fields mSleepIndex, mMaxDay and
 * mSyncComplete carry one refresh's state across these callbacks, and a 3-second timeout ends the
 * spinner if the chain stalls.
 */
package com.galdaro.xband.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.iwown.awlog.AwLog;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.entity.BleSleepDetails;
import com.lanriren.api.req.ReadSleepDetailsReq;
import com.lanriren.api.rsp.ReadSleepDetailsRsp;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.SleepDisplay;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.SleepAnalyzerUtils;
import com.galdaro.xband.common.thread.Executable;
import com.galdaro.xband.common.thread.ThreadHelper;
import com.galdaro.xband.db.bean.SleepDetails;
import com.galdaro.xband.db.dal.SleepDetailsDAL;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.api.SleepApi;
import com.galdaro.xband.ui.api.impl.SleepApiImpl;
import com.galdaro.xband.ui.view.InnerDonutsView;
import com.galdaro.xband.ui.view.chart.SleepChartCreator;
import com.galdaro.xband.utils.DataUtil;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;

/**
 * 「hey数据」页面，睡眠功能
 */
public class HeySleepFragment extends HomeBaseFragment {
    /**
     * The pull-to-refresh container; pulling it down is what starts a band sync through
     * mRefreshListener.
     */
    private XRefreshView mXRefreshView;
    private TextView mSleepValue;
    private ImageView mSleepDescription;
    private TextView mDeepValue;
    private TextView mShallowValue;
    /**
     * Shows when band sleep data was last synced, using the time stored in AppConfig.
     */
    private TextView mSyncBleSleepTime;
    /**
     * Shared by all three background tasks and created in initData; startLoadData does nothing
     * while it is still null.
     */
    private SleepDetailsDAL mSleepDetailsDAL;
    private InnerDonutsView mCircleRing;
    private ViewGroup mSleepChartContainer;
    private SleepChartCreator mSleepChartCreator;
    /**
     * Set through setInitListener; it gets onUnEnable when a band sync starts and onEnable when it
     * ends or times out. It must be set before the first refresh, because onRefresh, the timeout
     * and onSaveSleepComplete call it directly.
     */
    private MainActivity.RequestListener mSyncBleListener;
    /**
     * Set true when a refresh starts, when the last day has been answered and when the timeout
     * fires; onSaveSleepComplete consumes it, so the reload and sync-time stamp run once per
     * setting. For example, a four-day fetch that ends before the timeout reloads after its first
     * save and again after its last.
     */
    private boolean mSyncComplete = false;
    /**
     * Day offset of the next band request, counted down from mMaxDay to 0; it becomes -1 once
     * today's answer has arrived.
     */
    private int mSleepIndex = 0;
    private SleepApi mSleepApi; // 用于睡眠数据上传
    private TextView mEmptyView;
    private OdmHandle odmHandle; // band通信sdk
    /**
     * Day offset the current refresh started at, at most 3; saveOneSleepData compares it with
     * mSleepIndex to spot the first response.
     */
    private int mMaxDay = 0;
    /**
     * Ring animation steps still to run; mUpdateProgress adds one to the ring per step.
     */
    private int mProgress = 0;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = this.getClass().getSimpleName();
        View rootView = inflater.inflate(R.layout.fragment_hey_sleep, null);
        // init sleep quality refresh view
        mXRefreshView = (XRefreshView) rootView.findViewById(R.id.refresh_layout);
        // Only pull-down refresh is used, with no load-more action. mRefreshListener is a field
        // initialised at construction, so it is already set when this runs.
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setXRefreshViewListener(mRefreshListener);
        // init common view
        mSleepValue = (TextView) rootView.findViewById(R.id.sleep_value);
        mSleepDescription = (ImageView) rootView.findViewById(R.id.sleep_description);
        mDeepValue = (TextView) rootView.findViewById(R.id.deep_sleep_value);
        mShallowValue = (TextView) rootView.findViewById(R.id.shallow_sleep_value);
        mSyncBleSleepTime = (TextView) rootView.findViewById(R.id.sync_time);
        mCircleRing = (InnerDonutsView) rootView.findViewById(R.id.goal_progress_circle);
        mSleepChartContainer = (ViewGroup) rootView.findViewById(R.id.sleep_chart_container);
        mEmptyView = (TextView) rootView.findViewById(R.id.empty_view);

        return rootView;
    }

    /**
     * Lets other code start the pull view's refresh programmatically.
     */
    public void xRefreshViewStartRefresh() {
        mXRefreshView.startRefresh();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The loading and sync paths need everything created here; because startLoadData checks
        // the DAL, a load requested before this point is skipped.
        odmHandle = OdmHandle.getInstance(getContext());
        mSleepApi = new SleepApiImpl();
        mSleepDetailsDAL = new SleepDetailsDAL();
        mSleepChartCreator = new SleepChartCreator();
    }


    @Override
    protected void processClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The load is asynchronous, so updateBody fills the views from the cache first and
        // onLoadComplete overwrites them when the database read finishes.
        startLoadData();
        updateBody();
    }

    private void updateBody() {
        updateSyncTime();
        long todayStartTime = DateUtils.getStartTimeOfDaysAgo(0);
        // The cached figures count only if the last sync came after the start of today; otherwise
        // the header is zeroed.
        if (AppConfig.getSyncBleSleepTime() > todayStartTime) {
            updateSleepView(AppConfig.getSleepTime());
            updateTimeView(AppConfig.getDeepSleepTime(), mDeepValue);
            updateTimeView(AppConfig.getShallowSleepTime(), mShallowValue);
            int mScore = DataUtil.getSleepScore(AppConfig.getSleepTime(), AppConfig.getDeepSleepTime(), AppConfig.getShallowSleepTime(), AppConfig.getWakeCount());
            updateSleepDescription(mScore);
            updateCircleRing(mScore);
        } else {
            resetView();
        }
    }

    private void resetView() {
        // Zero state: empty ring, lowest quality icon, and 0 hours 0 minutes in all three duration
        // views.
        mCircleRing.setProgress(0);
        mSleepDescription.setBackgroundResource(R.mipmap.ic_hey_sleep_quality_level1);
        updateSleepView(0);
        updateTimeView(0, mShallowValue);
        updateTimeView(0, mDeepValue);
    }

    /**
     * 更新同步时间
     */
    private void updateSyncTime() {
        long syncTime = AppConfig.getSyncBleSleepTime();
        // Zero means the band has never been synced, so placeholder text is shown instead of a
        // time.
        if (syncTime == 0) {
            mSyncBleSleepTime.setText(getString(R.string.mingle_text_020));
        } else {
            String updateTime = String.format(getString(R.string.personal_center_123), syncTime == 0 ? "- -" : DateUtils.getDetailFormatTime(syncTime));
            mSyncBleSleepTime.setText(updateTime);
        }
    }

    /**
     * 更新睡眠总时间
     */
    private void updateSleepView(int sleep) {
        // Input is minutes. For 455 the hour is 7 and the minute 35; the spans shrink the unit
        // text to 30% while the digits keep full size.
        int sleepHour = sleep / 60;
        int sleepMin = sleep % 60;
        String afhour = String.format(getString(R.string.unit_hour_time), sleepHour + "");
        String afMinute = String.format(getString(R.string.unit_minute_time), sleepMin + "");
        SpannableString builder = new SpannableString(afhour + afMinute);
        // The offsets assume each unit string begins with its number: one hour digit below 10
        // hours and two from 10 up, and the same for minutes. For 455 the hour span runs from 1 to
        // the end of the hour text, and the minute span starts two characters into the minute
        // text. The rule holds for hours below 100.
        if (sleepHour >= 10) {
            builder.setSpan(new RelativeSizeSpan(0.3f), 2, afhour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (sleepMin >= 10) {
                builder.setSpan(new RelativeSizeSpan(0.3f), afhour.length() + 2, afhour.length() + afMinute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new RelativeSizeSpan(0.3f), afhour.length() + 1, afhour.length() + afMinute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            builder.setSpan(new RelativeSizeSpan(0.3f), 1, afhour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (sleepMin >= 10) {
                builder.setSpan(new RelativeSizeSpan(0.3f), afhour.length() + 2, afhour.length() + afMinute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new RelativeSizeSpan(0.3f), afhour.length() + 1, afhour.length() + afMinute.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mSleepValue.setText(builder);
    }

    /**
     * 更新深睡眠浅睡眠时间
     */
    private void updateTimeView(int sleep, TextView textView) {
        // Uses the same split and digit-length rule as updateSleepView, but colours the digits
        // black and leaves the unit text in the view's own colour. For 95 minutes, "1" and "35"
        // turn black.
        int sleepHour = sleep / 60;
        int sleepMin = sleep % 60;
        String afhour = String.format(getString(R.string.unit_hour_time), sleepHour + "");
        String afMinute = String.format(getString(R.string.unit_minute_time), sleepMin + "");
        SpannableString builder = new SpannableString(afhour + afMinute);
        if (sleepHour >= 10) {
            builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (sleepMin >= 10) {
                builder.setSpan(new ForegroundColorSpan(Color.BLACK), afhour.length(), afhour.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new ForegroundColorSpan(Color.BLACK), afhour.length(), afhour.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (sleepMin >= 10) {
                builder.setSpan(new ForegroundColorSpan(Color.BLACK), afhour.length(), afhour.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                builder.setSpan(new ForegroundColorSpan(Color.BLACK), afhour.length(), afhour.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
    }

    // 开始获取睡眠数据
    public void startLoadData() {
        if (mSleepDetailsDAL != null) {
            // Each call starts a new LoadDataTask on the shared pool; the task holds the fragment
            // weakly and reports back through onLoadComplete.
            new LoadDataTask(this, mSleepDetailsDAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // 获取睡眠数据时调用
    private void onLoadComplete(SleepDisplay model) {
        // A result may arrive after the fragment was removed, and then resources and views must
        // not be touched.
        if (!isAdded()) {
            return;
        }
        updateSleepChart(model);
        updateHeader(model);
    }

    // 更新header视图
    private void updateHeader(SleepDisplay model) {
        // The SleepDisplay durations are divided by 60 before use, so 27300 gives 455 minutes,
        // shown as 7 h 35 min. They are cached in AppConfig so updateBody can show them on the
        // next resume before the database read ends.
        AppConfig.setSleepTime(model.getTotalSleepDuration() / 60);
        AppConfig.setDeepSleepTime(model.getDeepSleepDuration() / 60);
        AppConfig.setShallowSleepTime(model.getShallowSleepDuration() / 60);
        updateSleepView(model.getTotalSleepDuration() / 60);
        updateTimeView(model.getShallowSleepDuration() / 60, mShallowValue);
        updateTimeView(model.getDeepSleepDuration() / 60, mDeepValue);
        int mScore = DataUtil.getSleepScore(model.getTotalSleepDuration() / 60, model.getShallowSleepDuration() / 60, model.getDeepSleepDuration() / 60, model.getWakingCount());
        updateSleepDescription(mScore);
        updateCircleRing(mScore);
    }

    // 更新睡眠状态描述
    private void updateSleepDescription(int score) {
        // The score falls into four ranges: up to 24, 25-49, 50-74 and 75 or more; a negative
        // score falls in the first.
        if (score <= 24) {
            mSleepDescription.setBackgroundResource(R.mipmap.ic_hey_sleep_quality_level1);
        } else if (score <= 49) {
            mSleepDescription.setBackgroundResource(R.mipmap.ic_hey_sleep_quality_level2);
        } else if (score <= 74) {
            mSleepDescription.setBackgroundResource(R.mipmap.ic_hey_sleep_quality_level3);
        } else {
            mSleepDescription.setBackgroundResource(R.mipmap.ic_hey_sleep_quality_level4);
        }
    }

    private void updateCircleRing(int score) {
        // The score is scaled by 3.6 and truncated, so 80 gives 288 steps and 100 gives 360. Each
        // call restarts the ring from 0, and removing the pending step first keeps two chains from
        // stepping it at once.
        mProgress = (int) (score * 3.6);
        mCircleRing.setProgress(0);
        if (mProgress > 0) {
            mHandler.removeCallbacks(mUpdateProgress);
            mHandler.post(mUpdateProgress);
        }
    }

    // 圆环进度动画Runnable
    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            // One step every 8 ms, so 288 steps take about 2.3 seconds; the chain stops by itself
            // when mProgress reaches 0.
            if (mProgress > 0) {
                mCircleRing.setProgress(mCircleRing.getProgress() + 1);
                mProgress--;
                mHandler.postDelayed(mUpdateProgress, 8);
            }
        }
    };

    /**
     * 更新图表view
     */
    private void updateSleepChart(SleepDisplay model) {
        // Index 0 is the deep-sleep colour, 1 the shallow-sleep colour and 2 white; the chart
        // creator receives them in this order.
        int[] colorList = new int[3];
        colorList[0] = getResources().getColor(R.color.sleep_deep_color);
        colorList[1] = getResources().getColor(R.color.sleep_shallow_color);
        colorList[2] = getResources().getColor(R.color.white);
        if (model == null) {
            return;
        }
        double[] data = new double[model.getValues().length];
        // isZero stays true only when every value is 0, and then the empty-state text is shown.
        boolean isZero = true;
        for (int i = 0; i < model.getValues().length; i++) {
            data[i] = model.getValues()[i];
            if (isZero) {
                if (data[i] != 0) {
                    isZero = false;
                }
            }
        }
        // Hour and minute of the sleep and wake times; for example, 83700 gives 23:15 and 25200
        // gives 07:00.
        String startTime = String.format("%02d:%02d", model.getSleepTime() / 3600, (model.getSleepTime() / 60) % 60);
        String endTime = String.format("%02d:%02d", model.getWakeTime() / 3600, (model.getWakeTime() / 60) % 60);
        mEmptyView.setVisibility(isZero ? View.VISIBLE : View.GONE);
        GraphicalView graphicalView = mSleepChartCreator.getTodaySleepChartView(getActivity(), startTime, endTime, data, colorList, R.color.white);
        // Removing the old chart leaves exactly one chart in the container after each load.
        mSleepChartContainer.removeAllViews();
        mSleepChartContainer.addView(graphicalView);
    }

    // 获取睡眠时间的超时时间
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mXRefreshView != null) {
                mXRefreshView.stopRefresh();
                mSyncBleListener.onEnable();
                mSyncComplete = true;
            }
        }
    };

    // 设置同步状态监听
    public void setInitListener(MainActivity.RequestListener rl) {
        this.mSyncBleListener = rl;
    }

    // 获取Band睡眠数据成功
    public void onGetSleepInfoSuccess(List<BleSleepDetails> list) {
        Log.i("SleepLog", "onGetSleepInfoSuccess() size = " + list.size() + ", list: " + list);
        // The index is decremented before saving, so the save task gets mSleepIndex + 1, the day
        // that was requested. With mMaxDay 3, the first response leaves mSleepIndex at 2.
        mSleepIndex--;
        saveOneSleepData((ArrayList<BleSleepDetails>) list);
        // While offsets remain, the next more recent day is requested. After today's answer the
        // timeout is cancelled, the spinner stops and mSyncComplete is set, so that save's
        // completion reloads the page and stamps the sync time.
        if (mSleepIndex >= 0) {
            obtainSomeDaySleep(mSleepIndex);
        } else {
            mHandler.removeCallbacks(mTimeOut);
            mXRefreshView.stopRefresh();
            mSyncComplete = true;
        }
    }

    // 获取Band睡眠数据失败
    public void onGetSleepInfoFailed() {
        // Only logged; no further day is requested, so the refresh ends when the 3-second timeout
        // fires.
        Log.i("SleepLog", "onGetSleepInfoFailed()");
    }

    private void saveOneSleepData(ArrayList<BleSleepDetails> list) {
        // The task gets its own list, and a null response becomes an empty list, which
        // doInBackground treats as no band data.
        ArrayList<BleSleepDetails> bleData = new ArrayList<>();
        if (list != null) {
            bleData = (ArrayList<BleSleepDetails>) list.clone();
        }
        // This is true only for the first response of a multi-day fetch. For example, mMaxDay 3
        // and index 2 give 3 == 2 + 1. That response is merged into the stored record, if any,
        // while later ones build a new record. A single-day fetch (mMaxDay 0 or 1) never merges.
        if (mMaxDay > 1 && mMaxDay == (mSleepIndex + 1)) {
            // 最早的一天
            new SaveBandSleepTask(this, mSleepDetailsDAL, bleData, mSleepIndex + 1, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new SaveBandSleepTask(this, mSleepDetailsDAL, bleData, mSleepIndex + 1, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Turns one day of band records into a SleepDetails row on a worker thread and writes it. The
     * fragment is held weakly so a pending task does not keep a closed page alive, and
     * onSaveSleepComplete runs on the main thread only if the fragment still exists.
     */
    private static class SaveBandSleepTask extends AsyncTask<Void, Void, List<SleepDetails>> {
        private final WeakReference<HeySleepFragment> mReference;
        private final List<BleSleepDetails> mBleSleepDetailsList;
        private final SleepDetailsDAL mSleepDetailsDAL;
        /**
         * The day offset the data was requested for, set from mSleepIndex + 1 at creation time.
         */
        private final int mDayAgo;
        /**
         * Whether to append to the stored record for mDayAgo instead of building a new one.
         */
        private final boolean mNeedMerge;

        public SaveBandSleepTask(HeySleepFragment fragment, SleepDetailsDAL sleepDetailsDAL, List<BleSleepDetails> data, int dayAgo, boolean needMerge) {
            mReference = new WeakReference<>(fragment);
            mSleepDetailsDAL = sleepDetailsDAL;
            mBleSleepDetailsList = data;
            mDayAgo = dayAgo;
            mNeedMerge = needMerge;
        }

        @Override
        protected List<SleepDetails> doInBackground(Void... params) {
            // 保存
            List<SleepDetails> sleepDetailList = new ArrayList<>();
            // With no band data the requested day is not used. Today's stored record, if any, has
            // its indexes and qualities cleared and the current device address set, and it is the
            // only item returned.
            if (mBleSleepDetailsList == null || mBleSleepDetailsList.size() == 0) {
                SleepDetails oldEntity = mSleepDetailsDAL.query(DateUtils.getTodayDate());
                if (oldEntity != null) {
                    oldEntity.setIndexs("");
                    oldEntity.setQualitys("");
                    oldEntity.setDeviceId(AppConfig.getDeviceMacAddress());
                    mSleepDetailsDAL.insertOrUpdate(oldEntity);
                    AwLog.i("SleepStore", "SaveBandSleepTask -> doInBackground.. oldEntity: " + oldEntity);
                    sleepDetailList.add(oldEntity);
                }
                return sleepDetailList;
            }
            // The offset is negated, as LoadDataTask also passes -1 for yesterday, so mDayAgo 3
            // looks up getDaysAgoDate(-3). No lookup is made when not merging.
            SleepDetails oldSleepDetail = mNeedMerge ? mSleepDetailsDAL.query(DateUtils.getDaysAgoDate(mDayAgo * -1)) : null;
            // The merge is saved only when a stored record with indexes exists for that date.
            // Otherwise a new record is built, as for the later days.
            if (oldSleepDetail != null && !TextUtils.isEmpty(oldSleepDetail.getIndexs())) {
                sleepDetailList.add(updateSleepDetail(oldSleepDetail));
            } else {
                sleepDetailList.add(createSleepDetail());
            }
            Log.i("SleepLog", "SaveBandSleepTask -> doInBackground.. sleepDetailList: " + sleepDetailList);
            // The list holds exactly one record at this point.
            mSleepDetailsDAL.insertOrUpdateAll(sleepDetailList);

            return sleepDetailList;
        }

        // 合并已有的睡眠数据
        private SleepDetails updateSleepDetail(SleepDetails oldSleepDetail) {
            // Precondition: the old index string is not empty, as doInBackground checks, and the
            // quality string has at least as many entries. Old entries are copied first. Then only
            // band slots whose time index exceeds the last stored index are appended, so slots
            // already saved are not added twice. This relies on stored indexes being ascending.
            int[] oldIndexArray = StringUtils.stringToIntArray(oldSleepDetail.getIndexs());
            int[] oldQualityArray = StringUtils.stringToIntArray(oldSleepDetail.getQualitys());
            StringBuilder newIndexsBuilder = new StringBuilder();
            StringBuilder newQualitysBuilder = new StringBuilder();
            for (int i = 0; i < oldIndexArray.length; i++) {
                newIndexsBuilder.append(oldIndexArray[i]).append(",");
                newQualitysBuilder.append(oldQualityArray[i]).append(",");
            }
            // The last stored index is the cutoff; with stored indexes 40,41,42, a band slot 42 is
            // skipped and slot 43 is appended.
            int lastIndex = oldIndexArray[oldIndexArray.length - 1];
            SleepDetails newSleepDetails = new SleepDetails();
            for (BleSleepDetails bleSDItem : mBleSleepDetailsList) {
                if (bleSDItem.getTimeIndex() > lastIndex) {
                    newIndexsBuilder.append(bleSDItem.getTimeIndex()).append(",");
                    int[] qualities = bleSDItem.getSleepQualities();
                    // A quality array whose second value is outside 1..9 is written as the integer
                    // average of all its values, so 4,12,8,0 gives 6. Otherwise values 1 to 3 are
                    // packed into one number, so 2, 15 and 30 give 215030. At least four values
                    // are expected.
                    if (qualities[1] >= 10 || qualities[1] <= 0) {
                        Log.i("SleepLog", "updateSleepDetail（）老数据");
                        int allDuration = 0;
                        for (int j = 0; j < qualities.length; j++) {
                            allDuration += qualities[j];
                        }
                        // 取平均数
                        newQualitysBuilder.append(allDuration / qualities.length).append(",");
                    } else {
                        Log.i("SleepLog", "updateSleepDetail（）新数据");
                        newQualitysBuilder.append(qualities[1] * 100000 + qualities[2] * 1000 + qualities[3]).append(",");
                    }
                }
            }
            // The date and device address come from the stored record, not from the band data.
            newSleepDetails.setDate(oldSleepDetail.getDate());
            newSleepDetails.setDeviceType("Q watch");
            newSleepDetails.setDeviceId(oldSleepDetail.getDeviceId());
            // Same 15 * 60 interval as createSleepDetail.
            newSleepDetails.setInterval(15 * 60);
            // Drops the trailing comma; the builders are never empty here because the old index
            // string had at least one entry.
            newSleepDetails.setIndexs(newIndexsBuilder.toString().substring(0, newIndexsBuilder.length() - 1));
            newSleepDetails.setQualitys(newQualitysBuilder.toString().substring(0, newQualitysBuilder.length() - 1));
            // Marked false so the record counts as not yet uploaded.
            newSleepDetails.setIsSync(false);

            return newSleepDetails;
        }

        // 创建新的睡眠
        private SleepDetails createSleepDetail() {
            // Builds a record from the band data alone, with the same quality encoding as
            // updateSleepDetail. The date comes from the first band item, which exists because
            // doInBackground returns early on an empty list.
            SleepDetails sleepDetail = new SleepDetails();
            StringBuilder indexsBuilder = new StringBuilder();
            StringBuilder qualitysBuilder = new StringBuilder();
            for (int i = 0; i < mBleSleepDetailsList.size(); i++) {
                indexsBuilder.append(mBleSleepDetailsList.get(i).getTimeIndex()).append(",");
                int[] qualities = mBleSleepDetailsList.get(i).getSleepQualities();
                if (qualities[1] >= 10 || qualities[1] <= 0) {
                    Log.i("SleepLog", "createSleepDetail（）老数据");
                    int allDuration = 0;
                    for (int j = 0; j < qualities.length; j++) {
                        allDuration += qualities[j];
                    }
                    // 取平均数
                    qualitysBuilder.append(allDuration / qualities.length).append(",");
                    continue;
                }
                qualitysBuilder.append(qualities[1] * 100000 + qualities[2] * 1000 + qualities[3]).append(",");
            }
            sleepDetail.setDeviceType("Q watch");
            AwLog.e("SleepStore", AppConfig.getDeviceMacAddress());
            sleepDetail.setDeviceId(AppConfig.getDeviceMacAddress());
            sleepDetail.setDate(DateUtils.getDateTime(mBleSleepDetailsList.get(0).getYear(),
                    mBleSleepDetailsList.get(0).getMonth(),
                    mBleSleepDetailsList.get(0).getDay()));
            sleepDetail.setInterval(15 * 60);
            // Drops the trailing comma; the guard keeps an empty builder from producing a negative
            // end index.
            sleepDetail.setIndexs(indexsBuilder.toString().substring(0, indexsBuilder.length() - 1 > 0 ? indexsBuilder.length() - 1 : 0));
            sleepDetail.setQualitys(qualitysBuilder.toString().substring(0, qualitysBuilder.length() - 1 > 0 ? qualitysBuilder.length() - 1 : 0));
            sleepDetail.setIsSync(false);
            // A single slot with index 0 and quality -1 is stored as empty strings, the same empty
            // form the no-data path writes.
            if ("0".equalsIgnoreCase(sleepDetail.getIndexs()) && "-1".equalsIgnoreCase(sleepDetail.getQualitys())) {
                sleepDetail.setIndexs("");
                sleepDetail.setQualitys("");
            }
            return sleepDetail;
        }

        @Override
        protected void onPostExecute(List<SleepDetails> sleepDetailList) {
            HeySleepFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onSaveSleepComplete();
            }
        }
    }

    // 保存完成后刷新页面并上传睡眠数据至server
    private void onSaveSleepComplete() {
        // Runs after every save. The reload, listener re-enable and sync-time stamp happen only
        // when mSyncComplete is set, and resetting the flag first limits them to once per setting.
        // The stamp lets updateBody trust the cached values for the rest of today.
        if (mSyncComplete) {
            mSyncComplete = false;
            mSyncBleListener.onEnable();
            startLoadData();
            AppConfig.setSyncBleSleepTime(System.currentTimeMillis());
            updateSyncTime();
        }
        // 上传数据至server端
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    // The same list object goes to UpdateSleepDBTask after a successful upload, so
                    // only the records read here can be flagged.
                    final List<SleepDetails> sleepDetailList = mSleepDetailsDAL.query(false);
                    mSleepApi.uploadSleeps(sleepDetailList, new SleepApi.DataListener() {
                        @Override
                        public void onUploadSuccess(Object object) {
                            new UpdateSleepDBTask(HeySleepFragment.this, mSleepDetailsDAL, sleepDetailList)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                        @Override
                        public void onUploadFailed() {
                            Log.i("SleepLog", "上传睡觉数据失败");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }

    /**
     * After a successful upload, marks the uploaded records as synced on a worker thread, then
     * notifies the fragment if it still exists.
     */
    private static class UpdateSleepDBTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HeySleepFragment> mReference;
        private final List<SleepDetails> mData;
        private final SleepDetailsDAL mSleepDetailsDAL;

        public UpdateSleepDBTask(HeySleepFragment fragment, SleepDetailsDAL mSleepDetailsDAL, List<SleepDetails> data) {
            mReference = new WeakReference<>(fragment);
            this.mSleepDetailsDAL = mSleepDetailsDAL;
            this.mData = data;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The flag is changed on the uploaded objects themselves, and then they are written
            // back in one batch. A record saved again since it was read stays unsynced.
            List<SleepDetails> unchanged = new ArrayList<>();
            for (SleepDetails bean : mData) {
                // Each record is re-read by date. For example, if a merge appended slot 43 to that
                // date after the upload read it, the index strings differ and the record stays
                // unsynced for the next upload. A record no longer found is flagged and written
                // back.
                SleepDetails current = mSleepDetailsDAL.query(bean.getDate());
                if (current == null || (TextUtils.equals(current.getIndexs(), bean.getIndexs())
                        && TextUtils.equals(current.getQualitys(), bean.getQualitys()))) {
                    bean.setIsSync(true);
                    unchanged.add(bean);
                }
            }
            mSleepDetailsDAL.insertOrUpdateAll(unchanged);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HeySleepFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onUpdateSleepComplete();
            }
        }
    }

    private void onUpdateSleepComplete() {

    }

    /**
     * Reads the stored records for today and yesterday off the main thread and lets
     * SleepAnalyzerUtils build the display model from the pair.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, SleepDisplay> {
        private final WeakReference<HeySleepFragment> mReference;
        private final SleepDetailsDAL mSleepDetailsDAL;

        public LoadDataTask(HeySleepFragment fragment, SleepDetailsDAL mSleepDetailsDAL) {
            mReference = new WeakReference<>(fragment);
            this.mSleepDetailsDAL = mSleepDetailsDAL;
        }

        @Override
        protected SleepDisplay doInBackground(Void... voids) {
            SleepDetails bean = mSleepDetailsDAL.query(DateUtils.getTodayDate());
            SleepDetails lastSleep = mSleepDetailsDAL.query(DateUtils.getDaysAgoDate(-1));
            return SleepAnalyzerUtils.getSleepDisplay(bean, lastSleep);
        }

        @Override
        protected void onPostExecute(SleepDisplay model) {
            HeySleepFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onLoadComplete(model);
            }
        }
    }

    /**
     * Paints every child white and recurses into refresh header and footer views so their inner
     * views turn white too. Setting mHasSetBackground makes onHeaderMove repaint only once per
     * pull.
     */
    private void setNewBackground(ViewGroup viewGroup) {
        if (!isAdded()) {
            return;
        }
        mHasSetBackground = true;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            childView.setBackgroundColor(getResources().getColor(R.color.white));
            if (childView instanceof XRefreshViewHeader || childView instanceof XRefreshViewFooter) {
                setNewBackground((ViewGroup) childView);
            }
        }
    }

    /**
     * Bound to the main looper, so the ring animation and the timeout run on the UI thread. Field
     * initialisers run at construction, so the handler exists before any method here uses it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mHasSetBackground = false;
    private final XRefreshView.SimpleXRefreshListener mRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh() {
            // The result of checkBleConnected decides between starting a sync and stopping the
            // spinner at once.
            if (checkBleConnected()) {
                mSyncComplete = true;
                mSyncBleListener.onUnEnable();
                // The fetch reaches back at most three days. A value of 5 from
                // getSleepEarliestTime gives index 3 and requests for days 3, 2, 1 and 0, while 0
                // gives a single request for today with no merge.
                mSleepIndex = Math.min(DateUtils.getSleepEarliestTime(mSleepDetailsDAL), 3);
                mMaxDay = mSleepIndex;
                obtainSomeDaySleep(mSleepIndex);
                // Any pending timeout from an earlier refresh is removed, so only this refresh's
                // 3-second timer can end it.
                mHandler.removeCallbacks(mTimeOut);
                mHandler.postDelayed(mTimeOut, 3000);
            } else {
                mXRefreshView.stopRefresh();
            }
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
            // The header is repainted white once per pull; returning to offset 0 allows the next
            // pull to repaint.
            if (!mHasSetBackground) {
                setNewBackground(mXRefreshView);
            }
            if (offsetY == 0) {
                mHasSetBackground = false;
            }
        }
    };

    // 获取指定day的睡眠
    private void obtainSomeDaySleep(int dayAgo) {
        // The reply arrives through sleepDetailsRspIOdmOpResponse, which drives the next request
        // through onGetSleepInfoSuccess.
        odmHandle.executeReqCmd(new ReadSleepDetailsReq(dayAgo, 0, 0x5F), sleepDetailsRspIOdmOpResponse);
    }

    private IOdmOpResponse<ReadSleepDetailsRsp> sleepDetailsRspIOdmOpResponse = new IOdmOpResponse<ReadSleepDetailsRsp>() {
        @Override
        public void onDataResponse(ReadSleepDetailsRsp resultEntity) {
            Log.i("SleepLog", "onDataResponse.. resultEntity: " + resultEntity + ", isNotAttach: " + isNotAttach());
            // Replies that arrive after the fragment is detached are dropped, which also stops the
            // day-by-day chain.
            if (isNotAttach()) {
                return;
            }
            // Status 0 carries the day's records; any other status is logged as a failure.
            if (resultEntity.getStatus() == 0) {
                onGetSleepInfoSuccess(resultEntity.getBleSleepDetailses());
            } else {
                onGetSleepInfoFailed();
            }
        }

        @Override
        public void onActionResult(int resultCode) {
            Log.i("SleepLog", "onActionResult.. actionCode: " + resultCode + ", isNotAttach: " + isNotAttach());
            if (isNotAttach()) {
                return;
            }
            // Only a non-zero code is handled; a zero code does nothing here.
            if (resultCode != 0) {
                onGetSleepInfoFailed();
            }
        }
    };
}
