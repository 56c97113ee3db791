/*
 * Shows today's step count, goal percentage, distance, calories and active minutes, plus an hourly
 * step chart, and keeps them in step with the band over the OdmHandle command channel. A
 * pull-to-refresh, a CONNECTED event or initListener first asks the band for today's totals.
 * Either reply then starts a chain of per-day detail requests that counts mSportIndex down to
 * zero. Each day's reply is turned into a StepDetails row by SaveBandStepTask on a background
 * executor. After every save, rows not yet marked synced are uploaded through StepApi, and
 * UpdateStepDBTask marks them synced. Display values are cached in AppConfig so onResume can
 * redraw them before a new sync.
 */
package com.galdaro.xband.ui.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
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
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.entity.BleStepDetails;
import com.lanriren.api.entity.BleStepTotal;
import com.lanriren.api.req.ReadDetailSportDataReq;
import com.lanriren.api.req.SimpleKeyReq;
import com.lanriren.api.rsp.ReadDetailSportDataRsp;
import com.lanriren.api.rsp.TodaySportDataRsp;
import com.lanriren.ble.base.util.DateUtil;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.common.thread.Executable;
import com.galdaro.xband.common.thread.ThreadHelper;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.db.dal.StepDetailsDAL;
import com.galdaro.xband.event.ConnectStateEvent;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.api.StepApi;
import com.galdaro.xband.ui.api.impl.StepApiImpl;
import com.galdaro.xband.ui.view.InnerDonutsView;
import com.galdaro.xband.utils.DataUtil;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.MetricChangeUtil;
import com.galdaro.xband.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views are bound by ButterKnife in initView and released in onDestroyView, so every method that
 * touches a bound view must run between those two calls.
 */
public class HeyStepFragment extends HomeBaseFragment {
    @BindView(R.id.step_value)
    TextView mStepCount;
    @BindView(R.id.step_goal)
    TextView mStepGoal;
    @BindView(R.id.step_distance)
    TextView mStepDistance;
    @BindView(R.id.distance_unit)
    TextView mDistanceUnit;
    @BindView(R.id.step_energy)
    TextView mStepEnergy;
    @BindView(R.id.step_time)
    TextView mStepTime;
    @BindView(R.id.step_chart)
    LineChart mStepChart;
    @BindView(R.id.sync_time)
    TextView mSyncBleTime;
    @BindView(R.id.goal_progress_circle)
    InnerDonutsView mCircle;
    @BindView(R.id.refresh_layout)
    XRefreshView mXRefreshView;

    Unbinder unbinder;
    /**
     * Set only when the reply for day index 0 arrives; onSaveStepComplete reads it and clears it,
     * so the end-of-sync work runs once per chain.
     */
    private boolean mSyncComplete = false;//详细数据全部同步完成的标记
    private int mSportIndex = 0;//同步运动数据的索引
    private int mMaxDay = 0;//计算出需要同步的时间

    private StepApi mStepApi;
    private StepDetailsDAL mStepDetailsDAL;

    private OdmHandle odmHandle;
    /**
     * Handles the reply to the today-totals request: status 0 fills the header, anything else
     * takes the failure path, and both paths go on to request details.
     */
    private IOdmOpResponse<TodaySportDataRsp> todaySportDataRapIOdmOpResponse = new IOdmOpResponse<TodaySportDataRsp>() {
        @Override
        public void onDataResponse(TodaySportDataRsp rsp) {
            // Replies can arrive after the fragment is gone, so they are dropped when isNotAttach
            // reports true.
            if (isNotAttach()) return;
            if (rsp.getStatus() == 0) {
                onGetTodaySportInformationSuccess(rsp.getSportTotal());
            } else {
                onGetTodaySportInformationFailed();
            }
        }

        @Override
        public void onActionResult(int resultCode) {
            if (isNotAttach()) return;
            // A non-zero action result is treated the same as a failed status, so the detail chain
            // still starts without totals.
            if (resultCode != 0) {
                onGetTodaySportInformationFailed();
            }
        }
    };

