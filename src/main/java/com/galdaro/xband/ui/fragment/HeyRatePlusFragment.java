/*
 * Shows one day of heart-rate-plus data. It reads samples from the band over BLE through
 * OdmHandle, stores them in the local TimingHeartRate table and renders them as a line chart, a
 * six-zone pie chart and percentage labels. Pull-to-refresh and the day arrows send a
 * ReadHeartRateReq; each partial response is saved by SaveHeartRateTask, and the final one uploads
 * unsynced rows and reloads through LoadDataTask into onLoadComplete. The shared field `date`
 * carries the selected day shifted by the local UTC offset, and startLoadData removes that shift
 * again. setInitListener must be called before any refresh, because the sync listener is used
 * without a null check.
 */
package com.galdaro.xband.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.andview.refreshview.XRefreshViewHeader;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.iwown.awlog.AwLog;
import com.jxr202.colorful_ui.DateSelectView;
import com.lanriren.api.IOdmOpResponse;
import com.lanriren.api.OdmHandle;
import com.lanriren.api.req.ReadHeartRateReq;
import com.lanriren.api.rsp.ReadHeartRateRsp;
import com.lanriren.ble.base.util.DateUtil;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.UserInfo;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.thread.Executable;
import com.galdaro.xband.common.thread.ThreadHelper;
import com.galdaro.xband.db.bean.TimingHeartRate;
import com.galdaro.xband.db.dal.TimingHeartRateDAL;
import com.galdaro.xband.event.HasHeartRateDataEvent;
import com.galdaro.xband.models.DeviceFeatures;
import com.galdaro.xband.mvp.presenter.HeyRatePlusPresenter;
import com.galdaro.xband.ui.activity.MainActivity;
import com.galdaro.xband.ui.activity.base.HomeBaseFragment;
import com.galdaro.xband.ui.adapter.HeyRatePlusAdapter;
import com.galdaro.xband.ui.api.TimingHeartRateApi;
import com.galdaro.xband.ui.api.impl.TimingHeartRateApiImpl;
import com.galdaro.xband.ui.view.HeyRatePlusChartView;
import com.galdaro.xband.utils.DimenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class HeyRatePlusFragment extends HomeBaseFragment implements HeyRatePlusPresenter.HeyRatePlusView {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Turns one device response into a TimingHeartRate row on a pool thread, then reloads and
     * uploads on the main thread. The WeakReference means the finished task does not keep a
     * destroyed fragment alive.
     */
    private static class SaveHeartRateTask extends AsyncTask<Void,Void,Void> {

        private final WeakReference<HeyRatePlusFragment> mReference;
        private final TimingHeartRateDAL mHeartRateDAL;
        private final ReadHeartRateRsp mHeartRate;

        SaveHeartRateTask(HeyRatePlusFragment fragment, TimingHeartRateDAL heartRateDAL,ReadHeartRateRsp heartRate){
            mReference = new WeakReference<>(fragment);
            mHeartRateDAL = heartRateDAL;
            mHeartRate = heartRate;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // The row's date key comes from the response's UTC time. The row is stored with isSync
            // false, and uploadHeartRate later queries with false.
            long millis = mHeartRate.getmUtcTime();
            TimingHeartRate heartRate = new TimingHeartRate();
            DateUtil date = new DateUtil(millis, true);
            heartRate.setDate(date.getY_M_D());
            heartRate.setDeviceId(AppConfig.getDeviceMacAddress());
            heartRate.setDeviceType("Q watch");
            heartRate.setIsSync(false);

            StringBuilder indexBuilder = new StringBuilder();
            StringBuilder valueBuilder = new StringBuilder();

            byte[] rateArray = mHeartRate.getmHeartRateArray();

            // Indexes are the array positions and values are read as unsigned bytes. For example,
            // bytes {72, -56} give indexs "0,1" and values "72,200", because & 0xFF maps -56 to
            // 200.
            for (int i = 0;i < rateArray.length;i++){
                indexBuilder.append(i).append(",");
                valueBuilder.append((int)rateArray[i] & 0xFF).append(",");
            }

            // Both builders always get the same number of entries, so checking one is enough to
            // drop both trailing commas. An empty array leaves both strings empty.
            if (indexBuilder.length() > 0){
                indexBuilder.deleteCharAt(indexBuilder.length() - 1);
                valueBuilder.deleteCharAt(valueBuilder.length() - 1);
            }

            heartRate.setIndexs(indexBuilder.toString());
            heartRate.setValues(valueBuilder.toString());

            mHeartRateDAL.insertOrUpdate(heartRate);

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            // If the fragment has been collected, the save still stands but the reload and upload
            // are skipped.
            HeyRatePlusFragment fragment = mReference.get();
            Log.i("Jxr35","SaveHeartRateTask -> onPostExecute.. fragment: " + fragment);
            if (fragment!=null){
                fragment.startLoadData();
                fragment.uploadHeartRate();
            }
        }
    }

    /**
     * Loads the selected day's row in the background and also checks whether any row exists at
     * all. The event is posted only while the fragment is still reachable.
     */
    private static class LoadDataTask extends AsyncTask<Void,Void, TimingHeartRate> {
        private final WeakReference<HeyRatePlusFragment> mReference;
        private final TimingHeartRateDAL mHeartRateDAL;
        private String mDate;
        private boolean mHasHeartRate = false;

        public LoadDataTask(HeyRatePlusFragment fragment, TimingHeartRateDAL heartRateDAL, String date) {
            mReference = new WeakReference<>(fragment);
            mHeartRateDAL = heartRateDAL;
            mDate = date;
        }

        @Override
        protected TimingHeartRate doInBackground(Void... voids) {
            List<TimingHeartRate> list = mHeartRateDAL.queryAll();
            // A null or empty table counts as having no heart-rate data.
            mHasHeartRate = list!=null && list.size() > 0;
            return mHeartRateDAL.query(mDate);
        }

        @Override
        protected void onPostExecute(TimingHeartRate rate) {
            HeyRatePlusFragment fragment = mReference.get();
            if (fragment != null){
                fragment.onLoadComplete(rate);
                EventBus.getDefault().post(new HasHeartRateDataEvent(mHasHeartRate));
            }
        }
    }

    /**
     * Writes back the rows returned by a successful upload. It holds no fragment reference, so it
     * completes even after the view is gone.
     */
    private static class UpdateHeartRateDBTask extends AsyncTask<Void,Void,Void>{
        private final TimingHeartRateDAL mHeartRateDAL;
        private List<TimingHeartRate> mHeartRateList;
        UpdateHeartRateDBTask(TimingHeartRateDAL dal,List<TimingHeartRate> list){
            mHeartRateDAL = dal;
            mHeartRateList = list;
        }
        @Override
        protected Void doInBackground(Void... voids) {
            mHeartRateDAL.insertOrUpdateAll(mHeartRateList);
            return null;
        }
    }

    XRefreshView mXRefreshView;
    PieChart mPieChart;
    /**
     * The six zone labels, in the same order as mColors and mNames: index 0 is the highest zone
     * and index 5 is "other".
     */
    TextView mHeart1;
    TextView mHeart2;
    TextView mHeart3;
    TextView mHeart4;
    TextView mHeart5;
    TextView mHeart6;
    HeyRatePlusChartView mRateChart;
    DateSelectView mDateSelectView;
    ListView mPieChartList;
    GridLayout mPieGridLayout;

    /**
     * Set through setInitListener. The refresh, response and timeout paths call it without a null
     * check, and toggle it off while a device read is pending and back on when it ends.
     */
    private MainActivity.RequestListener mSyncBleListener;

    /**
     * Last record drawn on mRateChart. Its values are set to "" to show an empty chart.
     */
    private TimingHeartRate mRealRate = new TimingHeartRate();
    /**
     * mColors, mNames and mEntries are aligned by index 0..5, so each pie slice, list row and
     * label shares one zone.
     */
    private ArrayList<Integer> mColors = new ArrayList<>();
    private ArrayList<String> mNames = new ArrayList<>();
    private ArrayList<PieEntry> mEntries = new ArrayList<>();
    /**
     * A single grey slice of value 1, so the pie shows a full neutral ring when there is no data.
     */
    private ArrayList<Integer> mNoDataColor = new ArrayList<>();
    private ArrayList<PieEntry> mNoDataEntry = new ArrayList<>();
    /**
     * Static, so the value computed by initMaxValue persists across fragment instances. It stays
     * 200 when user info is missing or parsing fails.
     */
    private static float MAX_RATE = 200;
    private HeyRatePlusAdapter mAdapter;

    private TimingHeartRateDAL mHeartRateDAL = new TimingHeartRateDAL();
    private TimingHeartRateApi mHeartRateApi = new TimingHeartRateApiImpl();

    private HeyRatePlusPresenter mRatePresenter;

    /**
     * The left and right arrows move the shared date by one day, ask the device for that day and
     * reload local data at once. "Today" only rebuilds the calendar and reloads locally.
     */
    private DateSelectView.SimpleDateClickListener mDateSelectClickListener = new DateSelectView.SimpleDateClickListener() {
        @Override
        public void onDateLeftClick() {
            Log.i("Jxr35","onDateLeftClick...");
            // `date` must be moved before both obtainHeartRate and startLoadData read it.
            date.addDay(-1);

            obtainHeartRate(date.getUnixTimestamp());

            startLoadData();
        }

        @Override
        public void onDateRightClick() {
            Log.i("Jxr35","onDateRightClick...");
            date.addDay(1);

            obtainHeartRate(date.getUnixTimestamp());

            startLoadData();
        }

        @Override
        public void onDateTitleClick() {
            Log.i("Jxr35","onDateTitleClick...");
        }

        @Override
        public void onDateTodayClick() {
            Log.i("Jxr35","onDateTodayClick...");
            initCalendar();

            startLoadData();
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hey_rate,container,false);
    }

    @Override
    protected void initData() {
        initCalendar();
        initColors();
        initRefreshView();
        initPieChart();
        initListView();
        initMaxValue();
        initLanguage();
        odmHandle = OdmHandle.getInstance(getContext());
        mRatePresenter = new HeyRatePlusPresenter(this);
        mRatePresenter.loadNetworkHeartRateData();
    }

    /**
     * The maximum rate is 220 minus the age in years, based on the year of `date`. For example, an
     * age of 30 gives MAX_RATE 190 and a chart offset of 190/200 = 0.95. Math.abs counts a birth
     * year after the current year as a positive age.
     */
    private void initMaxValue() {
        try {
            UserInfo userInfo = AppConfig.getUserInfo();
            if (userInfo!=null){
                String birthday = userInfo.getBirthday();
                if (TextUtils.isEmpty(birthday)){
                    // A missing birthday falls back to a fixed default, so the formula still
                    // yields a value.
                    birthday = "1990" + "-1-1";
                }
                String[] split = birthday.split("-");
                int year = Integer.parseInt(split[0]);
                MAX_RATE = 220 - Math.abs(date.getYear() - year);
                float scale = MAX_RATE / 200;
                mRateChart.setOffset(scale);
                Log.i("Jxr35","initMaxValue... MAX_RATE: " + MAX_RATE);
            }
        }catch (Exception e){
            Log.i("Jxr35","initMaxValue... exception: " + e);
            e.printStackTrace();
        }
    }

    private void initLanguage() {
        String local = Locale.getDefault().getLanguage();
        Log.i("Jxr35","initLanguage... local: " + local);
        // Chinese locales show the list adapter and all others show the grid; the two views are
        // never visible together.
        if (local.contains("zh")){
            mPieChartList.setVisibility(View.VISIBLE);
            mPieGridLayout.setVisibility(View.GONE);
        }else {
            mPieChartList.setVisibility(View.GONE);
            mPieGridLayout.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 获取时区
     */
    public static float getTimeZone() {
        // getOffset includes daylight saving at the current instant. Dividing milliseconds by
        // 3,600,000 as a float keeps fractional zones, so 19,800,000 ms gives 5.5.
        TimeZone tz = TimeZone.getDefault();
        float timezone = tz.getOffset(System.currentTimeMillis()) / (1000 * 3600f);
        return timezone;
    }

    /**
     * The selected day, stored as a timestamp shifted forward by the local offset in seconds.
     */
    DateUtil date;
    private void initCalendar() {
        // For example, an offset of 5.5 hours becomes 19,800 seconds added to the current
        // timestamp; startLoadData subtracts the same amount again.
        int offset = (int) (getTimeZone() * 3600);
        long time = new DateUtil().getUnixTimestamp() + offset;
        date = new DateUtil(time, true);

        AwLog.e("HeZhiYuan", date.getY_M_D_H_M_S());

    }

    /**
     * Colors and names follow the zone order used in onLoadComplete: at least 90%, 80%, 70%, 60%
     * and 50% of MAX_RATE, then "other" for anything below half or above MAX_RATE.
     */
    private void initColors() {
        mColors.add(0xffe04e4c);
        mColors.add(0xffdf694c);
        mColors.add(0xff59aada);
        mColors.add(0xffdf4f72);
        mColors.add(0xff4fbfbb);
        mColors.add(0xffa4a7a7);
        mNoDataColor.add(0xffd6d6d6);
        mNoDataEntry.add(new PieEntry(1, 0));
        mNames.add("极限训练");
        mNames.add("肌肉强化");
        mNames.add("心肺强化");
        mNames.add("脂肪燃烧");
        mNames.add("轻度运动");
        mNames.add("其他");
    }

    /**
     * Only pull-down is enabled; mRefreshListener turns it into a device read or a local reload.
     */
    private void initRefreshView() {
        mXRefreshView.setPullLoadEnable(false);
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setXRefreshViewListener(mRefreshListener);
    }

    /**
     * Values are shown as percentages of the total. The legend is turned off and the slice value
     * text is made transparent in updatePieChart.
     */
    private void initPieChart() {
        mPieChart.setTouchEnabled(true);
        mPieChart.setUsePercentValues(true);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.getDescription().setText("");
        mPieChart.setHoleRadius(50f);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setTransparentCircleRadius(50f);
        mPieChart.setRotationEnabled(false);
        mPieChart.setRotationAngle(0);
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        mPieChart.setNoDataText("");
        Legend legend = mPieChart.getLegend();
        legend.setEnabled(false);
    }

    private void initListView() {
        // The adapter receives the same color and name lists that the pie and labels use, so its
        // rows line up with the slices.
        mAdapter = new HeyRatePlusAdapter(getContext());
        mAdapter.setColors(mColors);
        mAdapter.setNames(mNames);
        mPieChartList.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mDateSelectView.setOnDateClickListener(mDateSelectClickListener);
    }

    /**
     * A status-0 response without the end flag is saved through onGetSuccess, whose task reloads
     * and uploads after the insert. A response with the end flag uploads and reloads directly.
     * Both cancel the timeout, stop the refresh header and re-enable sync.
     */
    private void obtainHeartRate(long time){
        AwLog.i("HeZhiYuan","开始获取心率+数据，time: " + time);
        odmHandle.executeReqCmd(new ReadHeartRateReq(time), new IOdmOpResponse<ReadHeartRateRsp>() {
            @Override
            public void onDataResponse(ReadHeartRateRsp response) {
                // Responses that arrive after the fragment is detached are dropped before any view
                // or listener is touched.
                if (isNotAttach()){
                    return;
                }
                if (response.getStatus() == 0){
                    Log.i("Jxr35","onDataResponse.. isEndFlag: " + response.isEndFlag());
                    if (response.isEndFlag()){
                        Log.i("Jxr35","心率 + 同步结束");
                        mHandler.removeCallbacks(mTimeOut);
                        mXRefreshView.stopRefresh();
                        mSyncBleListener.onEnable();
                        uploadHeartRate();
                        startLoadData();
                    }else {
                        onGetSuccess(response);
                        mHandler.removeCallbacks(mTimeOut);
                        mXRefreshView.stopRefresh();
                        mSyncBleListener.onEnable();
                    }
                }else {
                    // A failure only logs. When the read came from onRefresh, the header is
                    // released later by the six-second mTimeOut.
                    onGetFailed();
                }
            }

            @Override
            public void onActionResult(int resultCode) {
                Log.i("Jxr35","onActionResult.. actionCode: " + resultCode);
                if (isNotAttach()){
                    return;
                }
                if (resultCode!=0){
                    onGetFailed();
                }
            }
        });
    }

    public void onGetSuccess(ReadHeartRateRsp response) {
        Log.i("Jxr35","心率+ 同步设备成功");
        // A response with no array is ignored, so no empty row is written.
        if (response.getmHeartRateArray()!=null){
            SaveHeartRateTask task = new SaveHeartRateTask(HeyRatePlusFragment.this, mHeartRateDAL, response);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void onGetFailed() {
        Log.i("Jxr35","心率+ 同步设备失败");
    }

    private void uploadHeartRate() {
        // Runs on ThreadHelper's pool. Rows from query(false) are uploaded, and on success the
        // returned list is written back by UpdateHeartRateDBTask. Any exception is printed and the
        // upload is simply skipped.
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {
                    List<TimingHeartRate> list = mHeartRateDAL.query(false);
                    if (list!=null && list.size() > 0){
                        mHeartRateApi.uploadHeartRateList(list, new TimingHeartRateApi.UploadListListener() {
                            @Override
                            public void onUploadSuccess(List<TimingHeartRate> list) {
                                Log.i("Jxr35","上传定时心率数据成功");
                                UpdateHeartRateDBTask task = new UpdateHeartRateDBTask(mHeartRateDAL, list);
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            @Override
                            public void onUploadFailed() {
                                Log.i("Jxr35","上传心率数据失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        },null);
    }

    /**
     * Releases the refresh header and re-enables sync if the device never answers. It is posted
     * six seconds after each onRefresh.
     */
    private Runnable mTimeOut = new Runnable() {
        @Override
        public void run() {
            if (mXRefreshView !=null){
                mXRefreshView.stopRefresh();
                mSyncBleListener.onEnable();
            }
        }
    };

    /**
     * Bound to the main looper, so mTimeOut runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mHasSetBackground = false;
    private final XRefreshView.SimpleXRefreshListener mRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh() {
            // The device is read only when BLE is connected and the band supports heart-rate plus;
            // otherwise the refresh just reloads local data and closes at once.
            if (checkBleConnected()){
                if (DeviceFeatures.isSupportHeartRatePlus()){
                    long time = date.getUnixTimestamp();
                    Log.i("Jxr35","onRefresh.. time: " + time);
                    AwLog.i("HeZhiYuan",date.getY_M_D_H_M_S());
                    mSyncBleListener.onUnEnable();
                    obtainHeartRate(time);
                    // Removing the old timeout first means repeated pulls keep one pending timer
                    // rather than stacking them.
                    mHandler.removeCallbacks(mTimeOut);
                    mHandler.postDelayed(mTimeOut,6 * 1000);
                }else {
                    startLoadData();
                    mXRefreshView.stopRefresh();
                }
            }else {
                startLoadData();
                mXRefreshView.stopRefresh();
            }
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
            // Repaints the refresh header and footer with the window background while the header
            // is dragged; an offset of 0 clears the flag again.
            if (!mHasSetBackground){
                setNewBackground(mXRefreshView);
            }
            if (offsetY==0){
                mHasSetBackground = false;
            }
        }
    };

    private void setNewBackground(ViewGroup container) {
        // Every direct child is painted, but only header and footer views are searched
        // recursively.
        if (container != null){
            for (int i = 0;i < container.getChildCount();i++){
                View child = container.getChildAt(i);
                child.setBackgroundColor(getResources().getColor(R.color.window_bg));
                if (child instanceof XRefreshViewHeader || child instanceof XRefreshViewFooter){
                    setNewBackground(((ViewGroup) child));
                }
            }
        }
    }

    @Override
    public void obtainHeartRateComplete() {
    }

    @Override
    public void obtainHeartRateFailure() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database every time the fragment resumes.
        startLoadData();
    }

    public void xRefreshViewStartRefresh() {
        mXRefreshView.startRefresh();
    }

    public void startLoadData() {
        // Subtracting the offset undoes the shift added in initCalendar, so the y-m-d key matches
        // the one SaveHeartRateTask derives from the device's UTC time. Each call starts its own
        // task, and results reach onLoadComplete in completion order.
        long time = date.getUnixTimestamp();
        int offset = (int) (getTimeZone() * 3600);
        DateUtil tempDate = new DateUtil(time - offset, true);
        String dayDate = tempDate.getY_M_D();
        AwLog.i("HeZhiYuan","----> 开始加载心率数据时区：" + getTimeZone() + " 偏移:" + offset + "... date: " + tempDate.getY_M_D_H_M_S());
        LoadDataTask task = new LoadDataTask(HeyRatePlusFragment.this,mHeartRateDAL,dayDate);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroyView() {
        // Stops the pending timeout so it cannot touch the refresh view after the view is
        // destroyed.
        mHandler.removeCallbacks(mTimeOut);
        super.onDestroyView();
    }

    /**
     * Expands the sparse index/value pair into 288 slots that default to "0", and rebuilds the
     * values string from them. Each slot then adds 1/288 to its zone, so each zone total is that
     * zone's share of the slots. Any parse or index error is caught and printed, leaving the
     * previous chart on screen.
     */
    private void onLoadComplete(TimingHeartRate rate) {
        try {
            if (rate!=null && !TextUtils.isEmpty(rate.getValues())){
                String[] indexArray = rate.getIndexs().split(",");
                String[] valueArray = rate.getValues().split(",");
                // This happens when values is non-empty but splits into nothing, for example a
                // string made only of commas.
                if (valueArray.length==0){
                    mRealRate.setValues("");
                    mRateChart.refreshView(mRealRate);
                    updatePieChart(mNoDataEntry,mNoDataColor);
                    mEntries.clear();
                    mEntries.add(new PieEntry(0,0));
                    mEntries.add(new PieEntry(0,1));
                    mEntries.add(new PieEntry(0,2));
                    mEntries.add(new PieEntry(0,3));
                    mEntries.add(new PieEntry(0,4));
                    mEntries.add(new PieEntry(0,5));
                    mHeart1.setText("0.0%");
                    mHeart2.setText("0.0%");
                    mHeart3.setText("0.0%");
                    mHeart4.setText("0.0%");
                    mHeart5.setText("0.0%");
                    mHeart6.setText("0.0%");
                    mAdapter.setEntries(mEntries);
                    mAdapter.notifyDataSetChanged();
                }else {
                    String[] values = new String[288];
                    for (int i = 0;i < values.length;i++){
                        values[i] = "0";
                    }
                    for (int i = 0;i < indexArray.length;i++){
                        // An index outside 0..287, a non-numeric entry, or more indexes than
                        // values throws, and the outer catch ends the update.
                        int index = Integer.valueOf(indexArray[i]);
                        values[index] = valueArray[i];
                    }
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0;i < values.length;i++){
                        builder.append(values[i]).append(",");
                    }
                    if (builder.length() > 0){
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    // Only the in-memory record is changed here; the stored row keeps its sparse
                    // form.
                    rate.setValues(builder.toString());
                    mRealRate = rate;
                    mRateChart.refreshView(rate);

                    float value1 = 0;
                    float value2 = 0;
                    float value3 = 0;
                    float value4 = 0;
                    float value5 = 0;
                    float value6 = 0;
                    float zoomValue = 1.0f / values.length;

                    for (int i = 0;i < values.length;i++){
                        float tempValue = (float) Integer.parseInt(values[i]);
                        // With MAX_RATE 190, values above 190 or below 95 go to "other", and zone
                        // 0 starts at 171, zone 1 at 152, zone 2 at 133, zone 3 at 114 and zone 4
                        // at 95. So 140 bpm lands in zone 2, and empty "0" slots always count as
                        // "other". Any value that reaches the last branch is at least half of
                        // MAX_RATE, so each slot is counted once.
                        if (tempValue > MAX_RATE || tempValue < (MAX_RATE / 2f)){
                            value6+=zoomValue;
                        }else if (tempValue >= MAX_RATE * 0.9f){
                            value1+=zoomValue;
                        }else if (tempValue >= MAX_RATE * 0.8f){
                            value2+=zoomValue;
                        }else if (tempValue >= MAX_RATE * 0.7f){
                            value3+=zoomValue;
                        }else if (tempValue >= MAX_RATE * 0.6f){
                            value4+=zoomValue;
                        }else if (tempValue >= MAX_RATE * 0.5f){
                            value5+=zoomValue;
                        }
                    }

                    // The order of the entries must match mColors and the six labels; the six
                    // fractions add up to about 1.
                    mEntries.clear();
                    mEntries.add(new PieEntry(value1,0));
                    mEntries.add(new PieEntry(value2,1));
                    mEntries.add(new PieEntry(value3,2));
                    mEntries.add(new PieEntry(value4,3));
                    mEntries.add(new PieEntry(value5,4));
                    mEntries.add(new PieEntry(value6,5));
                    updatePieChart(mEntries,mColors);
                    mHeart1.setText(DimenUtil.getPercentFormat(value1));
                    mHeart2.setText(DimenUtil.getPercentFormat(value2));
                    mHeart3.setText(DimenUtil.getPercentFormat(value3));
                    mHeart4.setText(DimenUtil.getPercentFormat(value4));
                    mHeart5.setText(DimenUtil.getPercentFormat(value5));
                    mHeart6.setText(DimenUtil.getPercentFormat(value6));
                    mAdapter.setEntries(mEntries);
                    mAdapter.notifyDataSetChanged();
                }
            }else {
                // A missing record or empty values resets everything to zero. mRateChart is
                // null-checked only on this path.
                mRealRate.setValues("");
                if (mRateChart!=null){
                    mRateChart.refreshView(mRealRate);
                }
                updatePieChart(mNoDataEntry,mNoDataColor);
                mEntries.clear();
                mEntries.add(new PieEntry(0,0));
                mEntries.add(new PieEntry(0,1));
                mEntries.add(new PieEntry(0,2));
                mEntries.add(new PieEntry(0,3));
                mEntries.add(new PieEntry(0,4));
                mEntries.add(new PieEntry(0,5));
                mHeart1.setText("0.0%");
                mHeart2.setText("0.0%");
                mHeart3.setText("0.0%");
                mHeart4.setText("0.0%");
                mHeart5.setText("0.0%");
                mHeart6.setText("0.0%");
                mAdapter.setEntries(mEntries);
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePieChart(List<PieEntry> entries,List<Integer> colors){
        // Builds a new data set on each call. Clearing the highlights drops any slice selected
        // before the data changed.
        if (mPieChart == null){
            return;
        }
        PieDataSet dataSet = new PieDataSet(entries,"hr chart");
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueTextColor(Color.TRANSPARENT);
        mPieChart.setData(data);
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    /**
     * Set in initData; obtainHeartRate calls it without a null check.
     */
    private OdmHandle odmHandle;

    @Override
    protected void processClick(View v){}


    /**
     * Must be called before a refresh or a device response arrives, because those paths call the
     * listener directly.
     */
    public void setInitListener(MainActivity.RequestListener requestListener) {
        mSyncBleListener = requestListener;
    }

}
