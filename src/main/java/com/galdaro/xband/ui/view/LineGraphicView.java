/*
 * Draws a polyline of values with one text label under each point and a filled circle on each
 * point. setData supplies the values, labels and the maximum. onSizeChanged fixes the plot height
 * and the 30dp left inset once. On each onDraw, drawAllYLine must run first: it rebuilds xList,
 * which getPoints then reads to place points, and drawLine and the circles both draw 6dp above
 * those points.
 */
package com.galdaro.xband.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galdaro.xband.R;

import java.util.ArrayList;

public class LineGraphicView extends ImageView {
	// 绘制的画笔
	private Paint mPaint;
	private Linestyle mStyle = Linestyle.Curve;

	private Context mContext;
	private Resources res;
	private static final int CIRCLE_SIZE = 20;
	private Point[] mPoints;
	/**
	 * Plot height; a value already set through setBheight is kept, otherwise it becomes the view
	 * height minus marginBottom.
	 */
	private int bheight=0;// 图形实际高度（最底端到曲线最高点的距离
	/**
	 * Cleared after the first onSizeChanged, so later size changes keep the first measurements.
	 */
	private boolean isMeasure = true;// 第一次进行布局
	private int blwidh;// 计算X轴点的坐标
	private int marginTop = 20; // 上边距
	private int marginBottom = 60;// 下边距

	// y轴坐标差值
	private int spacingHeight; // 相差
	private int canvasHeight;// 画布高
	private int canvasWidth;// 画布的宽
	// 存值
	private ArrayList<String> xRawDatas;
	private ArrayList<Double> yRawData;

	private DisplayMetrics dm;
	private ArrayList<Integer> xList = new ArrayList<Integer>();

	private int maxValue;
	private int averageValue;
	public LineGraphicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public LineGraphicView(Context context) {
		this(context, null);
	}

	private void initView() {

		res = mContext.getResources();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		yRawData = new ArrayList<Double>();
		xRawDatas = new ArrayList<String>();

		dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display thisDisp = manager.getDefaultDisplay();
		thisDisp.getMetrics(dm);

	}



	@SuppressLint("DrawAllocation")
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		if (isMeasure) {
			canvasHeight = getHeight();
			// The bottom margin becomes a tenth of the height, replacing any value set through
			// setMarginb before layout.
			marginBottom = getHeight() / 10;
			canvasWidth = getWidth();
			if (bheight == 0)
				bheight = (canvasHeight - marginBottom);
			blwidh = dip2px(30);

			isMeasure = false;
		}

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		drawAllYLine(canvas);
		// Points must be computed after drawAllYLine has filled xList for this frame.
		mPoints = getPoints();
		mPaint.setColor(res.getColor(R.color.white));
		mPaint.setStrokeWidth(dip2px(2.5f));
		mPaint.setStyle(Style.STROKE);
		drawLine(canvas);
		mPaint.setStyle(Style.FILL);
		for (int i = 0; i < mPoints.length; i++) {

			float x = mPoints[i].x;
			float y = mPoints[i].y - dip2px(6);
			canvas.drawCircle(x, y, 10, mPaint);

		}

	}

	private void drawAllYLine(Canvas canvas) {

		// 每次绘制重新计算X轴点的坐标
		xList.clear();
		for (int i = 0; i < yRawData.size(); i++) {
			// Integer division fixes the spacing; for example width 1080 with a 90px inset and 10
			// values gives 99px, so point i sits at 90 + 99*i. xRawDatas needs at least as many
			// entries as yRawData.
			xList.add(blwidh + (canvasWidth - blwidh) / yRawData.size() * i);
			String text = xRawDatas.get(i);
			// Each label starts 12dp left of its point and sits 13dp below the plot bottom.
			drawText(text, blwidh + (canvasWidth - blwidh) / yRawData.size()
					* i - dip2px(12)
					, bheight + dip2px(13), canvas);
		}
	}

	// 画图形

	private void drawLine(Canvas c) {

		Point startPoint = new Point();
		Point endPoint = new Point();

		for (int i = 0; i < mPoints.length - 1; i++) {
			startPoint = mPoints[i];
			endPoint = mPoints[i + 1];


			c.drawLine(startPoint.x, startPoint.y
					- dip2px(6)
					, endPoint.x, endPoint.y
					- dip2px(6), mPaint);

		}
	}

	private enum Linestyle {
		Line, Curve
	}

	private void drawText(String str, int x, int y, Canvas canvas) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(dip2px(12));
		p.setColor(res.getColor(R.color.line_color));
		p.setTextAlign(Align.LEFT);
		canvas.drawText(str, x, y, p);
	}

	private Point[] getPoints() {
		Point[] points = new Point[yRawData.size()];

		for (int i = 0; i < yRawData.size(); i++) {

			// Y is measured down from the top; for example bheight 500, value 50 and max 100 give
			// 250, then marginTop 20 moves it to 270.
			int mScalingHeight =  bheight
					- (int) (bheight * (yRawData.get(i) / maxValue));
			points[i] = new Point(xList.get(i), mScalingHeight + marginTop);
		}
		return points;

	}

	public void setData(ArrayList<Double> yRawData, ArrayList<String> xRawDatas,
						int maxValue, int averageValue) {

		this.maxValue = maxValue;
		this.averageValue = averageValue;

		// The lists passed in are stored as given, so later changes to them by the caller show on
		// the next draw.
		mPoints = new Point[yRawData.size()];
		this.xRawDatas = xRawDatas;
		this.yRawData = yRawData;

		if (averageValue > 0) {
			// Integer division, so a max of 100 with an average of 30 gives 3; a non-positive
			// average gives 0.
			spacingHeight = maxValue / averageValue;
		} else {
			spacingHeight = 0;
		}

	}

	public void setTotalvalue(int totalvalue) {
		this.maxValue = totalvalue;
	}

	public void setPjvalue(int pjvalue) {
		this.averageValue = pjvalue;
	}

	public void setMargint(int margint) {
		this.marginTop = margint;
	}

	public void setMarginb(int marginb) {
		this.marginBottom = marginb;
	}



	public void setMstyle(Linestyle mstyle) {
		this.mStyle = mstyle;
	}

	public void setBheight(int bheight) {
		this.bheight = bheight;
	}



	private int dip2px(float dpValue) {
		// Rounds to the nearest pixel; for example 2.5dp at density 3 gives (int)(7.5 + 0.5) = 8.
		return (int) (dpValue * dm.density + 0.5f);
	}
}