    /**
     * Receives one day's detail records; only a status-0 reply moves the countdown on to the next
     * day.
     */
    private IOdmOpResponse<ReadDetailSportDataRsp> readDetailSportDataRspIOdmOpResponse = new IOdmOpResponse<ReadDetailSportDataRsp>() {
        @Override
        public void onDataResponse(ReadDetailSportDataRsp rsp) {
            if (isNotAttach()) return;
            if (rsp.getStatus() == 0) {
                onGetSomedaySportDetailsSuccess(rsp.getBleStepDetailses());

            } else {
                onGetSomedayDetailsFailed();
            }
        }

        @Override
        public void onActionResult(int resultCode) {
            if (isNotAttach()) return;
            if (resultCode != 0) {
                onGetSomedayDetailsFailed();
            }
        }
    };

    /**
     * Reads today's stored row off the main thread and hands it to onLoadComplete; the weak
     * reference lets the fragment be collected while the query is still running.
     */
    private static class LoadDataTask extends AsyncTask<Void, Void, StepDetails> {
        private final WeakReference<HeyStepFragment> mReference;
        private final StepDetailsDAL mStepDetailsDAL;

        public LoadDataTask(HeyStepFragment heyStepFragment, StepDetailsDAL stepDetailsDAL) {
            this.mReference = new WeakReference<>(heyStepFragment);
            this.mStepDetailsDAL = stepDetailsDAL;
        }

        @Override
        protected StepDetails doInBackground(Void... params) {
            String today = DateUtils.getDaysAgoDate(0);
            // The result may be null when nothing is stored for today; onLoadComplete passes it on
            // to DataUtil.getHourStep and updateMiddleView.
            StepDetails stepDetails = mStepDetailsDAL.query(today);
            return stepDetails;
        }

        @Override
        protected void onPostExecute(StepDetails details) {
            HeyStepFragment fragment = mReference.get();
            // The fragment may already have been collected, and then the result is dropped.
            if (fragment != null) {
                fragment.onLoadComplete(details);
            }
        }
    }


    /**
     * Turns one day's band records into a single StepDetails row, merged with or replacing the
     * stored one, writes it through the DAL, then notifies the fragment.
     */
    private static class SaveBandStepTask extends AsyncTask<Void, Void, List<StepDetails>> {
        private final WeakReference<HeyStepFragment> mReference;
        private final StepDetailsDAL mStepDetailsDAL;
        private final List<BleStepDetails> mBleStepDetailList;
        private final int mDayAgo;
        private final boolean mNeedMerge;

        public SaveBandStepTask(HeyStepFragment heyStepFragment, StepDetailsDAL stepDetailsDAL,
                                List<BleStepDetails> bleStepDetailsList, int dayAgo, boolean needMerge) {
            this.mReference = new WeakReference<>(heyStepFragment);
            this.mStepDetailsDAL = stepDetailsDAL;
            this.mBleStepDetailList = bleStepDetailsList;
            this.mDayAgo = dayAgo;
            this.mNeedMerge = needMerge;
        }

        @Override
        protected List<StepDetails> doInBackground(Void... params) {
            List<StepDetails> temp = new ArrayList<>();
            // The date key comes from mDayAgo negated, and it is the same key that query uses
            // below.
            String daysAgoDate = DateUtils.getDaysAgoDate(mDayAgo * (-1));
            //1.根据日期查找步动数据
            StepDetails stepDetails = mNeedMerge ? mStepDetailsDAL.query(daysAgoDate) : null;
            // Merging needs an existing row with a non-empty index string; otherwise, or when
            // merging was not requested, a fresh row is built from the band list alone.
            if (stepDetails != null && !TextUtils.isEmpty(stepDetails.getIndex())) {
                temp.add(updateStepDetail(stepDetails));
            } else {
                temp.add(createStepDetails(daysAgoDate));
            }
            // insertOrUpdateAll runs whichever branch was taken, so the stored row for this date
            // is replaced by the rebuilt one.
            mStepDetailsDAL.insertOrUpdateAll(temp);
            return temp;
        }

