/*
 * Builds AChartEngine stacked bar chart views of sleep data, using the renderer, settings and
 * dataset helpers inherited from AbstractDemoChart. The multi-day views take three parallel
 * series, one each for deep, medium and light sleep. They size the Y axis to the tallest stacked
 * bar, place bars at x = 1..n, and add custom X labels before creating the GraphicalView. The
 * single-day view first turns a per-slot sleep-state array into three series in which only one is
 * nonzero per slot. Both multi-day overloads store the context in mContext before adding labels,
 * because the label helper reads string resources through it.
 */
package com.galdaro.xband.ui.view.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.view.MotionEvent;
import android.view.View;

import com.galdaro.xband.R;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 绘制睡眠曲线
 */
public class SleepChartCreator extends AbstractDemoChart implements View.OnTouchListener {
	/**
	 * Assigned by both getSleepChartView overloads and read by the two-argument myAddXTextLabel,
	 * so it must be set before that helper runs; getTodaySleepChartView does not touch it.
	 */
	private Context mContext;

	/**
	 * Returns the chart name. 
	 * @return the chart name 组图
	 */
	public String getName() {
		return "SleepChartCreator";
	}
	  
	/**
	 * Returns the chart description. 
	 * @return the chart description
	 */
	public String getDesc() {
		return "Create sleep chart view.";
	}
	
	
	/**
	 * Executes the chart demo. 测试数据
	 * @param context the context
	 * @return the built intent
	 */
	public Intent execute(Context context) {
	    // Fixed sample data: three series of twelve values each, drawn as stacked bars.
	    String[] titles = new String[] { "2009", "2008", "2007" };
	    List<double[]> values = new ArrayList<double[]>();
	    values.add(new double[] { 14230, 12300, 14240, 15244, 15900, 19200, 22030, 21200, 19500, 15500, 12600, 14000 });
	    values.add(new double[] { 6230, 7300, 9240, 10540, 7900, 9200, 12030, 11200, 9500, 10500, 11600, 13500 });    
	    values.add(new double[] { 5230, 17300, 19240, 8540, 9900, 7200, 2030, 1200, 4500, 7500, 7600, 3500 });
	    int[] colors = new int[] { Color.BLUE, Color.RED, Color.GREEN };
	    XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
	    // An X range of 0.5 to 12.5 centres the twelve bars on x = 1..12 with half a unit of space
	    // at each edge; the Y range is a fixed 0 to 34000.
	    setChartSettings(renderer, "Monthly sales in the last 2 years", "Month", "Units sold", 0.5, 12.5, 0, 34000,
	        Color.GRAY, Color.LTGRAY);
	    ((XYSeriesRenderer) renderer.getSeriesRendererAt(0)).setDisplayChartValues(true);
	    ((XYSeriesRenderer) renderer.getSeriesRendererAt(1)).setDisplayChartValues(true);
	    ((XYSeriesRenderer) renderer.getSeriesRendererAt(2)).setDisplayChartValues(true);
	    renderer.setXLabels(12);
	    renderer.setYLabels(10);
	    renderer.setXLabelsAlign(Align.LEFT);
	    renderer.setYLabelsAlign(Align.LEFT);
	    // Allows panning along X only, never along Y.
	    renderer.setPanEnabled(true, false);
	    renderer.setZoomRate(1.1f);
	    renderer.setBarSpacing(0.5);
	    ChartFactory
	    		.getBarChartView(context, buildBarDataset(titles, values), renderer, Type.STACKED);
	    return ChartFactory.getBarChartIntent(context, buildBarDataset(titles, values), renderer, 
	        Type.STACKED);
	}
	
	
	/**
	 * 将睡眠数据的图标绘制出来
	 * @param mContext
	 * @param sleepData 七天的睡眠数据
	 * @param colorArray 绘制的颜色，分别为深睡，中睡，浅睡颜色
	 * @param background 绘制图表的背景颜色
	 * @return chart图表
	 */
	public GraphicalView getSleepChartView(Context mContext,List<double[]> sleepData, int[] colorArray,int background) { 		
		//暂时没有用的String值
		this.mContext = mContext;
		// One empty title per series, matching the three arrays expected in sleepData; the legend
		// is hidden further down anyway.
		String[] titles = new String[] { "", "", "" };
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colorArray);
		// The point count comes from the first series only. getYAxisMaxValue needs at least three
		// arrays and indexes them all by the third one's length, so the three should be the same
		// length.
		double[] tmpData=sleepData.get(0);
		double tmpMaxInt=getYAxisMaxValue(sleepData);
		
