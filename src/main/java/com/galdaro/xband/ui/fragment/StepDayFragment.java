/*
 * Shows one day of step history: totals for steps, distance, calories and active time, plus a line
 * chart of steps per hour. The activity calls update with an index, and the fragment turns it into
 * a day offset. Loading runs on an io thread, where StepDetailsDAL queries by the date string for
 * that offset. The result comes back on the main thread and goes to onLoadComplete, which draws
 * the chart and then fills the total views. If update arrives before initData has created the DAL,
 * the index is parked in mDataIndex and onResume replays it.
 */
package com.galdaro.xband.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 单日历史数据fragment
 */

public class StepDayFragment extends HomeBaseFragment
{
	//步数，距离，卡路里的布局
	private ViewGroup mStepResult, mDistanceResult, mCalorieResult;
	private ImageView mDistanceIcon, mCalorieIcon;
	private TextView mDistanceText, mCalorieText;
	//显示数量的控件
	private TextView mStepCount, mDistanceCount, mCalorieCount, mTimeCount;
	private TextView mDistanceSymbol, mCalorieSymbol; //单位

	/**
	 * The chart is reused for every load: the first load builds its only data set, and later loads
	 * replace that set's values.
	 */
	private LineChart mStepChart;

	private int mTotalStep; //总步数
    /**
     * Summed from the record's miles array, or taken from AppConfig for today; bindDistanceView
     * divides it by 1000 for the displayed count.
     */
    private float mTotalDistance; //总路程
    private float mTotalCalorie; //卡路里
    /**
     * Adds the record's interval once for each slot that has steps; bindTimeView treats the sum as
     * seconds.
     */
    private int mTotalTime; //时长
	private int mCurrentIndex; //距今天的天数，0为今天
	private int mDataIndex = 100; //初始化完成前收到的待加载index，100表示没有待加载的数据
    /**
     * Stays null until initData runs, and update uses that null to decide whether to defer
     * loading.
     */
    private StepDetailsDAL mStepDetailsDAL;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		mPageName = this.getClass().getSimpleName();
		View view = inflater.inflate(R.layout.fragment_step_day_history, container, false);
		initUIView(view);
		return view;
	}

	private void initUIView(View view) {
		mStepCount = (TextView) view.findViewById(R.id.step_count);
		mDistanceCount = (TextView) view.findViewById(R.id.distance_count);
		mCalorieCount = (TextView) view.findViewById(R.id.calorie_count);
		mTimeCount = (TextView) view.findViewById(R.id.time_count);
		mStepChart = (LineChart) view.findViewById(R.id.step_history_chart);

		mStepResult = (ViewGroup) view.findViewById(R.id.step_result);
		mDistanceResult = (ViewGroup) view.findViewById(R.id.distance_result);
		mCalorieResult = (ViewGroup) view.findViewById(R.id.calorie_result);
		mDistanceSymbol = (TextView) view.findViewById(R.id.distance_symbol);
		mCalorieSymbol = (TextView) view.findViewById(R.id.calorie_symbol);
		mDistanceIcon = (ImageView) view.findViewById(R.id.distance_result_icon);
		mCalorieIcon = (ImageView) view.findViewById(R.id.calorie_result_icon);
		mDistanceText = (TextView) view.findViewById(R.id.distance_result_text);
		mCalorieText = (TextView) view.findViewById(R.id.calorie_result_text);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initData() {
		mStepDetailsDAL = new StepDetailsDAL();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Replays an index that update stored because the DAL did not exist yet; update then
		// resets mDataIndex so the replay happens once.
		if(mDataIndex != 100){
			update(mDataIndex);
		}
	}

    public void doShare(ShareUtil shareUtil) {
	}

	@Override
	protected void processClick(View v) {

	}

	/**
	 * 被Activity调用时刷新数据
	 *
	 * @param dataIndex 数据索引，加3后为距今天的天数
	 */
	public void update(int dataIndex) {
		Log.i("Jxr35", "update.. dataIndex: " + dataIndex);
		// The stored day offset is the passed index plus 3, so an index of -3 selects today
		// (offset 0) and -4 selects yesterday; getDaysAgoDate receives this offset.
		mCurrentIndex = dataIndex + 3;
		// initData has not run yet, so the request is kept and loading waits for onResume.
		if (mStepDetailsDAL == null) {
			mDataIndex = dataIndex;
			return;
		}
		// Clears the pending marker so a later onResume does not reload the same day again.
		mDataIndex = 100;
		loadLocalStepData();
	}

	//获取本地数据,并显示
	private void loadLocalStepData() {
		// subscribeOn moves the query onto an io thread, and observeOn delivers the single result
		// back on the main thread, where the views are touched.
		Observable.create(new ObservableOnSubscribe<StepDetails>()
		{
			@Override
			public void subscribe(ObservableEmitter<StepDetails> subscriber) throws Exception
			{
				StepDetails details = doRealLoad();
				// RxJava 2 does not accept null in onNext, so a missing record is sent as a
				// placeholder object and mapped back to null in the consumer.
				if (null == details) {
					//没有数据时用id为-100的对象代替
					details = new StepDetails(Long.valueOf(-100));
				}
				subscriber.onNext(details);
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<StepDetails>()
		{
			@Override
			public void accept(StepDetails data) throws Exception
			{
				// The fragment may have been detached while the query ran; without an activity,
				// the resources and views are not updated.
				if (getActivity() == null) return;
				// Turns the -100 placeholder back into null, so onLoadComplete draws an empty day
				// with zero totals.
				if (null != data && data.getId().longValue() == -100L) {
					onLoadComplete(null);
				} else {
					onLoadComplete(data);
				}
			}
        }, new Consumer<Throwable>()
		{
			@Override
			public void accept(Throwable throwable) throws Exception
			{
				// A failed query is only logged, and the views keep whatever the previous load
				// showed.
				Log.e("Jxr35", "loadLocalStepData failed", throwable);
			}
        });
	}

	//获取本地数据
	private StepDetails doRealLoad() {
		// mCurrentIndex is the day offset set by update, so an offset of 0 queries today's record.
		String date = DateUtils.getDaysAgoDate(mCurrentIndex);
		Log.i("Jxr35", "==========【date】; " + date);
		StepDetails details = mStepDetailsDAL.query(date);
		return details;
	}


	private void onLoadComplete(StepDetails result) {
		// The chart is drawn before the totals; for a day without a record, DataUtil.getHourStep
		// receives null.
		updateChartView(DataUtil.getHourStep(result));
		updateView(result);
	}


	//更新View
	private void updateView(StepDetails result) {
        //总步数
        mTotalStep = 0;
        //总路程
        mTotalDistance = 0f;
        //卡路里
        mTotalCalorie = 0f;
        //总时长
        mTotalTime = 0;

        // An empty index string means the record has no slots, and all four totals stay at zero.
        if (result != null && !TextUtils.isEmpty(result.getIndex())) {
            // The four strings are parsed into parallel arrays, and the loop runs over the index
            // length, so counts, miles and calories each need at least that many elements.
            int[] index = StringUtils.stringToIntArray(result.getIndex());
            int[] steps = StringUtils.stringToIntArray(result.getCounts());
            float[] miles = StringUtils.stringToFloatArray(result.getMiles());
            float[] calories = StringUtils.stringToFloatArray(result.getCalories());
            for (int i = 0; i < index.length; i++) {
                mTotalDistance += miles[i];
                mTotalCalorie += calories[i];
                mTotalStep += steps[i];
                // Only slots with steps count as active time: with an interval of 300 and three
                // such slots, the total is 900.
                if (steps[i] > 0) {
                    mTotalTime += result.getInterval();
                }
            }
        }

        // The stored calorie values are scaled down by 1000: a summed 52000 becomes 52.
        mTotalCalorie = mTotalCalorie / 1000f;

        // For today, the record's sums are replaced with AppConfig's running totals, and
        // AppConfig's calorie value gets the same division by 1000.
        if (mCurrentIndex == 0) {
            //当查看当天的数据时，大表的数据以AppConfig中存储的为准
            mTotalStep = AppConfig.getTodayStep();
            mTotalDistance = AppConfig.getTodayDistance();
            mTotalCalorie = AppConfig.getTodayCalorie() / 1000f;
            mTotalTime = AppConfig.getTodayTime();
        }
        bindStepView(mTotalStep);
        bindDistanceView(mTotalDistance);
        bindCalorieView(mTotalCalorie);
        bindTimeView(mTotalTime);
	}

	//路程
    private void bindDistanceView(float totalDistance) {
        // getString needs an attached context, so a detached fragment skips the distance binding.
        if (getActivity() == null) return;
        double value = totalDistance;
        //小于8.6，隐藏
        if (value < 8.6) {
            mDistanceResult.setVisibility(View.GONE);
            mDistanceSymbol.setVisibility(View.GONE);
        } else {
            mDistanceResult.setVisibility(View.VISIBLE);
            mDistanceSymbol.setVisibility(View.VISIBLE);
        }
        //100内显示篮球场
        if (totalDistance <= 100 && value >= 8.6) {
            // Worked example: a distance of 43 gives 43 / 86 = 0.5, rounded half-up to one
            // decimal.
            double d = new BigDecimal(value / 86).setScale(1, RoundingMode.HALF_UP).doubleValue();
            String str = String.format(getString(R.string.x_sport_004), d + "");
            mDistanceText.setText(str);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_basketball);
        }//100-10000内显示足球场
        else if (totalDistance > 100 && totalDistance <= 10000) {
            // Worked example: 2000 gives 2000 / 400 = 5.0.
            double d = new BigDecimal(value / 400).setScale(1, RoundingMode.HALF_UP).doubleValue();
            String str = String.format(getString(R.string.x_sport_005), d + "");
            mDistanceText.setText(str);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_football);
        }//10000-500000内显示马拉松
        else if (totalDistance > 10000 && totalDistance <= 500000) {
            // Worked example: 21097.5 becomes 21.0975 after dividing by 1000, and 21.0975 / 42.195
            // = 0.5.
            double dis = value / 1000;
            //路程
            double d = new BigDecimal(dis / 42.195).setScale(1, RoundingMode.HALF_UP).doubleValue();
            String str = String.format(getString(R.string.x_sport_006), d + "");
            mDistanceText.setText(str);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_marathon);
        } else { //大于500000显示台湾
            double dis = value / 1000;
            //路程
            double d = new BigDecimal(dis / 1600).setScale(1, RoundingMode.HALF_UP).doubleValue();
            String str = String.format(getString(R.string.x_sport_007), d + "");
            mDistanceText.setText(str);
            mDistanceIcon.setImageResource(R.mipmap.ic_distance_taiwan);
        }
        //显示到界面上
        mDistanceCount.setText(MetricChangeUtil.getCurrentValueString(getContext(),2, value/1000));
    }

    private void bindCalorieView(float totalCalorie) {
        double value = totalCalorie;
        //小于8.3，隐藏
        if (value < 8.3) {
            mCalorieResult.setVisibility(View.GONE);
            mCalorieSymbol.setVisibility(View.GONE);
        } else {
            mCalorieResult.setVisibility(View.VISIBLE);
            mCalorieSymbol.setVisibility(View.VISIBLE);
        }
        // An exception while formatting or setting the text is printed and swallowed, so the
        // calorie views keep their previous content.
        try {
            //200内显示青苹果
            if (totalCalorie <= 200 && value >= 8.3) {
                // Worked example: 41.5 / 83 = 0.5.
                double d = new BigDecimal(value / 83).setScale(1, RoundingMode.HALF_UP).doubleValue();
                String str = String.format(getString(R.string.x_sport_008), d + "");
                mCalorieText.setText(str);
                mCalorieIcon.setImageResource(R.mipmap.ic_calorie_apple);
            }//200-1500内显示鸡腿
            else if (totalCalorie > 200 && totalCalorie <= 1500) {
                double dis = value;
                // Worked example: 300 / 150 = 2.0.
                double d = new BigDecimal(dis / 150).setScale(1, RoundingMode.HALF_UP).doubleValue();
                String str = String.format(getString(R.string.x_sport_009), d + "");
                mCalorieText.setText(str);
                mCalorieIcon.setImageResource(R.mipmap.ic_calorie_drumstick);
            }//1500-20000内显示牛
            else if (totalCalorie > 1500 && totalCalorie <= 20000) {
                double dis = value;
                // Worked example: 2500 / 1250 = 2.0.
                double d = new BigDecimal(dis / 1250).setScale(1, RoundingMode.HALF_UP).doubleValue();
                String str = String.format(getString(R.string.x_sport_010), d + "");
                mCalorieText.setText(str);
                mCalorieIcon.setImageResource(R.mipmap.ic_calorie_beef);
            } else { //大于20000显示车
                double dis = value;
                // The divisor is large: 30000 / 945000 is about 0.03, which rounds half-up to 0.0.
                double d = new BigDecimal(dis/ 945000).setScale(1, RoundingMode.HALF_UP).doubleValue();
                String str = String.format(getString(R.string.x_sport_011), d + "");
                mCalorieText.setText(str);
                mCalorieIcon.setImageResource(R.mipmap.ic_calorie_car);
            }
            // Rounds half-up to one decimal: 52.25 shows as 52.3, followed by the kcal unit
            // string.
            double averageCal = new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).doubleValue();
            mCalorieCount.setText(averageCal + getString(R.string.unit_kcal));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindStepView(int totalStep) {
        //步数
        mStepCount.setText(String.valueOf(totalStep));
        //本地存储的目标值
        if (totalStep < AppConfig.getSportTarget()) {
            mStepResult.setVisibility(View.GONE);
        } else {
            mStepResult.setVisibility(View.VISIBLE);
        }

    }

    private void bindTimeView(int totalTime) {
        // The total is split into seconds-based parts: 5430 gives hour 1 and minute 90 % 60 = 30,
        // and the leftover 30 seconds are dropped.
        int hour = totalTime / (60 * 60);
        int minute = totalTime / 60 % 60;
        //分钟
        String minuteText = String.format(getString(R.string.unit_minute_time), minute + "");
        // Under an hour only the minute text is shown, so a total of 0 displays zero minutes.
        if (hour > 0) {
            String hourText = String.format(getString(R.string.unit_hour_time), hour + "");
            //x时y分
            mTimeCount.setText(hourText + minuteText);
        } else {
            mTimeCount.setText(minuteText);
        }
    }


	/**
	 * 更新曲线图
	 * 每个小时的总步数
	 */
	private void updateChartView(List<Integer> stepArray) {
		// The resources used below need a context, so a detached fragment returns without touching
		// the chart.
		if (getContext() == null) return;

		//设置总体属性
		mStepChart.setDragEnabled(false); //滑动
		mStepChart.setScaleEnabled(false);//缩放功能
		mStepChart.setPinchZoom(true); // 设置按比例放缩
		mStepChart.getDescription().setEnabled(false); //不显示描述

		//设置横坐标
		XAxis xAxis = mStepChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		// Asks for 8 x-axis labels across the entries.
		xAxis.setLabelCount(8);
		xAxis.setTextSize(7);
		xAxis.setTextColor(getResources().getColor(R.color.app_accent));
		xAxis.setValueFormatter(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// The x value is the entry's list index, truncated and suffixed: 7 becomes "7:00".
				return (int) value + ":00";
			}
		});

		//设置左侧纵坐标
		YAxis yAxis = mStepChart.getAxisLeft();
		yAxis.setTextSize(7);
		yAxis.setTextColor(getResources().getColor(R.color.app_accent));
		yAxis.setDrawZeroLine(false);
		yAxis.setAxisMinimum(0f); //最小值为0
		// Forcing the count spreads exactly 5 labels evenly from the minimum of 0 up to the axis
		// top.
		yAxis.setLabelCount(5, true); //强制显示5个标签

		//设置右侧纵坐标
		YAxis axisRight = mStepChart.getAxisRight();
		axisRight.setEnabled(false);

		//不显示图例
		Legend legend = mStepChart.getLegend();
		legend.setEnabled(false);

		//设置数据
		initChatData(stepArray.size(), stepArray);
	}

	//刷新图表
	private void initChatData(int length, List<Integer> stepArray) {
		// The maximum starts at 0. On a day with no steps, every point equals 0 and the formatter
		// labels each one with "0".
		int maxStep = 0;
		for (int i : stepArray) {
			maxStep = Math.max(maxStep, i);
		}
		// The anonymous formatter below can only capture a final local, so the maximum is copied
		// into one.
		final int fMaxStep = maxStep;

		ArrayList<Entry> values = new ArrayList<>();

		for (int i = 0; i < length; i++) {
			int step = stepArray.get(i);
			values.add(new Entry(i, step));
		}

		LineDataSet set;
		// When a data set exists, its values are swapped in place; notifying first the data and
		// then the chart makes both recompute their ranges.
		if (mStepChart.getData() != null && mStepChart.getData().getDataSetCount() > 0) {
			set = (LineDataSet) mStepChart.getData().getDataSetByIndex(0);
			set.setValues(values);
			mStepChart.getData().notifyDataChanged();
			mStepChart.notifyDataSetChanged();
		} else {

			set = new LineDataSet(values, "sport_chart");

			//设置曲线类型
			set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

			//设置曲线颜色
			set.setColor(getResources().getColor(R.color.sport_chart_color));
			//设置线上的点颜色
			set.setCircleColor(getResources().getColor(R.color.sport_chart_color));

			set.setLineWidth(2f); //设置线宽
			set.setCircleRadius(3f); //设置点的大小

			set.setDrawCircleHole(false); //设置点中心是否镂空
			set.setValueTextSize(9f);
			set.setDrawFilled(true); // 设置是否显示曲线下部分的颜色
			set.setFormLineWidth(1f);
			set.setFormSize(15.f);
			set.setDrawValues(true); //是否显示值

			// The gradient drawable is used as the fill only from API 18; older versions get a
			// solid fill colour.
			if (Build.VERSION.SDK_INT >= 18) {
				Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.dr_hey_sport_chart_bg);
				set.setFillDrawable(drawable);
			} else {
				set.setFillColor(getResources().getColor(R.color.sport_chart_color));
			}

			ArrayList<ILineDataSet> dataSets = new ArrayList<>();
			dataSets.add(set); // add the datasets

			LineData data = new LineData(dataSets);

			mStepChart.setData(data);
		}

		// The formatter is set again on every load so it captures this load's maximum, and it
		// covers both a new set and a reused one.
		for (ILineDataSet iSet : mStepChart.getLineData().getDataSets()) {
			LineDataSet dataSet = (LineDataSet) iSet;
			//只显示最大步数的值

			dataSet.setValueFormatter(new IValueFormatter() {
				@Override
				public String getFormattedValue(float value, Entry entry,
												int dataSetIndex, ViewPortHandler viewPortHandler) {
					// Every point whose y equals the maximum gets a label, so a tie labels several
					// points.
					if (entry.getY() == fMaxStep) {
						return fMaxStep + "";
					} else {
						return "";
					}
				}
			});

		}

		// Redraws the chart so the new values and formatter take effect.
		mStepChart.invalidate();
	}


	/**
	 * 获取当前数据的日期，以/分隔
	 */
	private String getDataDate() {
		return DateUtils.getDaysAgoDate(mCurrentIndex).replace("-", "/");
	}

}