        /**
         * Precondition: the stored index string is non-empty, and the counts, miles and calories
         * strings have at least as many entries as the index, because each array is read at the
         * same positions.
         */
        private StepDetails updateStepDetail(StepDetails existDetails) {
            int[] times = StringUtils.stringToIntArray(existDetails.getIndex());
            int[] counter = StringUtils.stringToIntArray(existDetails.getCounts());
            float[] distance = StringUtils.stringToFloatArray(existDetails.getMiles());
            float[] calorie = StringUtils.stringToFloatArray(existDetails.getCalories());

            StringBuilder timeBuilder = new StringBuilder();
            StringBuilder counterBuilder = new StringBuilder();
            StringBuilder distanceBuilder = new StringBuilder();
            StringBuilder calorieBuilder = new StringBuilder();

            for (int i = 0; i < times.length; i++) {
                timeBuilder.append(times[i]).append(",");
                counterBuilder.append(counter[i]).append(",");
                distanceBuilder.append(distance[i]).append(",");
                calorieBuilder.append(calorie[i]).append(",");
            }

            // Band records at or before the last stored slot are ignored. For example, stored
            // index "0,1,2" with band slots 1..4 appends only 3 and 4.
            int lastTimeIndex = times[times.length - 1];

            for (BleStepDetails data : mBleStepDetailList) {
                if (data.getTimeIndex() > lastTimeIndex) {
                    timeBuilder.append(data.getTimeIndex()).append(",");
                    counterBuilder.append(data.getWalkSteps()).append(",");
                    distanceBuilder.append(data.getDistance()).append(",");
                    calorieBuilder.append(data.getCalorie()).append(",");
                }
            }

            StepDetails stepDetails = new StepDetails();
            stepDetails.setDate(existDetails.getDate());
            stepDetails.setDeviceType("Q watch");
            stepDetails.setDeviceId(AppConfig.getDeviceMacAddress());
            stepDetails.setInterval(15 * 60);
            // Each builder ends with a trailing comma, which is cut here; the builder cannot be
            // empty because at least the stored slots were appended.
            stepDetails.setIndex(timeBuilder.toString().substring(0, timeBuilder.length() - 1));
            stepDetails.setCounts(counterBuilder.toString().substring(0, counterBuilder.length() - 1));
            int[] counts = StringUtils.stringToIntArray(stepDetails.getCounts());
            int totalTime = 0;
            // Each slot with a positive count adds one 15-minute interval. Counts "0,120,0,300"
            // give 2 × 900 = 1800 seconds.
            for (int i = 0; i < counts.length; i++) {
                if (counts[i] > 0) {
                    totalTime = totalTime + 15 * 60;
                }
            }
            stepDetails.setTotalActiveTime(totalTime);
            stepDetails.setMiles(distanceBuilder.toString().substring(0, distanceBuilder.length() - 1));
            stepDetails.setCalories(calorieBuilder.toString().substring(0, calorieBuilder.length() - 1));
            stepDetails.setIsSync(false);
            return stepDetails;
        }


        /**
         * Builds a row from the band list only. An empty list yields a row dated currentDate with
         * empty CSV fields and zero active time.
         */
        private StepDetails createStepDetails(String currentDate) {
            StepDetails stepDetails = new StepDetails();
            stepDetails.setDeviceType("Q watch");
            stepDetails.setDeviceId(AppConfig.getDeviceMacAddress());
            stepDetails.setInterval(15 * 60);
            if (mBleStepDetailList.size() <= 0) {
                stepDetails.setDate(currentDate);
                stepDetails.setTotalActiveTime(0);
                stepDetails.setIndex("");
                stepDetails.setCounts("");
                stepDetails.setMiles("");
                stepDetails.setCalories("");
            } else {
                // With data, the date comes from the first band record rather than from
                // currentDate; all records are assumed to belong to that one day.
                String date = DateUtils.getDateTime(mBleStepDetailList.get(0).getYear(), mBleStepDetailList.get(0).getMonth(), mBleStepDetailList.get(0).getDay());
                stepDetails.setDate(date);

                StringBuilder timeBuilder = new StringBuilder();
                StringBuilder counterBuilder = new StringBuilder();
                StringBuilder distanceBuilder = new StringBuilder();
                StringBuilder calorieBuilder = new StringBuilder();

                for (int i = 0; i < mBleStepDetailList.size(); i++) {
                    timeBuilder.append(mBleStepDetailList.get(i).getTimeIndex()).append(",");
                    counterBuilder.append(mBleStepDetailList.get(i).getWalkSteps()).append(",");
                    distanceBuilder.append(mBleStepDetailList.get(i).getDistance()).append(",");
                    calorieBuilder.append(mBleStepDetailList.get(i).getCalorie()).append(",");
                }
                stepDetails.setIndex(timeBuilder.toString().substring(0, timeBuilder.length() - 1));
                stepDetails.setCounts(counterBuilder.toString().substring(0, counterBuilder.length() - 1));
                int[] counts = StringUtils.stringToIntArray(stepDetails.getCounts());
                int totalTime = 0;
                for (int i = 0; i < counts.length; i++) {
                    if (counts[i] > 0) {
                        totalTime = totalTime + 15 * 60;
                    }
                }
                stepDetails.setTotalActiveTime(totalTime);
                stepDetails.setMiles(distanceBuilder.toString().substring(0, distanceBuilder.length() - 1));
                stepDetails.setCalories(calorieBuilder.toString().substring(0, calorieBuilder.length() - 1));
            }
            stepDetails.setIsSync(false);
            return stepDetails;
        }

