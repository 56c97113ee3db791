/*
 * Shows one friend's health history for a single chosen day. A horizontal date strip picks the
 * day, and each pick starts six HTTP requests for that date and the friend's id: FakeEcg,
 * EcgCache, heart rate, blood oxygen, blood pressure and fatigue. Every callback bumps a shared
 * atomic counter that closes the progress dialog after six replies, then posts the response body
 * to the main thread. There it is parsed into bean lists and drawn as pie, bar, line or custom
 * charts with summary numbers. initData relies on the views, adapter and mFriend set up in initUI,
 * and initListener snaps the strip after scrolling and restarts the cycle for the newly selected
 * day.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.Friend;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.bean.FakeEcg;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.event.DeleteFriendEvent;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.adapter.DateAdapter;
import com.galdaro.xband.ui.view.LineGraphicView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.DimenUtil;
import com.galdaro.xband.utils.LogUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendHealthInfoActivity extends HomeBaseActivity {
    private RecyclerView mScrollView;
    private DateAdapter mDateAdapter;
    private TitleBar mTitleBar;
    /**
     * Extras key that carries the Friend from showFriendHealth into initUI, which reads it back
     * with getSerializableExtra.
     */
    private static final String FRIEND_ENTITY = "friend_entity";
    private Friend mFriend;
    /**
     * Pixel width of one date cell, set to a fifth of the screen width in initUI; the scroll
     * listener compares the first visible cell's right edge against half of it.
     */
    private int mSingleDateWidth;
    /**
     * Pie colors and entries for the FakeEcg chart. The colors are filled once by initColors; the
     * entries are cleared and refilled on every update, so each new PieDataSet sees only the
     * current slices.
     */
    private ArrayList<Integer> mFakeEcgColors = new ArrayList<Integer>();
    private ArrayList<PieEntry> mFakeEcgEntries = new ArrayList<PieEntry>();
    /**
     * Same pair for the EcgCache chart, with three colors for its three categories.
     */
    private ArrayList<Integer> mEcgCacheColors = new ArrayList<Integer>();
    private ArrayList<PieEntry> mEcgCacheEntries = new ArrayList<PieEntry>();
    /**
     * One grey color and one entry of value 1, drawn as a full grey disc by either pie chart when
     * there is nothing to count.
     */
    private ArrayList<Integer> mNoDataColor = new ArrayList<Integer>();
    private ArrayList<PieEntry> mNoDataEntry = new ArrayList<>();

    /**
     * 历史健康数据
     */
    private TextView mAverageRate;
    private TextView mHighestRate;
    private TextView mLowestRate;
    private TextView mRateEmpty;
    private BarChart mRateChart;
    private TextView mAveragePressure;
    private LineChart mPressureChart;
    private TextView mAverageOxygen;
    private TextView mHighestOxygen;
    private TextView mLowestOxygen;
    private TextView mOxygenEmpty;
    private BarChart mOxygenChart;
    private TextView mFatigueEmpty;
    private ViewGroup mFatigueChartContainer;
    private List<Map<String, Object>> mDayList;
    /**
     * Number of days in the date strip. It is also the base for turning an adapter position into
     * the day offset passed to updateScrollView, as position minus mDayTotal.
     */
    private int mDayTotal = DateUtils.getTotalDay();
    /**
     * Counts the requests of the current round that have answered; only tryDismissDialog reads and
     * resets it.
     */
    private AtomicInteger mInteger = new AtomicInteger(0);
    /**
     * Pressure averages for the current day, reset to 0 and recomputed by updatePressureHeader on
     * every pressure response.
     */
    private int mAverageSbp = 0;
    private int mAverageDbp = 0;

    @BindView(R.id.ecg_count) TextView mEcgCount;
    @BindView(R.id.count_1) TextView mCount1;
    @BindView(R.id.percent_1) TextView mPercent1;
    @BindView(R.id.count_2) TextView mCount2;
    @BindView(R.id.percent_2) TextView mPercent2;
    @BindView(R.id.count_3) TextView mCount3;
    @BindView(R.id.percent_3) TextView mPercent3;
    @BindView(R.id.ecg_chart) PieChart mEcgChart;

    @BindView(R.id.fake_ecg_count) TextView mFakeEcgCount;
    @BindView(R.id.count_4) TextView mCount4;
    @BindView(R.id.percent_4) TextView mPercent4;
    @BindView(R.id.count_5) TextView mCount5;
    @BindView(R.id.percent_5) TextView mPercent5;
    @BindView(R.id.fake_ecg_chart) PieChart mFakeEcgChart;

    /**
     * Starts this screen with the friend in the extras. initUI reads that extra and calls getName
     * on it without a null check, so the activity must be launched with FRIEND_ENTITY present.
     */
    public static void showFriendHealth(Context context, Friend friend) {
        Intent resumeIntent = new Intent(context, FriendHealthInfoActivity.class);
        resumeIntent.putExtra(FRIEND_ENTITY, friend);
        context.startActivity(resumeIntent);
    }

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_friend_health);
        // Binding must follow setContentView, since the @BindView fields for both ECG sections are
        // looked up in the inflated layout and stay null until this call.
        ButterKnife.bind(FriendHealthInfoActivity.this);

        mScrollView = (RecyclerView) findViewById(R.id.date_scroller);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Five date cells fill the screen width; for example, a 1080 px wide display gives 216 px
        // per cell, and the same value is handed to DateAdapter.
        int width = dm.widthPixels / 5;
        mSingleDateWidth = width;
        mDateAdapter = new DateAdapter(FriendHealthInfoActivity.this, width);
        LinearLayoutManager manager = new LinearLayoutManager(FriendHealthInfoActivity.this);
        // The strip scrolls sideways, one cell per day.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mScrollView.setLayoutManager(manager);
        mScrollView.setAdapter(mDateAdapter);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        /**
         * 历史健康数据
         */
        mAverageRate = (TextView) findViewById(R.id.average_rate);
        mHighestRate = (TextView) findViewById(R.id.highest_rate);
        mLowestRate = (TextView) findViewById(R.id.lowest_rate);
        mRateEmpty = (TextView) findViewById(R.id.rate_empty);
        mRateChart = (BarChart) findViewById(R.id.rate_chart);

        mAveragePressure = (TextView) findViewById(R.id.average_pressure);
        mPressureChart = (LineChart) findViewById(R.id.pressure_chart);

        mAverageOxygen = (TextView) findViewById(R.id.average_oxygen);
        mHighestOxygen = (TextView) findViewById(R.id.highest_oxygen);
        mLowestOxygen = (TextView) findViewById(R.id.lowest_oxygen);
        mOxygenEmpty = (TextView) findViewById(R.id.oxygen_empty);
        mOxygenChart = (BarChart) findViewById(R.id.oxygen_chart);

        mFatigueEmpty = (TextView) findViewById(R.id.fatigue_empty);
        mFatigueChartContainer = (ViewGroup) findViewById(R.id.fatigue_chart_container);

        // mFriend is used by every request below for its id, and by the title bar and delete-event
        // handler.
        mFriend = (Friend) getIntent().getSerializableExtra(FRIEND_ENTITY);

        // The friend's name becomes the title; an empty or null name falls back to the fixed
        // string.
        if (!TextUtils.isEmpty(mFriend.getName())) {
            mTitleBar.setTitleText(mFriend.getName());
        } else {
            mTitleBar.setTitleText("Qwatch");
        }

        View ecgLayout = findViewById(R.id.ecg_layout);
        View ecgDivider = findViewById(R.id.ecg_divider);
        // The EcgCache section and its divider are hidden here. Its chart and counters are still
        // filled in by loadFriendEcgCacheData on each round.
        ecgLayout.setVisibility(View.GONE);
        ecgDivider.setVisibility(View.GONE);
        View fakeEcgLayout = findViewById(R.id.fake_ecg_layout);
        View fakeEcgDivider = findViewById(R.id.fake_ecg_divider);
        // Both branches hide the FakeEcg section, so it stays hidden whatever
        // AppConfig.isSimpleChinese returns.
        if (AppConfig.isSimpleChinese(FriendHealthInfoActivity.this)) {
            fakeEcgLayout.setVisibility(View.GONE);
            fakeEcgDivider.setVisibility(View.GONE);
        } else {
            fakeEcgLayout.setVisibility(View.GONE);
            fakeEcgDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // One label map per day, mDayTotal of them, so adapter positions run from 0 to mDayTotal -
        // 1.
        mDayList = DateUtils.getDayLabelList(FriendHealthInfoActivity.this, mDayTotal);
        mDateAdapter.setData(mDayList);

        // Colors and the no-data entry must exist before any response arrives, because the chart
        // updates read them. A second call would append duplicates, since the lists are never
        // cleared.
        initColors();
        initEcgChart();
        initFakeEcgChart();

        // First load. newestDay -3 makes updateView ask DateUtils.getDaysAgoDate for 0, and the
        // strip is scrolled to position mDayTotal - 2.
        updateScrollView(mDayTotal - 2, -3);
    }

    private void initColors() {
        mFakeEcgColors.add(0xFF72CEC2);
        mFakeEcgColors.add(0XFF56B4D3);
        mEcgCacheColors.add(0XFF7CC967);
        mEcgCacheColors.add(0XFF79B7F7);
        mEcgCacheColors.add(0XFFF6CE7A);
        mNoDataColor.add(0XFFD6D6D6);

        // Value 1 is the only slice, so with percent values on it fills the whole disc.
        mNoDataEntry.add(new PieEntry(1, 0));
    }

    private void initEcgChart() {
        mEcgChart.setTouchEnabled(true);
        // Slices are drawn as fractions of their sum. The entries are fractions already, for
        // example 0.75 and 0.25.
        mEcgChart.setUsePercentValues(true);
        mEcgChart.setDragDecelerationFrictionCoef(0.95f);
        Description description = mEcgChart.getDescription();
        description.setText("");
        // Hole radius 0 and transparent circle radius 0 together make a solid disc, with no ring
        // in the middle.
        mEcgChart.setHoleRadius(0);
        mEcgChart.setDrawHoleEnabled(true);
        mEcgChart.setHoleColor(Color.WHITE);
        mEcgChart.setTransparentCircleColor(Color.WHITE);
        mEcgChart.setTransparentCircleAlpha(110);
        mEcgChart.setTransparentCircleRadius(0);
        mEcgChart.setRotationEnabled(false);
        // Rotation is fixed, so -90 degrees, the same angle as 270, is where the first slice
        // starts on every draw.
        mEcgChart.setRotationAngle(-90);
        // The animation is set up front; the data comes later from the network callback.
        mEcgChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        // An empty no-data text keeps the chart blank until the first response, instead of showing
        // the library's default message.
        mEcgChart.setNoDataText("");

        //图例
        Legend l = mEcgChart.getLegend();
        l.setEnabled(false);
    }

    private void initFakeEcgChart() {
        mFakeEcgChart.setTouchEnabled(true);
        // Set up the same way as the EcgCache pie: solid disc, fixed rotation, no description or
        // legend.
        mFakeEcgChart.setUsePercentValues(true);
        mFakeEcgChart.setDragDecelerationFrictionCoef(0.95f);
        Description description = mFakeEcgChart.getDescription();
        description.setText("");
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

        //图例
        Legend l = mFakeEcgChart.getLegend();
        l.setEnabled(false);
    }

    private void updateScrollView(final int position, int newestDay) {
        // The data reload starts at once; only the scroll is deferred.
        updateView(newestDay);

        // Posting waits until the RecyclerView has run its pending layout, so scrolling to
        // position works even on the first call from initData.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                moveToPosition(mScrollView, position);
            }
        });
    }

    private void updateView(int newestDay) {
        // Converts the offset into a date; for example, newestDay -3 gives getDaysAgoDate(0) and
        // newestDay -5 gives getDaysAgoDate(-2). The same string is sent to all six requests.
        String newestDate = DateUtils.getDaysAgoDate(newestDay + 3);

        // One dialog per round; it stays open until six callbacks have gone through
        // tryDismissDialog.
        showMyDialog();
        doRequestData(newestDate);
    }

    /**
     * Called once from every success and every failure callback, so each request counts exactly
     * once whatever its outcome. The dialog closes when the shared counter reaches 6, one for each
     * request doRequestData starts, and the counter is then reset to 0 for the next round. The
     * counter is atomic because OkHttp callbacks arrive on background threads.
     */
    private void tryDismissDialog() {
        mInteger.incrementAndGet();
        if (mInteger.get() >= 6) {
            dismissMyDialog();
            mInteger.getAndSet(0);
        }
    }

    private void doRequestData(String date) {
        // All six requests run at once, and their callbacks may arrive in any order. Each one
        // updates only its own section, so no ordering between them is needed.
        loadFriendFakeEcgData(date);
        loadFriendEcgCacheData(date);
        syncFriendRate(date);
        syncFriendOxygen(date);
        syncFriendPressure(date);
        syncFriendFatigue(date);
    }

    private void loadFriendFakeEcgData(String date) {
        // On failure the round is still counted toward closing the dialog, and the FakeEcg section
        // keeps whatever it showed before.
        OkHttpUtils.loadFriendFakeEcgData(date, mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                tryDismissDialog();
                Log.e("Jxr35", "loadFriendFakeEcgData.. onFailure.. request: " + request + ", e: " + e);
                Log.e("Jxr35", "同步朋友ECG失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The reply is counted before the body is read, so an IOException thrown by
                // string() cannot leave the dialog waiting.
                tryDismissDialog();
                int code = response.code();
                // The body is read here on OkHttp's callback thread; only the finished string is
                // passed to the UI thread.
                final String responseString = response.body().string();
                // A non-200 reply is logged only, and the section's previous content stays on
                // screen.
                if (code != 200) {
                    Log.i("Jxr35", "同步朋友ECG失败 code = " + code);
                } else {
                    // Views may only be touched on the main thread, so parsing and drawing run in
                    // this posted Runnable.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFakeEcgView(responseString);
                        }
                    });
                }
            }
        });
    }

    /**
     * 更新降噪图表
     */
    private void updateFakeEcgView(String responseString) {
        // If the JSON is malformed, parsing stops in the catch and the items already added are
        // still drawn.
        List<FakeEcg> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(responseString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FakeEcg item = new FakeEcg();
                // Missing keys fall back to 0, or to an empty string for rates, so every record is
                // kept even when fields are absent.
                item.mStartTime = jsonObject.optLong("start-time");
                item.mSbp = jsonObject.optInt("sbp", 0);
                item.mDbp = jsonObject.optInt("dbp", 0);
                item.mRateAvg = jsonObject.optInt("rate-avg", 0);
                item.mRateMin = jsonObject.optInt("rate-min", 0);
                item.mRateMax = jsonObject.optInt("rate-max", 0);
                item.mRates = jsonObject.optString("rates", "");
                item.mIsSync = true;

                // optJSONObject returns null when "hrv" is missing; an empty object then stands in,
                // so the hrv fields fall back to their defaults.
                JSONObject hrv = jsonObject.optJSONObject("hrv");
                if (hrv == null) {
                    hrv = new JSONObject();
                }
                // A record without "hrv" or without "type" gets type 0, which updateFakeEcgChart
                // counts as abnormal.
                item.mType = hrv.optInt("type", 0);
                item.mRmssd = hrv.optInt("rmssd", 0);
                item.mPnn50 = hrv.optInt("pnn50", 0);

                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Called even after a parse error, so an empty or unparsable body shows zeros and the grey
        // disc.
        updateFakeEcgChart(list);
    }

    private void updateFakeEcgChart(List<FakeEcg> list) {
        float normalPercent = 0;
        float abnormalPercent = 0;
        // No records: all counters show 0, both percentages show 0.0 through DimenUtil, and the
        // grey disc is drawn.
        if (list == null || list.size() == 0) {
            mFakeEcgCount.setText(String.valueOf(0));
            mCount4.setText(String.valueOf(0));
            mCount5.setText(String.valueOf(0));
            mPercent4.setText(DimenUtil.getPercentFormat(0.0));
            mPercent5.setText(DimenUtil.getPercentFormat(0.0));
            updateFakeEcgChart(mNoDataEntry, mNoDataColor);
            return;
        }

        int normalTotal = 0;
        int abnormalTotal = 0;
        // Each record adds an equal share. For example, 4 records of types 1, 2, 0 and 1 give
        // shares of 0.25, so normal is 0.75 (3 records) and abnormal is 0.25 (1 record).
        float totalPercent = 1f / list.size();
        for (FakeEcg item : list) {
            // Only type 0 is abnormal; any other value, including unknown ones, counts as normal.
            if (item.mType == 0) {
                abnormalTotal += 1;
                abnormalPercent += totalPercent;
            } else {
                normalTotal += 1;
                normalPercent += totalPercent;
            }
        }

        mFakeEcgCount.setText(String.valueOf(list.size()));
        mCount4.setText(String.valueOf(normalTotal));
        mCount5.setText(String.valueOf(abnormalTotal));
        mPercent4.setText(DimenUtil.getPercentFormat(normalPercent));
        mPercent5.setText(DimenUtil.getPercentFormat(abnormalPercent));

        // The shared entry list is cleared first, otherwise slices from the previous day would
        // stay in the pie.
        mFakeEcgEntries.clear();
        mFakeEcgEntries.add(new PieEntry(normalPercent, 0));
        mFakeEcgEntries.add(new PieEntry(abnormalPercent, 1));
        updateFakeEcgChart(mFakeEcgEntries, mFakeEcgColors);
    }

    /**
     * Draws whatever entries and colors it is given. Both the real data and the no-data disc go
     * through here, so the two cases share one code path.
     */
    private void updateFakeEcgChart(List<PieEntry> entries, List<Integer> colors) {
        if (mFakeEcgChart == null) {
            return;
        }

        PieDataSet mPieDataSet = new PieDataSet(entries, "ecg-chart");
        mPieDataSet.setColors(colors);
        PieData mPieData = new PieData(mPieDataSet);
        // Slice value labels are hidden; the numbers appear in the count and percent TextViews
        // instead.
        mPieData.setValueTextColor(Color.TRANSPARENT);
        mFakeEcgChart.setData(mPieData);
        // Clears any slice the user highlighted against the old data.
        mFakeEcgChart.highlightValues(null);
        mFakeEcgChart.invalidate();
    }

    private void loadFriendEcgCacheData(String date) {
        // Same flow as loadFriendFakeEcgData: the reply is counted, a non-200 status is only
        // logged, and a 200 body is parsed on the main thread.
        OkHttpUtils.loadFriendEcgData(date, mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                tryDismissDialog();
                Log.e("Jxr35", "loadFriendEcgCacheData.. onFailure.. request: " + request + ", e: " + e);
                Log.e("Jxr35", "同步朋友ECG失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                tryDismissDialog();
                int code = response.code();
                final String responseString = response.body().string();
                if (code != 200) {
                    Log.i("Jxr35", "同步朋友ECG失败 code = " + code);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateEcgCacheView(responseString);
                        }
                    });
                }
            }
        });
    }

    /**
     * 更新ECG图表
     */
    private void updateEcgCacheView(String responseString) {
        // Parses the same fields as updateFakeEcgView, but into EcgCache records, which are sorted
        // into three categories rather than two.
        List<EcgCache> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(responseString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                EcgCache item = new EcgCache();
                item.mStartTime = jsonObject.optLong("start-time");
                item.mSbp = jsonObject.optInt("sbp", 0);
                item.mDbp = jsonObject.optInt("dbp", 0);
                item.mRateAvg = jsonObject.optInt("rate-avg", 0);
                item.mRateMin = jsonObject.optInt("rate-min", 0);
                item.mRateMax = jsonObject.optInt("rate-max", 0);
                item.mRates = jsonObject.optString("rates", "");
                item.mIsSync = true;

                JSONObject hrv = jsonObject.optJSONObject("hrv");
                if (hrv == null) {
                    hrv = new JSONObject();
                }
                item.mType = hrv.optInt("type", 0);
                item.mRmssd = hrv.optInt("rmssd", 0);
                item.mPnn50 = hrv.optInt("pnn50", 0);

                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        updateEcgCacheChart(list);
    }

    private void updateEcgCacheChart(List<EcgCache> list) {
        float normal = 0;
        float arrhythmia = 0;
        float atrialFibrillation = 0;
        if (list == null || list.size() == 0) {
            mEcgCount.setText(String.valueOf(0));
            mCount1.setText(String.valueOf(0));
            mCount2.setText(String.valueOf(0));
            mCount3.setText(String.valueOf(0));
            mPercent1.setText(DimenUtil.getPercentFormat(0.0));
            mPercent2.setText(DimenUtil.getPercentFormat(0.0));
            mPercent3.setText(DimenUtil.getPercentFormat(0.0));
            updateEcgCacheChart(mNoDataEntry, mNoDataColor);
            return;
        }

        int normalTotal = 0;
        int arrhythmiaTotal = 0;
        int atrialFibrillationTotal = 0;
        int totalNormalEcg = 0;
        // Only the three EcgCache constants are counted; records of any other type are left out of
        // the total and of every percentage. For example, 2 HEALTH, 1 SUBHEALTH and 1 unknown give
        // a total of 3, with normal 0.667, arrhythmia 0.333 and atrialFibrillation 0.
        for (EcgCache item : list) {
            if (item.mType == EcgCache.HEALTH) {
                normalTotal += 1;
                totalNormalEcg += 1;
            } else if (item.mType == EcgCache.SUBHEALTH) {
                arrhythmiaTotal += 1;
                totalNormalEcg += 1;
            } else if (item.mType == EcgCache.UNHEALTH) {
                atrialFibrillationTotal += 1;
                totalNormalEcg += 1;
            }
        }

        // Guards the divisions when no record matched a known type; the fractions then stay 0.
        if (totalNormalEcg > 0) {
            normal = 1f * normalTotal / totalNormalEcg;
            arrhythmia = 1f * arrhythmiaTotal / totalNormalEcg;
            atrialFibrillation = 1f * atrialFibrillationTotal / totalNormalEcg;
        }

        mEcgCount.setText(String.valueOf(totalNormalEcg));
        mCount1.setText(String.valueOf(normalTotal));
        mCount2.setText(String.valueOf(arrhythmiaTotal));
        mCount3.setText(String.valueOf(atrialFibrillationTotal));
        mPercent1.setText(DimenUtil.getPercentFormat(normal));
        mPercent2.setText(DimenUtil.getPercentFormat(arrhythmia));
        mPercent3.setText(DimenUtil.getPercentFormat(atrialFibrillation));

        // A non-empty list in which no type matched shows zero counters and the grey disc, the
        // same as an empty list.
        if (totalNormalEcg == 0) {
            updateEcgCacheChart(mNoDataEntry, mNoDataColor);
            return;
        }

        // The shared list is refilled in the order normal, arrhythmia, atrialFibrillation, which
        // matches the order of mEcgCacheColors.
        mEcgCacheEntries.clear();
        mEcgCacheEntries.add(new PieEntry(normal, 0));
        mEcgCacheEntries.add(new PieEntry(arrhythmia, 1));
        mEcgCacheEntries.add(new PieEntry(atrialFibrillation, 2));
        updateEcgCacheChart(mEcgCacheEntries, mEcgCacheColors);
    }

    private void updateEcgCacheChart(List<PieEntry> entries, List<Integer> colors) {
        if (mEcgChart == null) {
            return;
        }

        // Mirrors the FakeEcg overload, but draws into mEcgChart.
        PieDataSet mPieDataSet = new PieDataSet(entries, "ecg-chart");
        mPieDataSet.setColors(colors);
        PieData mPieData = new PieData(mPieDataSet);
        mPieData.setValueTextColor(Color.TRANSPARENT);
        mEcgChart.setData(mPieData);
        mEcgChart.highlightValues(null);
        mEcgChart.invalidate();
    }

    private void syncFriendRate(String date) {
        // Heart-rate request; same counting and main-thread hand-off as the ECG requests.
        OkHttpUtils.syncFriendRateData(date, mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                tryDismissDialog();
                Log.e("Jxr35", "syncFriendRate.. onFailure.. request: " + request + ", e: " + e);
                LogUtil.log("同步朋友心率失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                tryDismissDialog();
                int code = response.code();
                final String responseString = response.body().string();
                if (code != 200) {
                    LogUtil.log("同步朋友心率失败 code = " + code);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateRateView(responseString);
                        }
                    });
                }
            }
        });
    }

    /**
     * Keeps the last six readings in the server's order. For example, a body of a..h reversed is
     * h..a, the first six are h, g, f, e, d, c, and setRateChatData reverses them again to c, d,
     * e, f, g, h, drawn left to right.
     */
    private void updateRateView(String json) {
        List<HeartRate> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                // org.json's getJSONObject throws JSONException for an element that is not an
                // object rather than returning null, so such an element ends parsing through the
                // catch, keeping the items read so far.
                if (jo == null) {
                    break;
                }
                HeartRate item = new HeartRate();
                item.setTime(jo.optLong("time"));
                // A missing "time" or "value" defaults to 0; a zero value is later shown as an
                // empty bar with no label and is left out of the header figures.
                item.setValue(jo.optInt("value"));
                list.add(item);
            }
        } catch (JSONException e) {

        }

        // 将最新的数据展示在图表最右侧
        Collections.reverse(list);
        // 保留最近6条数据，将其展示在图表上
        if (list.size() > 6) {
            // subList returns a view backed by the reversed list, so the later in-place reverse
            // and padding in setRateChatData act on this same storage.
            list = list.subList(0, 6);
        }

        // The chart runs first and pads the list in place with zero-valued entries, so the header
        // sees them. This does not change its results, since zeros are skipped for the count and
        // for the lowest value.
        updateRateChart(list);
        updateRateHeader(list);
    }

    /**
     * Works out average, highest and lowest over the non-zero readings; for example, 72, 0 and 80
     * give a count of 2, a sum of 152, an average of 76, a highest of 80 and a lowest of 72.
     */
    private void updateRateHeader(List<HeartRate> list) {
        int highestRate = 0;
        int lowestRate = 0;
        // 平均心率
        int averageRate = 0;
        int sum = 0;
        int size = 0;

        if (list != null) {
            for (HeartRate item : list) {
                // Zero readings, including chart padding, do not count toward the divisor.
                if (item.getValue() > 0) {
                    size++;
                }
                sum += item.getValue();

                if (highestRate < item.getValue()) {
                    highestRate = item.getValue();
                }

                // A lowest of 0 means none found yet, so the first positive reading sets it and
                // zeros never replace it.
                if ((lowestRate == 0 || lowestRate > item.getValue()) && item.getValue() > 0) {
                    lowestRate = item.getValue();
                }
            }
        }

        if (size > 0) {
            // Integer division truncates, so 73 and 80 average to 76, not 76.5. An all-zero or
            // empty list leaves 0 in all three fields.
            averageRate = sum / size;
        }

        // 显示最近6次心率平均数值
        mAverageRate.setText(averageRate + "");
        // 显示最近6次心率中最大数值
        mHighestRate.setText(highestRate + "");
        // 显示最近6次心率中最小数值
        mLowestRate.setText(lowestRate + "");
    }

    /**
     * 更新谱图
     */
    private void updateRateChart(List<HeartRate> list) {
        // The axis setup runs on every update, so the XY animation replays each time new data
        // arrives.
        initRateChartView();
        setRateChatData(list);
    }

    /**
     * 初始化布局
     */
    private void initRateChartView() {
        XAxis xAxis = mRateChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);// 是否绘制坐标轴标签
        xAxis.setDrawGridLines(false); // 绘制网格线
        xAxis.setAxisLineColor(R.color.bt_text_color);
        xAxis.setAxisLineWidth(1.0f);
        xAxis.setGridColor(R.color.bt_text_color);
        xAxis.mLabelWidth = 10;

        // 不允许拖拽
        mRateChart.setDragEnabled(false);
        // 不允许缩放
        mRateChart.setScaleEnabled(false);
        // 不绘制右侧Y轴标签文字
        mRateChart.getAxisRight().setEnabled(false);
        // 不绘制左侧Y轴标签文字
        mRateChart.getAxisLeft().setEnabled(false);
        // 隐藏图例
        mRateChart.getLegend().setEnabled(false);
        // 动画
        mRateChart.animateXY(1000, 1000);
        // 不绘制描述文字
        Description description = mRateChart.getDescription();
        description.setText("");
    }

    private void setRateChatData(List<HeartRate> list) {
        // With no readings, the bar chart is hidden and the empty text is shown in its place; the
        // header still gets called and shows zeros.
        if (list == null || list.size() == 0) {
            mRateChart.setVisibility(View.GONE);
            mRateEmpty.setVisibility(View.VISIBLE);
            return;
        }
        // 如果有效集合已经排过序，这里要reverse一下
        Collections.reverse(list);

        mRateChart.setVisibility(View.VISIBLE);
        mRateEmpty.setVisibility(View.GONE);

        // 先计算出数据有多少条，然后根据最大条数填充数据
        final int defaultSize = 6;
        final int size = list.size();
        // The loop runs defaultSize - size + 1 times. For example, 4 readings get 3 zero entries,
        // making 7, and 6 readings get 1 entry. There are always at least 6 items, and only the
        // first 6 are read below.
        for (int i = 0; i <= (defaultSize - size); i++) {
            HeartRate item = new HeartRate();
            item.setValue(0);
            item.setTime(0);
            list.add(item);
        }

        ArrayList<BarEntry> yValues = new ArrayList<>();
        // 谱图X轴
        final ArrayList<String> xValues = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // Always exactly six bars at x 0 to 5, whatever the reading count, so the bar width stays
        // the same from day to day.
        for (int i = 0; i < 6; i++) {
            HeartRate item = list.get(i);
            long time = item.getTime();
            // Padding entries have time 0 and get an empty axis label rather than the epoch's
            // clock time.
            String date = time == 0 ? "" : dateFormat.format(time);
            xValues.add(date);
            yValues.add(new BarEntry(i, item.getValue()));
        }
        mRateChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axisBase) {
                // The bars sit at x 0 to 5, and the axis value is cast to an index into xValues,
                // the HH:mm label built for that bar.
                return xValues.get((int) v);
            }
        });

        // The instance initializer of this anonymous subclass styles the data set while it is
        // being built.
        BarDataSet mBarDateSet = new BarDataSet(yValues, "") {
            {
                int primary = getResources().getColor(R.color.rate_chart_color);
                setColor(primary);
                setDrawValues(true);
                setValueTextSize(12);
                setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        // Zero bars, which come from padding or from missing values, get no number
                        // drawn above them.
                        return entry.getY() == 0 ? "" : String.valueOf((int)entry.getY());
                    }
                });
            }
        };

        List<IBarDataSet> list2 = new ArrayList<>();
        list2.add(mBarDateSet);
        BarData data = new BarData(list2);

        mRateChart.setData(data);
        mRateChart.invalidate();
    }

    private void syncFriendOxygen(String date) {
        // Blood-oxygen request, handled the same way as the heart-rate one.
        OkHttpUtils.syncFriendOxygenData(date, mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                tryDismissDialog();
                Log.e("Jxr35", "syncFriendOxygen.. onFailure.. request: " + request + ", e: " + e);
                LogUtil.log("同步朋友血氧失败");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                tryDismissDialog();
                int code = response.code();
                final String responseString = response.body().string();
                if (code != 200) {
                    LogUtil.log("同步朋友血氧失败 code = " + code);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateOxygenView(responseString);
                        }
                    });
                }
            }
        });
    }

    /**
     * Same reverse and keep-six rule as updateRateView, applied to blood-oxygen readings.
     */
    private void updateOxygenView(String json) {
        List<BloodOxygen> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                if (jo == null) {
                    break;
                }
                BloodOxygen item = new BloodOxygen();
                item.setTime(jo.optLong("time"));
                // optDouble returns NaN when "value" is missing, unlike the int parsers, which
                // fall back to 0.
                item.setValue((float)jo.optDouble("value"));
                list.add(item);
            }
        } catch (JSONException e) {

        }

        // 将最新的数据展示在图表最右侧
        Collections.reverse(list);
        // 保留最近6条数据，将其展示在图表上
        if (list.size() > 6) {
            list = list.subList(0, 6);
        }

        updateOxygenChart(list);
        updateOxygenHeader(list);
    }

    /**
     * 更新谱图
     */
    private void updateOxygenChart(List<BloodOxygen> list) {
        initOxygenChartView();
        // Same axis setup as the heart-rate chart, reapplied and re-animated on every update.
        setOxygenChatData(list);
    }

    /**
     * 初始化布局
     */
    private void initOxygenChartView() {
        XAxis xAxis = mOxygenChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);// 是否绘制坐标轴标签
        xAxis.setDrawGridLines(false); // 绘制网格线
        xAxis.setAxisLineColor(R.color.bt_text_color);
        xAxis.setAxisLineWidth(1.0f);
        xAxis.setGridColor(R.color.bt_text_color);
        xAxis.mLabelWidth = 10;

        // 不允许拖拽
        mOxygenChart.setDragEnabled(false);
        // 不允许缩放
        mOxygenChart.setScaleEnabled(false);
        // 不绘制右侧Y轴标签文字
        mOxygenChart.getAxisRight().setEnabled(false);
        // 不绘制左侧Y轴标签文字
        mOxygenChart.getAxisLeft().setEnabled(false);
        // 隐藏图例
        mOxygenChart.getLegend().setEnabled(false);
        // 动画
        mOxygenChart.animateXY(1000, 1000);
        // 不绘制描述文字
        Description description = mOxygenChart.getDescription();
        description.setText("");
    }

    private void setOxygenChatData(List<BloodOxygen> list) {
        if (list == null || list.size() == 0) {
            mOxygenChart.setVisibility(View.GONE);
            mOxygenEmpty.setVisibility(View.VISIBLE);
            return;
        }

        // 如果有效集合已经排过序，这里要reverse一下
        Collections.reverse(list);

        mOxygenChart.setVisibility(View.VISIBLE);
        mOxygenEmpty.setVisibility(View.GONE);

        // 先计算出数据有多少条，然后根据最大条数填充数据
        final int defaultSize = 6;
        final int size = list.size();
        // Same padding as setRateChatData: defaultSize - size + 1 zero entries, of which only the
        // first six items are read.
        for (int i = 0; i <= (defaultSize - size); i++) {
            BloodOxygen item = new BloodOxygen();
            item.setValue(0);
            item.setTime(0);
            list.add(item);
        }

        ArrayList<BarEntry> yValues = new ArrayList<>();

        // 谱图X轴
        final ArrayList<String> xValues = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        for (int i = 0; i < 6; i++) {
            BloodOxygen item = list.get(i);
            long time = item.getTime();
            String date = time == 0 ? "" : dateFormat.format(time);
            xValues.add(date);
            yValues.add(new BarEntry(i, item.getValue()));
        }

        mOxygenChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase axisBase) {
                return xValues.get((int) v);
            }
        });

        BarDataSet mBarDateSet = new BarDataSet(yValues, "") {
            {
                int primary = getResources().getColor(R.color.oxygen_chart_color);
                setColor(primary);
                setDrawValues(true);
                setValueTextSize(12);
                setValueFormatter(new IValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        // Every bar, padding included, is labelled with its whole-number value and
                        // a percent sign, so an empty bar shows "0%".
                        return String.valueOf((int)entry.getY() + "%");
                    }
                });
            }
        };

        List<IBarDataSet> list2 = new ArrayList<>();
        list2.add(mBarDateSet);
        BarData data = new BarData(list2);

        mOxygenChart.setData(data);
        mOxygenChart.invalidate();
    }

    private void updateOxygenHeader(List<BloodOxygen> list) {
        int highestOxygen = 0;
        int lowestOxygen = 0;
        // 平均血氧
        int averageOxygen = 0;
        int sum = 0;
        int size = 0;

        if (list != null) {
            for (BloodOxygen item : list) {
                if (item.getValue() > 0) {
                    size++;
                }

                // The compound assignment casts to int after each addition, so each reading's
                // fraction is dropped. For example, 97.6 and 98.4 give a sum of 97 and then 195,
                // and an average of 97.
                sum += item.getValue();

                if (highestOxygen < item.getValue()) {
                    // Highest and lowest are stored as truncated ints, so 98.9 is shown as 98.
                    highestOxygen = (int)item.getValue();
                }

                if ((lowestOxygen == 0 || lowestOxygen > item.getValue()) && item.getValue() > 0) {
                    lowestOxygen = (int)item.getValue();
                }
            }
        }

        if (size > 0) {
            averageOxygen = sum / size;
        }

        // 显示最近6次血氧平均数值
        mAverageOxygen.setText(averageOxygen + "");
        // 显示最近6次血氧中最大数值
        mHighestOxygen.setText(highestOxygen + "");
        // 显示最近6次血氧中最小数值
        mLowestOxygen.setText(lowestOxygen + "");
    }

    private void syncFriendPressure(String date) {
        // Blood-pressure request; same counting and hand-off to the main thread.
        OkHttpUtils.syncFriendPressureData(date, mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                tryDismissDialog();
                Log.e("Jxr35", "syncFriendPressure.. onFailure.. request: " + request + ", e: " + e);
                LogUtil.log("同步朋友血压失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                tryDismissDialog();
                int code = response.code();
                final String responseString = response.body().string();
                if (code != 200) {
                    LogUtil.log("同步朋友血氧失败 code = " + code);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updatePressureView(responseString);
                        }
                    });
                }
            }
        });
    }

    private void updatePressureView(String json) {
        List<BloodPressure> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                if (jo == null) {
                    break;
                }
                BloodPressure item = new BloodPressure();
                item.setTime(jo.optLong("time"));
                // Like the oxygen parser, a missing "dbp" or "sbp" comes through as NaN from
                // optDouble.
                item.setDbp(jo.optDouble("dbp"));
                item.setSbp(jo.optDouble("sbp"));
                list.add(item);
            }
        } catch (JSONException e) {

        }

        // All readings of the day are used, with no cut to six, first for the average and then for
        // the 24-hour line chart.
        updatePressureHeader(list);
        updatePressureChartView(list);
    }

    private void updatePressureHeader(List<BloodPressure> list) {
        int dbpTotal = 0;
        int sbpTotal = 0;
        // The fields are reset so that an empty day shows 0/0 rather than the previous day's
        // figures.
        mAverageSbp = 0;
        mAverageDbp = 0;

        if (list != null) {
            for (BloodPressure item : list) {
                // The compound assignments cast the sums back to int after each addition.
                dbpTotal += item.getDbp();
                sbpTotal += item.getSbp();
            }
        }

        // Every reading is in the divisor, including zero ones; for example, readings of 120/80
        // and 130/90 show as 125/85.
        if (list != null && list.size() > 0) {
            mAverageSbp = sbpTotal / list.size();
            mAverageDbp = dbpTotal / list.size();
        }

        // 显示血压平均数值
        mAveragePressure.setText(mAverageSbp + "/" + mAverageDbp);
    }

    private void updatePressureChartView(List<BloodPressure> list) {
        List<Integer> dbpList = new ArrayList<>();
        List<Integer> sbpList = new ArrayList<>();
        List<Integer> eesList = new ArrayList<>();
        SparseArray<List<BloodPressure>> listSparseArray = getMapData(list);

        // One slot per hour, 0 to 23, with x equal to the hour. An hour with no readings gets 0,
        // so the lines drop to the axis there.
        for (int i = 0; i < 24; i++) {
            // 每小时对应的血压值
            List<BloodPressure> dbps = listSparseArray.get(i);

            if (dbps != null && dbps.size() > 0) {
                int dbp = 0;
                int sbp = 0;

                for (BloodPressure item : dbps) {
                    dbp += item.getDbp();
                    sbp += item.getSbp();
                }

                // Integer average per hour; for example, 80 and 91 at hour 8 plot as 85.
                dbpList.add(dbp / dbps.size());
                sbpList.add(sbp / dbps.size());
                eesList.add(i);
            } else {
                dbpList.add(0);
                sbpList.add(0);
            }
        }

        initPressureChart();
        setPressureChartData(dbpList, sbpList, eesList);
    }

    /**
     * Groups readings by the key from DateUtils.getHourOfDay; an empty or null list gives an empty
     * array, and every hour then plots 0.
     */
    private SparseArray<List<BloodPressure>> getMapData(List<BloodPressure> list) {
        // 按小时对血压数据分组
        SparseArray<List<BloodPressure>> sparseArray = new SparseArray<>();
        if (list == null) {
            return sparseArray;
        }

        for (BloodPressure item : list) {
            // The caller reads only keys 0 to 23, so a reading whose key falls outside that range
            // is grouped here but never drawn.
            int index = DateUtils.getHourOfDay(item.getTime());

            if (sparseArray.get(index) == null) {
                List<BloodPressure> list1 = new ArrayList<>();
                list1.add(item);
                sparseArray.put(index, list1);
            } else {
                sparseArray.get(index).add(item);
            }
        }
        return sparseArray;
    }

    private void initPressureChart() {
        // The pressure chart is made visible on every update and is not hidden for an empty day;
        // an empty day shows two flat lines at 0.
        mPressureChart.setVisibility(View.VISIBLE);
        // 不允许拖拽
        mPressureChart.setDragEnabled(false);
        // 不允许缩放
        mPressureChart.setScaleEnabled(false);
        // 如果禁止,便可以分别在x轴和y轴方向进行缩放，默认为true
        mPressureChart.setPinchZoom(true);
        // 不绘制描述文字
        mPressureChart.getDescription().setEnabled(false);

        com.github.mikephil.charting.components.XAxis xAxis = mPressureChart.getXAxis();
        // 设置X轴的位置底部
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        // 设置绘制多少个横坐标数值
        xAxis.setLabelCount(8);
        // 设置X轴坐标上数值大小
        xAxis.setTextSize(7f);
        // 设置X轴坐标上数值颜色
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));
        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                // Each axis value is shown as a whole hour, for example 8 becomes "8:00".
                return (int)value + ":00";
            }
        });

        YAxis axisLeft = mPressureChart.getAxisLeft();
        axisLeft.setTextSize(7f);
        axisLeft.setDrawZeroLine(false);
        // 设置Y轴坐标上数值颜色
        axisLeft.setTextColor(getResources().getColor(R.color.app_accent));
        // 设置将Y轴上的数值起始为0
        axisLeft.setAxisMinimum(0);
        // 绘制5个标签，第二个参数为true时强制使用该数量
        axisLeft.setLabelCount(5, true);

        YAxis axisRight = mPressureChart.getAxisRight();
        axisRight.setEnabled(false);

        com.github.mikephil.charting.components.Legend l = mPressureChart.getLegend();
        l.setEnabled(false);
    }

    private void setPressureChartData(List<Integer> dbpList, List<Integer> sbpList, List<Integer> hourList){
        ArrayList<com.github.mikephil.charting.data.Entry> dbpValues = new ArrayList<>();

        // The list index is used as the x value, so index i is hour i.
        for (int i = 0; i < dbpList.size(); i++) {
            int dbp = dbpList.get(i);
            dbpValues.add(new com.github.mikephil.charting.data.Entry(i, dbp));
        }

        ArrayList<com.github.mikephil.charting.data.Entry> sbpValues = new ArrayList<>();

        for (int i = 0; i < sbpList.size(); i++) {
            int sbp = sbpList.get(i);
            sbpValues.add(new com.github.mikephil.charting.data.Entry(i, sbp));
        }

        Log.i("Jxr35", "setPressureChartData.. dbpValues: " + dbpValues);
        Log.i("Jxr35", "setPressureChartData.. sbpValues: " + sbpValues);

        // After the first draw the two data sets are reused. Index 0 is read as diastolic and
        // index 1 as systolic, which relies on the add order in the else branch.
        if (mPressureChart.getData() != null && mPressureChart.getData().getDataSetCount() > 0) {
            LineDataSet dbpsSet = (LineDataSet) mPressureChart.getData().getDataSetByIndex(0);
            LineDataSet sbpsSet = (LineDataSet) mPressureChart.getData().getDataSetByIndex(1);
            dbpsSet.setValues(dbpValues);
            sbpsSet.setValues(sbpValues);
            mPressureChart.getData().notifyDataChanged();
            // The data object and the chart must both be told of the change so that axis ranges
            // are recomputed before invalidate.
            mPressureChart.notifyDataSetChanged();
        } else {
            // First draw: both data sets are built with their colors; value labels are off, so
            // only lines and dots show.
            LineDataSet dbpSet = new LineDataSet(dbpValues, "dbp_chart");
            dbpSet.setMode(LineDataSet.Mode.LINEAR);
            dbpSet.setColor(getResources().getColor(R.color.dbp_pressure_color));
            dbpSet.setCircleColor(getResources().getColor(R.color.dbp_pressure_color));
            dbpSet.setLineWidth(2f);
            dbpSet.setCircleRadius(3f);
            dbpSet.setDrawCircleHole(false);
            dbpSet.setDrawFilled(false);
            dbpSet.setFormLineWidth(1f);
            dbpSet.setDrawValues(false);
            dbpSet.setFormSize(15.f);
            dbpSet.setValueTextSize(9f);

            LineDataSet sbpSet = new LineDataSet(sbpValues, "sbp_chart");
            sbpSet.setMode(LineDataSet.Mode.LINEAR);
            sbpSet.setColor(getResources().getColor(R.color.sbp_pressure_color));
            sbpSet.setCircleColor(getResources().getColor(R.color.sbp_pressure_color));
            sbpSet.setLineWidth(2f);
            sbpSet.setCircleRadius(3f);
            sbpSet.setDrawCircleHole(false);
            sbpSet.setValueTextSize(9f);
            sbpSet.setDrawFilled(false);
            sbpSet.setDrawValues(false);
            sbpSet.setFormLineWidth(1f);
            sbpSet.setFormSize(15.f);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            // Diastolic must be added first and systolic second, because the reuse branch above
            // reads them back by those indexes.
            dataSets.add(dbpSet); // add the datasets
            dataSets.add(sbpSet); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            // set data
            mPressureChart.setData(data);
        }

        mPressureChart.invalidate();
    }

    private void syncFriendFatigue(String date) {
        // Fatigue request; same counting and main-thread hand-off.
        OkHttpUtils.syncFriendFatigueData(date, mFriend.getId(), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                tryDismissDialog();
                Log.e("Jxr35", "syncFriendFatigue.. onFailure.. request: " + request + ", e: " + e);
                LogUtil.log("同步朋友疲劳度失败");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                tryDismissDialog();
                int code = response.code();
                final String responseString = response.body().string();
                if (code != 200) {
                    LogUtil.log("同步朋友疲劳度失败 code = " + code);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFatigueView(responseString);
                        }
                    });
                }
            }
        });
    }

    private void updateFatigueView(String json) {
        List<Fatigue> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                if (jo == null) {
                    break;
                }
                Fatigue item = new Fatigue();
                item.setTime(jo.optLong("time"));
                // The fatigue value is read from the "score" key and defaults to 0 when absent.
                item.setValue(jo.optInt("score"));
                list.add(item);
            }
        } catch (JSONException e) {

        }

        // 将最新的数据展示在图表最右侧
        Collections.reverse(list);
        // 保留最近6条数据，将其展示在图表上
        if (list.size() > 6) {
            // Keeps six readings, as in updateRateView; setFatigueChatData reverses them back so
            // the newest ends up rightmost.
            list = list.subList(0, 6);
        }

        setFatigueChatData(list);
    }

    private void setFatigueChatData(List<Fatigue> list) {
        // No readings: the chart container is hidden and the empty text is shown instead.
        if (list == null || list.size() == 0) {
            mFatigueChartContainer.setVisibility(View.GONE);
            mFatigueEmpty.setVisibility(View.VISIBLE);
            return;
        }
        // 如果有效集合已经排过序，这里要reverse一下
        Collections.reverse(list);

        mFatigueChartContainer.setVisibility(View.VISIBLE);
        mFatigueEmpty.setVisibility(View.GONE);

        ArrayList<Double> data = new ArrayList<Double>();
        // 谱图X轴
        final ArrayList<String> xValues = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        // 先计算出数据有多少条，然后根据最大条数填充数据
        final int defaultSize = 6;
        final int size = list.size();
        // Same padding rule as the bar charts, giving at least 7 items, of which the loop below
        // reads six.
        for (int i = 0; i <= (defaultSize - size); i++) {
            Fatigue item = new Fatigue();
            item.setValue(0);
            item.setTime(0);
            list.add(item);
        }

        for (int i = 0; i < 6; i++) {
            long time = list.get(i).getTime();
            // Padding entries have time 0 and get an empty label.
            String date = time == 0 ? "" : dateFormat.format(time);
            xValues.add(date);

            int value = list.get(i).getValue();
            // Scores become two plot levels: anything from 1 to 69 plots at 16, and 70 or more
            // plots at 85. Zero and padding entries are skipped, so data can hold fewer than 6
            // points while xValues always holds 6; for example, scores 65, 0 and 90 give points 16
            // and 85.
            if (value > 0) {
                if (value < 70) {
                    data.add(16d);
                } else {
                    data.add(85d);
                }
            }
        }
        // A new view is built for every update, drawing the points against the fixed arguments 100
        // and 0.
        LineGraphicView singleLineGraphic = new LineGraphicView(this);
        singleLineGraphic.setBackgroundResource(R.mipmap.ic_fatigue_chart_background);
        singleLineGraphic.setData(data, xValues, 100, 0);

        // The old view is removed first, so the container never holds more than one chart.
        mFatigueChartContainer.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFatigueChartContainer.addView(singleLineGraphic, layoutParams);
    }

    /**
     * Scrolls the strip so that item n sits at the left edge with no offset, and then sets
     * stack-from-end on the same layout manager.
     */
    public static void moveToPosition(RecyclerView mRecyclerView, int n) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(n, 0);
        layoutManager.setStackFromEnd(true);
    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                FriendHealthInfoActivity.this.finish();
            }

            @Override
            public void onRightImageClick() {
                // The right title-bar image opens the friend's info screen for the same Friend
                // object.
                FriendInfoActivity.showFriendInfo(FriendHealthInfoActivity.this, mFriend);
            }
        });
        mScrollView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only once scrolling has fully stopped, so a fling triggers a single reload
                // rather than one per frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View preChild = mScrollView.getChildAt(0);
                    View lastChild = mScrollView.getChildAt(mScrollView.getChildCount() - 1);

                    // These are adapter layout positions of the outermost visible cells, not child
                    // indexes.
                    int firstItemPosition = mScrollView.getChildLayoutPosition(preChild);
                    int lastItemPosition = mScrollView.getChildLayoutPosition(lastChild);
                    // When the visible cells span at least five positions, the first one is
                    // snapped to the left edge before the day is chosen.
                    if ((lastItemPosition - firstItemPosition) >= 5) {
                        moveToPosition(mScrollView, firstItemPosition);
                        // 首个日期显示超过一半时选中它，否则选中下一个
                        if (preChild.getRight() > (mSingleDateWidth / 2)) {
                            // The day offset is position minus mDayTotal; for example, with
                            // mDayTotal 30 and position 27, updateView asks getDaysAgoDate for 27
                            // - 30 + 3, which is 0.
                            updateScrollView(firstItemPosition, firstItemPosition - mDayTotal);
                        } else {
                            updateScrollView(firstItemPosition + 1, firstItemPosition + 1 - mDayTotal);
                        }
                    } else {
                        // With fewer than five positions between the first and last visible cells,
                        // the first visible cell is chosen without the half-width check.
                        updateScrollView(firstItemPosition, firstItemPosition - mDayTotal);
                    }
                }
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteFriendEvent event) {
        // Another screen may delete a friend; this screen closes only when the deleted id is the
        // one it is showing.
        if (mFriend.getId() == event.id) {
            finish();
        }
    }
}
