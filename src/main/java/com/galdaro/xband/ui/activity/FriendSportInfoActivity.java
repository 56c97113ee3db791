/*
 * Shows one friend's activity for today: total steps, calories, distance and sport time, plus a
 * line chart of steps per hour. showFriendSport puts the Friend in the launch intent, and initData
 * reads it back. When the friend's id matches the signed-in user, the figures come from AppConfig
 * and today's local StepDetails record. Otherwise syncFriendInfo requests them through OkHttpUtils
 * and posts the view updates with runOnUiThread. Both paths fill the shared mFriendInfo holder
 * before calling updateTodayView and updateChartView, which read from it. A rank index of 0 to 2
 * picks a medal image; any other value hides it.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.Friend;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.db.dal.StepDetailsDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.CircleImageView;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.DataUtil;
import com.galdaro.xband.utils.DateUtils;
import com.galdaro.xband.utils.LogUtil;
import com.galdaro.xband.utils.MetricChangeUtil;
import com.galdaro.xband.utils.NetworkUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendSportInfoActivity extends HomeBaseActivity {

    /**
     * Extra key written by showFriendSport and read by initData; the two must use the same key for
     * the Friend to arrive.
     */
    private static final String FRIEND_ENTITY = "friend_entity";

    /**
     * Static launcher for this screen; the Friend travels as a serializable extra, which initData
     * reads back with getSerializableExtra.
     */
    public static void showFriendSport(Context context, Friend friend) {
        Intent intent = new Intent(context, FriendSportInfoActivity.class);
        intent.putExtra(FRIEND_ENTITY, friend);
        context.startActivity(intent);
    }

    /**
     * Filled either from local storage or from the network response, then read by updateTodayView;
     * the hourly list is only used on the network path.
     */
    private FriendSportInfo mFriendInfo = new FriendSportInfo();

    private TextView mName;
    private TextView mUpdateTime;
    private TextView mId;
    private TextView mStep;
    private TextView mCalorie;
    private TextView mDistance;
    private TextView mDistanceUnit;
    private TextView mTime;
    private CircleImageView mIcon;
    private LineChart mSportChart;
    private ImageView mRankIcon;

    private Friend mFriend;
    private int mRankIndex;

    @Override
    public void initUI() {
        mPageName = getClass().getSimpleName();
        setContentView(R.layout.activity_friend_sport);
        mName = (TextView) findViewById(R.id.friend_name);
        mUpdateTime = (TextView) findViewById(R.id.update_time);
        mId = (TextView) findViewById(R.id.friend_id);
        mStep = (TextView) findViewById(R.id.step_count);
        mCalorie = (TextView) findViewById(R.id.calorie_count);
        mDistance = (TextView) findViewById(R.id.distance_count);
        mTime = (TextView) findViewById(R.id.time_count);
        mIcon = (CircleImageView) findViewById(R.id.friend_icon);
        mSportChart = (LineChart) findViewById(R.id.step_chart);
        mRankIcon = (ImageView) findViewById(R.id.rank_logo);
        mDistanceUnit = (TextView) findViewById(R.id.distance_unit);
    }

    @Override
    public void initData() {
        if (getIntent() != null) {
            // Reads the Friend stored under FRIEND_ENTITY by showFriendSport.
            mFriend = (Friend) getIntent().getSerializableExtra(FRIEND_ENTITY);
        }
        ImageLoader.getInstance().displayImage(mFriend.getPhoto(), mIcon, mImageOptions);
        // The label is a full-width colon after "ID" followed by the numeric id.
        mId.setText("ID：" + mFriend.getId());

        // Name priority: the remark name first, then the account name, and the fixed text "Qwatch"
        // when both are empty or null.
        if (!TextUtils.isEmpty(mFriend.getMarkName())) { //显示好友名称
            mName.setText(mFriend.getMarkName());
        } else if (!TextUtils.isEmpty(mFriend.getName())) {
            mName.setText(mFriend.getName());
        }else{
            mName.setText("Qwatch");
        }
        // Sex 0 picks the man indicator and any other value the woman indicator. Bounds must be
        // set because setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing
        // without them.
        Drawable drawable = getResources().getDrawable(mFriend.getSex() == 0 ? R.mipmap.ic_man_indicator : R.mipmap.ic_woman_indicator);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mName.setCompoundDrawables(null, null, drawable, null);

        // Own data is read locally with no network call, so the figures match what the band last
        // synced.
        if (mFriend.getId() == AppConfig.getUserId()) { // 如果是本人
            mFriendInfo.calorie = AppConfig.getTodayCalorie();
            mFriendInfo.step = AppConfig.getTodayStep();
            mFriendInfo.distance = AppConfig.getTodayDistance();
            mFriendInfo.sportTime = AppConfig.getTodayTime();
            mFriendInfo.updateTime = AppConfig.getSyncBleSportTime();
            // getDaysAgoDate(0) gives today's key; DataUtil.getHourStep turns that record into the
            // list that the chart plots.
            StepDetails todayStep = new StepDetailsDAL().query(DateUtils.getDaysAgoDate(0));
            // The assignments above must run first, because updateTodayView reads only
            // mFriendInfo.
            updateTodayView();
            updateChartView(DataUtil.getHourStep(todayStep));
        } else {  //如果不是本人 从网络获取数据
            syncFriendInfo();
        }

        // Rank 0, 1 and 2 map to the first, second and third medal images; any other value,
        // including a negative one, hides the icon.
        int rankIndex = mFriend.getRankIndex();
        if (rankIndex == 0) {
            mRankIcon.setImageResource(R.drawable.friend_ic_one);
        } else if (rankIndex == 1) {
            mRankIcon.setImageResource(R.drawable.friend_ic_two);
        } else if (rankIndex == 2) {
            mRankIcon.setImageResource(R.drawable.friend_ic_three);
        } else {
            mRankIcon.setVisibility(View.GONE);
        }
    }

    private void updateTodayView() {
        // The stored distance is divided by 1000 before MetricChangeUtil.getDistanceValue converts
        // it. The result is rounded half-up to two places, so a converted 3.456 shows as 3.46.
        double actDistance = MetricChangeUtil.getDistanceValue((double) mFriendInfo.distance / 1000);
        BigDecimal bdKilometre = new BigDecimal(actDistance).setScale(2, RoundingMode.HALF_UP);
        double fKilometre = bdKilometre.doubleValue();
        // A zero distance shows the "- -" placeholder instead of 0.0; the time, step and calorie
        // fields below follow the same rule.
        mDistance.setText(mFriendInfo.distance != 0 ? (fKilometre + "") : "- -");
        // System unit 0 selects the kilometre label and any other value the mile label. The label
        // is set even when the value shows the placeholder.
        if (AppConfig.getSystemUnit() == 0) {
            mDistanceUnit.setText(R.string.unit_km);
        } else {
            mDistanceUnit.setText(R.string.unit_mile);
        }

        // sportTime is divided by 60 with integer division, so 125 shows "2". Values from 1 to 59
        // show "0", because only an exact zero gets the placeholder.
        mTime.setText(mFriendInfo.sportTime != 0 ? (mFriendInfo.sportTime / 60 + "") : "- -");
        mStep.setText(mFriendInfo.step != 0 ? (mFriendInfo.step + "") : "- -");

        // Calories are divided by 1000 as a float before DataUtil.getPercent formats them; for
        // example, 2500 is passed as 2.5.
        String mCalories = DataUtil.getPercent((float) mFriendInfo.calorie / 1000);
        mCalorie.setText(mFriendInfo.calorie != 0 ? (mCalories + "") : "- -");
    }

    //从网络更新好友的运动数据
    private void syncFriendInfo() {
        // Without a network, only a toast is shown; no request is made and the views keep their
        // layout contents.
        if (NetworkUtil.isNetworkConnected(this)) {
            showMyDialog();
            // Views are touched only inside the runOnUiThread blocks below, and the progress
            // dialog is dismissed on both failure and response.
            OkHttpUtils.getFriendInfoStep(mFriend.getId(), new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // On failure, nothing is drawn and mFriendInfo keeps its previous values.
                    dismissMyDialog();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    dismissMyDialog();
                    int code = response.code();
                    // The body is read once as a string and reused for both logging and parsing.
                    String resultStr = response.body().string();
                    LogUtil.logJson(resultStr);
                    if (code == 200) {
                        try {
                            JSONObject result = new JSONObject(resultStr);
                            // getJSONObject throws when "today-stat" is missing, which jumps to
                            // the catch below. optInt yields 0 for missing keys, so those fields
                            // show the placeholder.
                            JSONObject todayStat = result.getJSONObject("today-stat");
                            mFriendInfo.distance = todayStat.optInt("mile");
                            mFriendInfo.step = todayStat.optInt("count");
                            mFriendInfo.calorie = todayStat.optInt("calorie");
                            mFriendInfo.sportTime = todayStat.optInt("time");

                            List<Integer> steps = new ArrayList<>();
                            // optJSONArray returns null when "data" is absent, in which case the
                            // loop is skipped and the hourly list stays empty.
                            JSONArray dataArray = todayStat.optJSONArray("data");
                            for (int i = 0; dataArray != null && i < dataArray.length(); i++) {
                                LogUtil.log("i = " + dataArray.getInt(i));
                                steps.add(dataArray.getInt(i));
                            }
                            // The list is stored before posting because the runnable reads it from
                            // mFriendInfo, not from the local variable.
                            mFriendInfo.steps = steps;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateTodayView();
                                    updateChartView(mFriendInfo.steps);
                                }
                            });
                        } catch (JSONException e) {
                            // On a parse error, only the stack trace is printed. Fields already
                            // assigned keep their new values, but no view update is posted.
                            e.printStackTrace();
                        }
                    } else {
                        // Any status other than 200 zeroes every total and builds 24 zero hours,
                        // so each field shows "- -" and the chart draws a flat line.
                        mFriendInfo.distance = 0;
                        mFriendInfo.step = 0;
                        mFriendInfo.calorie = 0;
                        mFriendInfo.sportTime = 0;
                        final List<Integer> steps = new ArrayList<>();
                        for (int i = 0; i < 24; i++) {
                            steps.add(0);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateTodayView();
                                updateChartView(steps);
                            }
                        });
                    }
                }
            });
        } else {
            showToast(R.string.personal_center_081);
        }
    }

    @Override
    public void initListener() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick() {
                finish();
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Reapplies the axis, legend and interaction settings on every call, then hands the list to
     * initChatData to build or refresh the data set.
     */
    private void updateChartView(List<Integer> steps) {
        mSportChart.setVisibility(View.VISIBLE);
        mSportChart.setDragEnabled(false);
        mSportChart.setScaleEnabled(false);
        mSportChart.setPinchZoom(true);
        mSportChart.getDescription().setEnabled(false);

        XAxis xAxis = mSportChart.getXAxis();
        //将X轴此位置于底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置X轴最多可绘制的Label
        xAxis.setLabelCount(8);
        //设置X轴字号
        xAxis.setTextSize(7f);
        xAxis.setTextColor(getResources().getColor(R.color.app_accent));

        // Each x value is an hour index set by initChatData, truncated to an int; 13.0 shows as
        // "13:00".
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return ((int) value) + ":00";
            }
        });

        YAxis yLAxis = mSportChart.getAxisLeft();
        yLAxis.setTextSize(7f);
        yLAxis.setTextColor(getResources().getColor(R.color.app_accent));
        yLAxis.setDrawZeroLine(false);
        //设置Y轴刻度最小值
        yLAxis.setAxisMinimum(0f);
        //设置Y轴grid的数量
        yLAxis.setLabelCount(5, true);
        //关闭右侧Y轴
        mSportChart.getAxisRight().setEnabled(false);
        //关闭图例
        mSportChart.getLegend().setEnabled(false);
        // Passing the list size as the count makes initChatData read every element. Each entry's x
        // equals its position in the list.
        initChatData(steps.size(), steps);
    }

    /**
     * Builds one Entry per hour and either refreshes the chart's existing data set or creates a
     * styled one. It then labels only the points that hold the day's maximum.
     */
    private void initChatData(int count, List<Integer> steps) {

        // The maximum starts at 0, so an empty or all-zero list gives 0, and every zero point then
        // matches and shows "0".
        int maxStep = 0;
        for (Integer step : steps) {
            maxStep = Math.max(maxStep, step);
        }

        ArrayList<Entry> yVals = new ArrayList<>();

        int item;
        // The count must not exceed steps.size(), or get throws; updateChartView passes exactly
        // the size.
        for (int i = 0; i < count; i++) {
            item = steps.get(i);
            yVals.add(new Entry(i, item));
        }

        // When the chart already holds data, only its values are replaced. Both the data and the
        // chart are notified so the axis ranges are recomputed from the new points.
        if (mSportChart.getData() != null && mSportChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) mSportChart.getData().getDataSetByIndex(0)).setValues(yVals);
            mSportChart.getData().notifyDataChanged();
            mSportChart.notifyDataSetChanged();
        } else {
            LineDataSet set = new LineDataSet(yVals, "sport_chart");
            //设置线的模式
            set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set.setColor(getResources().getColor(R.color.sport_chart_color));
            //设置线上点的颜色
            set.setCircleColor(getResources().getColor(R.color.sport_chart_color));
            set.setLineWidth(2f);
            set.setCircleRadius(3f);
            //设置不要中间的孔
            set.setDrawCircleHole(false);
            //设置值上字体的大小
            set.setValueTextSize(9f);
            set.setDrawFilled(true);
            //设置图例的大小
            set.setFormLineWidth(1f);
            set.setFormSize(15.f);
            set.setDrawValues(true);

            // API 18 and above use the gradient drawable for the area under the line; older
            // versions fall back to a solid fill colour.
            if (Build.VERSION.SDK_INT >= 18) {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.dr_hey_sport_chart_bg);
                set.setFillDrawable(drawable);
            } else {
                set.setFillColor(getResources().getColor(R.color.sport_chart_color));
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            mSportChart.setData(data);
        }

        // 只显示最大步数的值
        final int finalMaxStep = maxStep;
        // The formatter is set again on every call and captures this call's maximum. For steps
        // [10, 40, 40, 5], both 40 points show "40" and the others show nothing.
        for (ILineDataSet dataSet : mSportChart.getLineData().getDataSets()) {
            ((LineDataSet) dataSet).setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    if (entry.getY() == finalMaxStep) {
                        return finalMaxStep + "";
                    }
                    return "";
                }
            });

        }
        // Forces a redraw so the new values and formatter appear at once.
        mSportChart.invalidate();
    }

    /**
     * Plain public holder with no accessors, shared between the local and network paths and the
     * view updaters.
     */
    public static class FriendSportInfo {
        public List<Integer> steps = new ArrayList<>(); //每小时步数数据
        public int step; //总步数
        public int calorie; //总卡路里
        public int distance; //总距离
        public int sportTime; //总时间
        public long updateTime; // 更新时间
    }
}