        @Override
        protected void onPostExecute(List<StepDetails> stepDetails) {
            HeyStepFragment fragment = mReference.get();
            if (fragment != null) {
                // Called on the main thread after each day's row is written, including days that
                // had no data.
                fragment.onSaveStepComplete();
            }
        }
    }

    /**
     * Runs after a successful upload and writes the synced flag back, then calls
     * onUpdateStepComplete.
     */
    private static class UpdateStepDBTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<HeyStepFragment> mReference;
        private final StepDetailsDAL mStepDetailsDAL;
        private final List<StepDetails> mData;

        public UpdateStepDBTask(HeyStepFragment fragment, StepDetailsDAL stepDetailsDAL, List<StepDetails> uploadList) {
            this.mReference = new WeakReference<HeyStepFragment>(fragment);
            this.mStepDetailsDAL = stepDetailsDAL;
            this.mData = uploadList;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Records are flagged synced in memory and then written back, so the next upload query
            // skips them. A record saved again since it was read stays unsynced.
            List<StepDetails> unchanged = new ArrayList<>();
            for (StepDetails details : mData) {
                StepDetails current = mStepDetailsDAL.query(details.getDate());
                // A row that no longer exists also counts as unchanged and is written back
                // flagged; a stored row qualifies only when both its index and counts strings
                // equal the uploaded copy.
                if (current == null || (TextUtils.equals(current.getIndex(), details.getIndex())
                        && TextUtils.equals(current.getCounts(), details.getCounts()))) {
                    details.setIsSync(true);
                    unchanged.add(details);
                }
            }
            // Only the qualifying copies are written, so changed rows keep their unsynced state
            // and are picked up by the next upload.
            mStepDetailsDAL.insertOrUpdateAll(unchanged);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            HeyStepFragment fragment = mReference.get();
            if (fragment != null) {
                fragment.onUpdateStepComplete();
            }
        }
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        View view = inflater.inflate(R.layout.fragment_hey_step, container, false);
        unbinder = ButterKnife.bind(this, view);
        initUIView();
        return view;
    }

    private void initUIView() {
        // Only pull-down refresh is offered; pull-up loading is turned off.
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setXRefreshViewListener(mRefreshListener);
    }

    public void xRefreshViewStartRefresh() {
        this.mXRefreshView.startRefresh();
    }

    private boolean mHasSetBackground = false;

    /**
     * Paints every direct child white, and recurses into the refresh header and footer so their
     * inner views are painted as well; any exception is printed and swallowed.
     */
    private void setNewBackground(ViewGroup viewGroup) {
        try {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                childView.setBackgroundColor(getResources().getColor(R.color.white));
                if (childView instanceof XRefreshViewHeader || childView instanceof XRefreshViewFooter) {
                    //如果是头布局，再次循环
                    setNewBackground((ViewGroup) childView);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final XRefreshView.SimpleXRefreshListener mRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh() {
            // With no band connection, the spinner is stopped right away and no request is sent.
            if (checkBleConnected()) {
                // Tab switching stays disabled until mTimeOut fires or onSaveStepComplete sees the
                // chain finish; either path calls onEnable.
                mSyncBleListener.onUnEnable();//同步期间禁止切换
                // mSportIndex and mMaxDay start equal, which lets saveOneSportData recognise the
                // first day of the chain.
                mSportIndex = DateUtils.getStepEarliestTime(mStepDetailsDAL);
                mMaxDay = mSportIndex;
                Log.i("Kqm21", "onRefresh.. mSportIndex: " + mSportIndex);
                obtainTodaySport();

                // The 3-second timeout stops the spinner even if the chain is still running; a
                // finished chain cancels it in onGetSomedaySportDetailsSuccess.
                mHandler.removeCallbacks(mTimeOut);
                mHandler.postDelayed(mTimeOut, 3000);
            } else {
                mXRefreshView.stopRefresh();
            }
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
            // The header views are repainted while they are being dragged; the flag is reset once
            // the header returns to offset 0.
            if (!mHasSetBackground) {
                setNewBackground(mXRefreshView);
            }
            if (offsetY == 0) {
                mHasSetBackground = false;
            }
        }
    };

    /**
     * Supplied by setInitListener; it is dereferenced without a null check in mTimeOut and
     * onSaveStepComplete, so it must be set before any sync finishes or times out.
     */
    private MainActivity.RequestListener mSyncBleListener;

    @Override
    protected void initData() {
        mStepApi = new StepApiImpl();
        mStepDetailsDAL = new StepDetailsDAL();
        odmHandle = OdmHandle.getInstance(getContext());
    }

    @Override
    protected void initListener() {
        // With mSportIndex still 0 and mMaxDay 0, this first fetch reads only day 0 and saves it
        // without merging.
        obtainTodaySport();
    }

    @OnClick({R.id.step_value, R.id.step_goal, R.id.run_sport})
    public void onViewClicked(View view) {
        // Only the goal and run views have actions; a click on the step count matches no case.
        switch (view.getId()) {
            case R.id.step_goal:
                UIHelper.showSportTarget(getActivity(), 1);
                break;
            case R.id.run_sport:
                UIHelper.showRunSettingActivity(getActivity());
                break;
        }
    }

    private void obtainTodaySport() {
        // The reply goes to the totals handler, which always ends by requesting details for
        // mSportIndex.
        odmHandle.executeReqCmd(new SimpleKeyReq((byte) 0x48),
                todaySportDataRapIOdmOpResponse);
    }

    private void obtainSomeDaySport(int dayAgo) {
        // Each reply comes back to the detail handler, which moves the countdown on or finishes
        // it.
        odmHandle.executeReqCmd(new ReadDetailSportDataReq(dayAgo, 0, 95),
                readDetailSportDataRspIOdmOpResponse);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The chart comes from the database asynchronously, while the header is filled at once
        // from the cached AppConfig values.
        startLoadData();
        updateHeaderView();
    }

    private void updateHeaderView() {
        try {
            updateSyncTime();
            //2.算出今天的开始时间
            long todayFirst = DateUtils.getStartTimeOfDaysAgo(0);

            //3.如果上次同步的时间晚于今天开始的时间则取缓存数据，否则置为0
            AwLog.i("ZhaoLei", "【更新Head信息】.. SyncBleSportTime： " + AppConfig.getSyncBleSportTime()
                    + ", todayFirst: " + todayFirst);
            // The cached totals count only if the last sync happened after today's start. A sync
            // from yesterday shows zeros, and the update methods also write those zeros back to
            // AppConfig.
            if (AppConfig.getSyncBleSportTime() > todayFirst) {
                //取上次缓存中的数据
                updateTodayStep(AppConfig.getTodayStep());
                updateTodayDistance(AppConfig.getTodayDistance());
                updateTodayTime(AppConfig.getTodayTime());
                updateTodayCalorie(AppConfig.getTodayCalorie());
            } else {
                updateTodayStep(0);
                updateTodayDistance(0);
                updateTodayTime(0);
                updateTodayCalorie(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long updateSyncTime() {//更新同步时间
        if (getActivity() == null) {
            // When detached, no view is touched and the current DateUtil timestamp is returned
            // instead of the stored sync time.
            return new DateUtil().getUnixTimestamp();
        }
        long lastSyncTime = AppConfig.getSyncBleSportTime();
        // A stored time of 0 means no sync has ever finished, so the placeholder string is shown.
        if (lastSyncTime == 0) {//如果还没有同步过
            mSyncBleTime.setText(getString(R.string.mingle_text_020));
        } else {
            String string = String.format(getString(R.string.personal_center_123),
                    lastSyncTime == 0 ? getString(R.string.mingle_text_020) : DateUtils.getDetailFormatTime(lastSyncTime));
            mSyncBleTime.setText(string);
        }
        return lastSyncTime;
    }

    @Override
    protected void processClick(View view) {

    }

    @Override
    public void onDestroyView() {
        // Both runnables use bound views, so they are cancelled before unbind to keep a queued run
        // from touching released views.
        mHandler.removeCallbacks(mUpdateProgress);
        mHandler.removeCallbacks(mTimeOut);
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Number of remaining one-step increments for the ring animation; it ends at -1 once the
     * animation has finished.
     */
    private int mProgress = 0;
    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            // Runs while mProgress ≥ 0, so a value of 90 gives 91 ticks 8 ms apart, ending the
            // ring at 91 and mProgress at -1.
            if (mProgress >= 0) {
                mCircle.setProgress(mCircle.getProgress() + 1);
                mProgress--;
                mHandler.postDelayed(mUpdateProgress, 8);
            }
        }
    };

    /**
     * Bound to the main looper, so both runnables run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            // The null check covers a run after the view was unbound.
            if (mXRefreshView != null) {
                mXRefreshView.stopRefresh();
                mSyncBleListener.onEnable();//允许切换
            }
        }
    };

    public void startLoadData() {//显示图表
        if (mStepDetailsDAL != null) {
            // Does nothing before initData has created the DAL.
            new LoadDataTask(this, mStepDetailsDAL).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void onGetTodaySportInformationSuccess(BleStepTotal total) {
        AwLog.i("ZhaoLei", total);
        updateTodayStep(total.getTotalSteps());
        updateTodayDistance(total.getWalkDistance());
        updateTodayTime(total.getSportDuration());
        updateTodayCalorie(total.getCalorie());
        // The detail chain starts from mSportIndex, the oldest day still to read.
        obtainSomeDaySport(mSportIndex);
    }

    private void updateTodayStep(int totalStep) {
        AppConfig.setTodayStep(totalStep);
        mStepCount.setText(String.valueOf(totalStep));
        // A target of 0 is replaced by 5000 here. 3000 steps then give 60%, and any result above
        // 100 is capped.
        int percent = (int) (totalStep * 100L / (AppConfig.getSportTarget() == 0 ? 5000 : AppConfig.getSportTarget()));
        percent = percent > 100 ? 100 : percent;
        mStepGoal.setText(percent + "%");

        int target = AppConfig.getSportTarget();
        // With a zero target or zero steps, mProgress keeps its earlier value, which after a
        // finished animation is -1 and so starts nothing.
        if (target != 0 && totalStep != 0) {
            if (totalStep > target) {
                mProgress = 359;
            } else {
                // 2000 steps against an 8000 target give 0.25 × 360 = 90 ticks; going over the
                // target gives 359.
                float f = (float) totalStep / (float) target;
                mProgress = (int) (f * 360);
            }
        }
        // The ring is reset to 0 before animating, and any running animation is cancelled so the
        // two don't stack.
        mCircle.setProgress(0);
        if (mProgress > 0) {
            mHandler.removeCallbacks(mUpdateProgress);
            mHandler.post(mUpdateProgress);
        }
    }

    public void onGetTodaySportInformationFailed() {
        Log.i("Kqm21", "==========【获取当日运动总数据失败】");
        // A failed totals request still moves the sync on to the detail chain.
        obtainSomeDaySport(mSportIndex);
    }

    public void onGetSomedaySportDetailsSuccess(List<BleStepDetails> bleStepDetailses) {
        AwLog.i("ZhaoLei", "【获取当日运动详细数据成功】.. list: "+ bleStepDetailses);
        // Decrementing before saving is why saveOneSportData uses mSportIndex + 1 as the day just
        // read.
        mSportIndex--;
        // The cast needs the list from the response to be an ArrayList.
        saveOneSportData((ArrayList<BleStepDetails>) bleStepDetailses);
        // Day indexes count down to 0. A start at 2 reads days 2, 1 and 0, then mSportIndex is -1
        // and the chain ends.
        if (mSportIndex >= 0) {
            obtainSomeDaySport(mSportIndex);
        } else {
            mHandler.removeCallbacks(mTimeOut);
            mXRefreshView.stopRefresh();
            mSyncComplete = true; //当步动数据同步完成将标记置为true
        }
    }

    private void saveOneSportData(ArrayList<BleStepDetails> bleStepDetailses) {
        ArrayList<BleStepDetails> list = new ArrayList<>();
        if (bleStepDetailses != null) {
            // The clone is a shallow copy, so later changes to the response list do not reach the
            // background task; a null reply becomes an empty list.
            list = (ArrayList<BleStepDetails>) bleStepDetailses.clone();
        }
        // Only the first request of a multi-day sync (mSportIndex was just decremented, so
        // mSportIndex + 1 is the day asked for) merges into the stored record for that oldest day,
        // if there is one; every later day, and every single-day sync, builds a fresh record from
        // the band data.
        if (mMaxDay > 1 && mMaxDay == mSportIndex + 1) {
            new SaveBandStepTask(this, mStepDetailsDAL, list, mSportIndex + 1, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new SaveBandStepTask(this, mStepDetailsDAL, list, mSportIndex + 1, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void onGetSomedayDetailsFailed() {
        // Only a log line is written; the chain stops here and the spinner is left for mTimeOut to
        // stop.
        Log.i("Kqm21", "==========【获取当日运动详细数据失败】..");
    }

    private void onLoadComplete(StepDetails details) {
        // The task may finish after the fragment was removed, and then nothing is drawn.
        if(!isAdded()){
            return;
        }
        // The chart is drawn from the row's hourly buckets; the header is recalculated from the
        // row only when no cached step total exists.
        updateChartView(DataUtil.getHourStep(details));
        updateMiddleView(details);
    }

    private void updateChartView(List<Integer> items) {
        mStepChart.setDragEnabled(false);
        mStepChart.setScaleEnabled(false);
        mStepChart.setPinchZoom(true);
        mStepChart.getDescription().setEnabled(false);

        XAxis xAxis = mStepChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(8);
        xAxis.setTextSize(7);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        // Labels show the x value truncated to a whole hour, so 6.0 reads "6:00"; entries sit at x
        // = list index.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return ((int) value) + ":00";
            }
        });
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(24f);

        YAxis leftAxis = mStepChart.getAxisLeft();
        leftAxis.setTextSize(7);
        leftAxis.setTextColor(getResources().getColor(R.color.app_accent));
        leftAxis.setDrawZeroLine(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5, true);

        YAxis rightAxis = mStepChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend legend = mStepChart.getLegend();
        legend.setEnabled(false);

        initChatData(items.size(), items);
    }

    private void initChatData(int count, List<Integer> values) {
        // The maximum is captured for the value formatter below, so only the peak point or points
        // get a label.
        int max = 0;
        for (Integer value : values) {
            max = Math.max(max, value);
        }

        ArrayList<Entry> yVals1 = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int val = values.get(i);
            yVals1.add(new Entry(i, val));
        }

        LineDataSet set1;
        LineData data;
        // An existing data set is updated in place to keep its styling; otherwise a new styled set
        // is created.
        if (mStepChart.getData() != null && mStepChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mStepChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            mStepChart.getData().notifyDataChanged();
            mStepChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(yVals1, "sport_chart");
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
            // A drawable fill is used from API 18 up and a plain colour fill below that.
            if (Build.VERSION.SDK_INT >= 18) {
                set1.setFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.dr_hey_sport_chart_bg));
            } else {
                set1.setFillColor(getResources().getColor(R.color.sport_chart_color));
            }
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            data = new LineData(dataSets);
            mStepChart.setData(data);
        }

        // The formatter is replaced on every call so it compares against this load's maximum.
        List<ILineDataSet> dataSets = mStepChart.getLineData().getDataSets();
        for (ILineDataSet iSet : dataSets) {
            set1 = (LineDataSet) iSet;

            final int maxStep = max;
            //只在最大值的点上显示数值
            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Ties all show the label: values 0, 120, 340, 340 put "340" on both peaks; if
                    // every value is 0, every point reads "0".
                    if (entry.getY() == maxStep) {
                        return maxStep + "";
                    }

                    return "";
                }
            });
        }
        mStepChart.invalidate();
    }

    private void updateMiddleView(StepDetails details) {
        // This fallback runs only while the cached step total is 0, so totals from the band take
        // precedence over the summed rows.
        if (details != null && !TextUtils.isEmpty(details.getIndex()) && AppConfig.getTodayStep() == 0) {
            int[] timeCounter = StringUtils.stringToIntArray(details.getIndex());
            int[] counter = StringUtils.stringToIntArray(details.getCounts());
            float[] distance = StringUtils.stringToFloatArray(details.getMiles());
            float[] calorie = StringUtils.stringToFloatArray(details.getCalories());
            float dis = 0, cal = 0;
            int sportTime = 0, step = 0;
            // Each slot adds its distance, calories and steps, and one interval of active time
            // when its count is positive; the other arrays must be at least as long as the index
            // array.
            for (int i = 0; i < timeCounter.length; i++) {
                dis = dis + distance[i];
                cal = cal + calorie[i];
                step = step + counter[i];
                if (counter[i] > 0) {
                    sportTime = sportTime + details.getInterval();
                }
            }
            updateTodayDistance(dis);
            updateTodayCalorie(cal);
            updateTodayTime(sportTime);
            updateTodayStep(step);
        }
    }

    private void updateTodayDistance(float sum) {
        // The sum is divided by 1000 before MetricChangeUtil.getDistanceValue converts it for the
        // chosen unit system.
        double d = MetricChangeUtil.getDistanceValue(sum / 1000.0);
        BigDecimal bigDecimal = new BigDecimal(d);
        // Shown with two decimals, rounded half-up, so 1.2367 displays as 1.24.
        d = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        mStepDistance.setText(String.valueOf(d));

        if (AppConfig.getSystemUnit() == 0) {
            mDistanceUnit.setText(R.string.unit_km);
        } else {
            mDistanceUnit.setText(R.string.unit_mile);
        }
        // The raw sum is cached truncated to an int, so 1234.7 is stored as 1234.
        AppConfig.setTodayDistance((int) sum);
    }

    private void updateTodayCalorie(float sum) {
        // Shown as the sum divided by 1000 to two decimals: 45678 displays as 45.68, while the
        // cache keeps the int sum.
        BigDecimal bigDecimal = new BigDecimal(sum / 1000);
        mStepEnergy.setText(String.valueOf(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()));
        AppConfig.setTodayCalorie((int) sum);
    }

    private void updateTodayTime(int totalTime) {
        // Whole minutes by integer division, so 2700 shows 45 and 59 shows 0.
        mStepTime.setText(String.valueOf(totalTime / 60));
        AppConfig.setTodayTime(totalTime);
    }

    /**
     * Must be called before any sync path can finish, since the listener re-enables switching.
     */
    public void setInitListener(MainActivity.RequestListener syncBleListener) {
        this.mSyncBleListener = syncBleListener;
    }

    private void onSaveStepComplete() {
        // Only the save that follows the end of the chain finishes the sync: it re-enables
        // switching, stores the sync time and reloads the chart.
        if (mSyncComplete) {
            mSyncComplete = false;
            mSyncBleListener.onEnable();//允许切换
            AppConfig.setSyncBleSportTime(System.currentTimeMillis());
            updateSyncTime();
            startLoadData();
        }
        //upload sport dates
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    // This reads rows not yet marked synced. After a successful upload,
                    // UpdateStepDBTask marks those rows synced unless they were saved again meanwhile.
                    final List<StepDetails> stepDetailsList = mStepDetailsDAL.query(false);
                    // An upload is tried after every saved day, so a multi-day sync can start
                    // several uploads; rows already marked synced are not read again.
                    if (stepDetailsList != null && stepDetailsList.size() > 0) {
                        mStepApi.uploadSteps(stepDetailsList, new StepApi.DataListener() {
                            @Override
                            public void onUploadSuccess(Object o) {
                                // Marking happens only on success; after a failed upload the rows
                                // stay unsynced and are sent with the next save.
                                new UpdateStepDBTask(HeyStepFragment.this, mStepDetailsDAL, stepDetailsList)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            @Override
                            public void onUploadFailed() {
                                Log.i("Kqm21", "上传运动数据失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }, null);
    }

    private void onUpdateStepComplete() {
    }



    /**
     * EventBus delivers this on the main thread; unlike onRefresh it neither disables switching
     * nor schedules the timeout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectStateEvent event) {
        AwLog.e("ZhaoLei", "event");
        // When the band reconnects (CONNECTED), today's totals are fetched again. That also starts
        // the detail chain from the earliest day that still needs data, seeded as onRefresh does.
        if (event.mConnectState == ConnectStateEvent.CONNECTED) {
            mSportIndex = DateUtils.getStepEarliestTime(mStepDetailsDAL);
            mMaxDay = mSportIndex;
            obtainTodaySport();
        }
    }
}