		// Bars sit at x = 1..n. With n = 7 the maximum becomes 7.05. With n = 30 it becomes 31,
		// leaving one unit after the last bar. When n < 7 the maximum stays n.
		double mXMax=tmpData.length;
		if(mXMax==7)
			mXMax = 7.05;
		if(mXMax>7)
			mXMax=mXMax+1;	
		
		setChartSettings(renderer, "", "", "", 0.1, mXMax, 0,tmpMaxInt,Color.rgb(92,173,195) , Color.WHITE);
		
		((XYSeriesRenderer) renderer.getSeriesRendererAt(0)).setDisplayChartValues(false);//关闭
		((XYSeriesRenderer) renderer.getSeriesRendererAt(1)).setDisplayChartValues(false);
		((XYSeriesRenderer) renderer.getSeriesRendererAt(2)).setDisplayChartValues(false);
		renderer.setXLabels(12);
		renderer.setYLabels(10);
		
		renderer.setXLabelsAlign(Align.LEFT);
		renderer.setYLabelsAlign(Align.RIGHT);
		
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false);
		renderer.setZoomRate(1.0f);
	    renderer.setBarSpacing(0.5);
	    renderer.setYLabelsAngle(90);
	    
	    renderer.setZoomEnabled(false, false);
	    // The Y axis starts at zero, so stacked bars rise from the baseline.
	    renderer.setYAxisMin(0);
	    renderer.setYLabels(-100);//y轴的实际数值不显示
	    // background is a color resource id resolved through getResources(), not a raw ARGB value;
	    // an invalid id throws Resources.NotFoundException.
	    renderer.setBackgroundColor(mContext.getResources().getColor(background));
	    renderer.setApplyBackgroundColor(true);
	    // All-zero margins let the chart fill the whole view.
	    int[] margins = new int[4];
	    renderer.setMargins(margins);
	    renderer.setMarginsColor(mContext.getResources().getColor(background));
	    
	    renderer.setShowLegend(false);
	    //添加X轴的信息
	    myAddXTextLabel(renderer, tmpData.length);
		
	    GraphicalView tmpView=ChartFactory.
	    getBarChartView(mContext, myBuildBarDataset(titles, sleepData), renderer, Type.STACKED);
	    //为view设置背景颜色
	    tmpView.setBackgroundColor(mContext.getResources().getColor(background));
		return tmpView;
	}
	
	
	/**
	 * 将睡眠数据的图标绘制出来,方法重载，添加Lable
	 * @param mContext
	 * @param sleepData 七天的睡眠数据
	 * @param sleepLable 睡眠的坐标值
	 * @param colorArray 绘制的颜色，分别为深睡，中睡，浅睡颜色
	 * @param background 绘制图表的背景颜色
	 * @return chart图表
	 */
	public GraphicalView getSleepChartView(Context mContext,List<double[]> sleepData,List<String> sleepLable, int[] colorArray,int background) { 		
		//暂时没有用的String值
		this.mContext = mContext;
		// Configured exactly like the other overload; the only difference is that the X labels
		// come from sleepLable instead of string resources.
		String[] titles = new String[] { "", "", "" };
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colorArray);
		double[] tmpData=sleepData.get(0);
		double tmpMaxInt=getYAxisMaxValue(sleepData);
		
		double mXMax=tmpData.length;
		if(mXMax==7)
			mXMax = 7.05;
		if(mXMax>7)
			mXMax=mXMax+1;	
		
		setChartSettings(renderer, "", "", "", 0.1, mXMax, 0,tmpMaxInt,Color.rgb(92,173,195) , Color.WHITE);
		
		((XYSeriesRenderer) renderer.getSeriesRendererAt(0)).setDisplayChartValues(false);//关闭
		((XYSeriesRenderer) renderer.getSeriesRendererAt(1)).setDisplayChartValues(false);
		((XYSeriesRenderer) renderer.getSeriesRendererAt(2)).setDisplayChartValues(false);
		renderer.setXLabels(12);
		renderer.setYLabels(10);
		
		renderer.setXLabelsAlign(Align.LEFT);
		renderer.setYLabelsAlign(Align.RIGHT);
		
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false);
		renderer.setZoomRate(1.0f);
	    renderer.setBarSpacing(0.5);
	    renderer.setYLabelsAngle(90);
	    
	    renderer.setZoomEnabled(false, false);
	    renderer.setYAxisMin(0);
	    renderer.setYLabels(-100);//y轴的实际数值不显示
	    renderer.setBackgroundColor(mContext.getResources().getColor(background));
	    renderer.setApplyBackgroundColor(true);
	    int[] margins = new int[4];
	    renderer.setMargins(margins);
	    renderer.setMarginsColor(mContext.getResources().getColor(background));
	    
	    renderer.setShowLegend(false);
	    //添加X轴的信息
	    myAddXTextLabel(renderer, tmpData.length,sleepLable);
		
	    GraphicalView tmpView=ChartFactory.
	    getBarChartView(mContext, myBuildBarDataset(titles, sleepData), renderer, Type.STACKED);
	    //为view设置背景颜色
	    tmpView.setBackgroundColor(mContext.getResources().getColor(background));
		return tmpView;
	}
	//这是获得今天的睡眠数据
	/**
	 * 获得当前的睡眠数据
	 * @param mContext 
	 * @param startSleepDate 睡眠开始时间
	 * @param endSleepDate 睡眠结束时间
	 * @param sSleepArray 存储一天的睡眠状态
	 * @param colorArray 绘制的颜色，分别为深睡，中睡，浅睡颜色
	 * @param background 绘制图表的背景颜色
	 * @return chart图表
	 */
	public GraphicalView getTodaySleepChartView(Context mContext,String startSleepDate,String endSleepDate,double[] sSleepArray,int[] colorArray, int background) {
		// Each slot of sSleepArray holds a sleep state, and each slot becomes one bar.
		String[] titles = new String[] { "", "", "" };
		List<double[]> ylists = new ArrayList<double[]>();
		double[] allArray = sSleepArray;
		double[] deepSleepArray = new double[allArray.length];
		double[] normalSleepArray = new double[allArray.length];
		double[] lightSleepArray = new double[allArray.length];
		//睡眠状态数值分别为1,2,3.分别代表深睡，中睡，浅睡
		//绘制各个值的大小(x轴) 
		double maxInt = 90000;//固定大小
		// Each state fills exactly one series: 1 gives deep = 90000, 2 gives medium = 45000, and 3
		// gives light = 90000*7/9 = 70000. For example, [1,3,2] draws bars of height 90000, 70000
		// and 45000 in the colors of series 0, 2 and 1. Any other value leaves that slot empty in
		// all three series.
		for(int i=0;i<allArray.length;i++){
			if(allArray[i]==1)
				deepSleepArray[i] = maxInt;
			if(allArray[i]==2)
				normalSleepArray[i] = maxInt/2;
			if(allArray[i]==3)
				lightSleepArray[i] = maxInt*7/9;
		}
		//make ylists
		ylists.add(deepSleepArray);
		ylists.add(normalSleepArray);
		ylists.add(lightSleepArray);
		int[] colors = colorArray;
		// colorArray must be ordered deep, medium, light to match the order of the series added
		// above.
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		
		//不显示y值，x轴不显示初，终点
		double tmpMaxInt = maxInt;
		// The axis runs from -1 to mXMax+1. With 7 slots that is -1 to 8.4; with 100 slots mXMax
		// is 102, giving -1 to 103.
		double mXMax=allArray.length;
		if(mXMax==7)
			mXMax = 7.4;
		if(mXMax>7)
			mXMax=mXMax+1+1;
		setChartSettings(renderer, "", "", "", -1, mXMax+1, 0, tmpMaxInt, Color.rgb(92,173,195) , Color.WHITE);
		//关闭显示
		((XYSeriesRenderer) renderer.getSeriesRendererAt(0)).setDisplayChartValues(false);
		((XYSeriesRenderer) renderer.getSeriesRendererAt(1)).setDisplayChartValues(false);
		((XYSeriesRenderer) renderer.getSeriesRendererAt(2)).setDisplayChartValues(false);
		renderer.setXLabels(12);
		renderer.setYLabels(10);
		renderer.setXLabelsAlign(Align.LEFT);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false);
		renderer.setZoomRate(1.0f);
	    // Zero spacing makes adjacent slots touch, so the night is drawn as one continuous strip.
	    renderer.setBarSpacing(0.0);           
	    renderer.setZoomEnabled(false, false);
	    //y轴的实际数值不显示
	    renderer.setYAxisMin(-100);
	    renderer.setYLabels(-100);
	    renderer.setBackgroundColor(mContext.getResources().getColor(background));
		renderer.setApplyBackgroundColor(true);
		// AChartEngine orders margins as top, left, bottom, right: 20 on the left and right sides,
		// none above or below.
		int[] margins = new int[4];
		margins[0]=0;
		margins[1]=20;
		margins[2]=0;
		margins[3]=20;
		renderer.setMargins(margins);
		renderer.setMarginsColor(mContext.getResources().getColor(background));

		//添加X轴的信息
		renderer.setBarSpacing(0.00);
		renderer.setShowLegend(false);
		// Places the start time under the first slot (x = 1) and the end time under the last slot
		// (x = n); with 480 slots the labels go at 1 and 480.
		myDaySleepAddXTextLabel(renderer, 1, startSleepDate, allArray.length,endSleepDate);
		GraphicalView tmpView = ChartFactory.getBarChartView(mContext, myBuildBarDataset(titles, ylists),renderer, Type.STACKED);
		tmpView.setBackgroundColor(mContext.getResources().getColor(background));
	    return tmpView;
	}
	
	  @Override
	    public boolean onTouch(View view, MotionEvent event) {
	        // Returning false leaves the event unconsumed, so other handlers still receive it.
	        return false;
	    }
	 
	
	/**
	 * 获得需要绘制的点的最大y轴坐标，可以定义一个全局变量记录
	 * @param pData 需要绘制的七天Y轴上的值，也就是睡眠数据
	 * @return double类型，记录Y轴上的最大坐标值
	 */
	private double getYAxisMaxValue(List<double[]> pData){
		
		// Sums the three series at each index and returns the largest sum. For example, {2,1,3},
		// {1,1,1} and {0,2,1} give sums 3, 4 and 5, so the result is 5. Empty arrays or all-zero
		// data give 0. A list with fewer than three arrays throws IndexOutOfBoundsException.
		double[] sleepDevp = pData.get(0);
		double[] sleepDevt = pData.get(1);
		double[] sleepLevt = pData.get(2);
		double maxY=0;
			
		for(int i=0;i<sleepLevt.length;i++)
		{
			if((sleepDevp[i]+sleepDevt[i]+sleepLevt[i])>maxY)
				maxY=sleepDevp[i]+sleepDevt[i]+sleepLevt[i];
		}

		return maxY;
	}
	
	   /**
	     * 描述：添加X轴的文本标签
	     * 注意addXTextLabel()接口中需要传入double类型或者float类型
	     * @param renderer XYMultipleSeriesRenderer
	     * @param DrawTimes X轴需要绘制的点的个数
	     */
		private void myAddXTextLabel(XYMultipleSeriesRenderer renderer,int DrawTimes){
			
			// Seven points get localized string resources at x = 1..7, in the order x_sleep_009
			// through x_sleep_014 and then x_sleep_008. Setting the label count to 0 suppresses
			// the automatic numeric labels.
			if(7==DrawTimes){
				renderer.setXLabels(0);
				renderer.addXTextLabel(1f, this.mContext.getResources().getString(R.string.x_sleep_009));
				renderer.addXTextLabel(2f, this.mContext.getResources().getString(R.string.x_sleep_010));
				renderer.addXTextLabel(3f, this.mContext.getResources().getString(R.string.x_sleep_011));
				renderer.addXTextLabel(4f, this.mContext.getResources().getString(R.string.x_sleep_012));
				renderer.addXTextLabel(5f, this.mContext.getResources().getString(R.string.x_sleep_013));
				renderer.addXTextLabel(6f, this.mContext.getResources().getString(R.string.x_sleep_014));
				renderer.addXTextLabel(7f, this.mContext.getResources().getString(R.string.x_sleep_008));
			}
			// Above seven points, only odd positions show their number. With 10 points the labels
			// read 1, 3, 5, 7 and 9 and the even slots are blank. Below seven points no custom
			// labels are added.
			if(DrawTimes>7){
				renderer.setXLabels(0);
				for(int i=1;i<=DrawTimes;i++)
				{
					if (i % 2 == 0) {//对所有的偶数点的位置文字描述不显示
						renderer.addXTextLabel(i, "");
					} else if (i % 2 == 1) {// 对所有的奇数位置则显示具体时间描述
						renderer.addXTextLabel(i, String.valueOf(i));
					}
				}
			}
			// The text size is applied for every point count, including counts below seven.
			renderer.setLabelsTextSize(30);//设置刻度显示文字的大小
			renderer.setXLabelsAlign(Align.CENTER);//设置刻度标签的对齐方式
		}
		
		
		//Add a new function for single bar(day sleep)
		/**
		 * 添加一个新的函数，专门用来表示睡眠数据
		 * @param renderer XYMultipleSeriesRenderer
		 * @param startX double
		 * @param startSleepDate String
		 * @param endX double
		 * @param endSleepDate String
		 */
		private void myDaySleepAddXTextLabel(XYMultipleSeriesRenderer renderer,double startX,String startSleepDate,double endX,String endSleepDate){
			// Turning off automatic labels leaves only the start and end labels on the X axis.
			renderer.setXLabels(0);
			//这里是传入起始时间的地方,添加睡眠开始和结束的时间即可
			renderer.addXTextLabel(startX, startSleepDate);
			renderer.addXTextLabel(endX, endSleepDate);
			renderer.setLabelsTextSize(36);//设置刻度显示文字的大小
			// Labels are drawn in white in this view.
			renderer.setLabelsColor(Color.rgb(255, 255, 255));
			renderer.setXLabelsAlign(Align.CENTER);//设置刻度标签的对齐方式
		}

		private void myAddXTextLabel(XYMultipleSeriesRenderer renderer,int DrawTimes,List<String> tmpLable){
			
			// Same layout as the two-argument version, but draws the given labels and uses larger
			// text (36 instead of 30).
			if(7==DrawTimes){
				renderer.setXLabels(0);
				renderer.addXTextLabel(1f, tmpLable.get(0));
				renderer.addXTextLabel(2f, tmpLable.get(1));
				renderer.addXTextLabel(3f, tmpLable.get(2));
				renderer.addXTextLabel(4f, tmpLable.get(3));
				renderer.addXTextLabel(5f, tmpLable.get(4));
				renderer.addXTextLabel(6f, tmpLable.get(5));
				renderer.addXTextLabel(7f, tmpLable.get(6));
			}
			// Odd position i shows tmpLable.get(i - 1), so the list must hold at least DrawTimes
			// entries when DrawTimes is odd and DrawTimes - 1 entries when it is even. The
			// seven-point case needs seven entries.
			if(DrawTimes>7){
				renderer.setXLabels(0);
				for(int i=1;i<=DrawTimes;i++)
				{
					if (i % 2 == 0) {//对所有的偶数点的位置文字描述不显示
						renderer.addXTextLabel(i, "");
					} else if (i % 2 == 1) {// 对所有的奇数位置则显示具体时间描述
						renderer.addXTextLabel(i, tmpLable.get(i - 1));
					}
				}
			}
			renderer.setLabelsTextSize(36);//设置刻度显示文字的大小
			renderer.setXLabelsAlign(Align.CENTER);//设置刻度标签的对齐方式
		}
	
	
}
