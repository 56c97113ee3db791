/*
 * Draws a day of heart-rate readings as a line chart, with fixed bpm labels on the Y axis and
 * three-hour labels on the X axis. valueToYPixel turns the comma-separated readings of a
 * TimingHeartRate into Y pixels, and drawCurve joins those pixels into a gradient-stroked path
 * spread across the view width. A vertical LinearGradient colours the line, so its colour depends
 * on how high each stretch sits. The stops of that gradient come from POSITIONS, which setOffset
 * rescales. The software layer is set in the constructor.
 */
package com.galdaro.xband.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.lanriren.ble.base.util.DateUtil;
import com.galdaro.xband.db.bean.TimingHeartRate;
import com.galdaro.xband.utils.DimenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HeyRatePlusChartView extends ChartView<TimingHeartRate> {
    /**
     * Six gradient colours, paired one-to-one with POSITIONS, so both arrays must keep the same
     * length.
     */
    private int[] COLORS = {
            Color.parseColor("#A4A7A7"),
            Color.parseColor("#4FBFBB"),
            Color.parseColor("#DF4F72"),
            Color.parseColor("#59AADA"),
            Color.parseColor("#DF694C"),
            Color.parseColor("#E04E4C")
    };

    private float offset = 1.0f;
    /**
     * Gradient stop fractions, scaled in place by setOffset; for example offset 0.5 turns 0.5..1
     * into 0.25..0.5.
     */
    private float[] POSITIONS = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f};

    public HeyRatePlusChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public HeyRatePlusChartView(Context context) {
        this(context, null);
    }

    public HeyRatePlusChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //y轴刻度
    @Override
    protected void drawAxisY(Canvas canvas, PointF origin, List<String> yLabels,
                             float yStep, Paint paint) {
        Log.i("Jxr35","drawAxisY.. ");
        paint.setColor(Color.parseColor("#999999"));
        paint.setTextSize(DimenUtil.dp2px(getContext(), 10));
        paint.setStrokeWidth(2f);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setShader(null);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float _h = fontMetrics.bottom - fontMetrics.top;

        // Labels are right-aligned, so they end 2dp to the left of the axis.
        float _x = origin.x - DimenUtil.dp2px(getContext(), 2);
        for (int i = 0; i < yLabels.size(); i++) {
            // Label i sits i*yStep above the origin and is moved down by 20% of the text height to
            // line up with its grid level.
            float _y = (origin.y - i * yStep) + _h * 0.2f;
            canvas.drawText(yLabels.get(i), _x, _y, paint);
        }
        //画出单位
        canvas.drawText("bpm", _x, _h, paint);
    }

    //x轴刻度
    @Override
    protected void drawAxisX(Canvas canvas, PointF origin, List<String> xLabels,
                             float xStep, Paint paint) {
        Log.i("Jxr35","drawAxisX.. ");
        paint.setColor(Color.parseColor("#999999"));
        paint.setTextSize(DimenUtil.dp2px(getContext(), 10));
        paint.setStrokeWidth(2f);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setShader(null);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float _h = fontMetrics.bottom - fontMetrics.top;

        float _y = origin.y + (xStep + _h) / 2;
        // The 9 labels are spread over the width minus 30dp; for example 1080px at density 3 gives
        // (1080-90)/9 = 110px per label.
        float labelStepX = (getMeasuredWidth() - DimenUtil.dp2px(getContext(), 30)) / xLabels.size();

        for (int i = 0; i < xLabels.size(); i++) {
            canvas.drawText(xLabels.get(i), origin.x + i * labelStepX, _y, paint);
        }
    }
    //根据值显示折线
    @Override
    protected void drawCurve(Canvas canvas, PointF origin, List<Float> yList, float yStep, Paint paint) {
        Log.i("Jxr35","HeyRatePlusChartView.. " +
                "drawCurve.. origin.x: "+origin.x+", origin.y: "+origin.y+", yList: "+yList);
        // With no readings there is nothing to draw.
        if (yList.size() == 0) {
            return;
        }
        //如果只有一个值，就画一个点
        if (yList.size() == 1) {
            Log.i("Jxr35", "x: " + origin.x + ", y: " + origin.y);
            paint.setColor(Color.parseColor("#596dc4"));
            paint.setStrokeWidth(5f);
            // One reading cannot form a line, so a single point is drawn at the axis X and that
            // reading's Y.
            canvas.drawPoint(origin.x, yList.get(0), paint);
            return;
        }

        //画一个线
        paint.setStrokeWidth(4);

        // The gradient runs vertically from origin.y to yStep, so colour changes with height and
        // not with time.
        Shader shader = new LinearGradient(
                origin.x, origin.y,
                origin.x, yStep,
                COLORS , POSITIONS ,Shader.TileMode.CLAMP);
        paint.setShader(shader);

        paint.setStyle(Paint.Style.STROKE);

        // 右侧留白
        float density = 5.0f ;
        // Points spread from the axis to the right edge less 5px; for example width 1000, origin.x
        // 80 and 289 readings give 915/288 ≈ 3.18px apart. The size is at least 2 here, so the
        // divisor is never zero.
        float stepX = (getMeasuredWidth() - origin.x - density) / (yList.size() -1);

        Path mPath = new Path();
        mPath.moveTo(origin.x, yList.get(0));
        for (int i = 0; i < yList.size(); i++) {
            mPath.lineTo(origin.x + i * stepX, yList.get(i));
        }
        canvas.drawPath(mPath, paint);

    }
/**
*
* @param heartRates 心率数据
* @param origin 原点（左下角）
* @param secondaryYStep 每50bpm对应的像素高度
* @return 各点的y坐标
*/
    @Override
    protected List<Float> valueToYPixel(TimingHeartRate heartRates, PointF origin, float secondaryYStep) {

        //逐个校验心率值 计算绘制点坐标
        List<Float> yList = new ArrayList<>();
        if(TextUtils.isEmpty(heartRates.getValues())) return yList;
        //根据 逗号 分割
        String[] rates = heartRates.getValues().split(",");
        //当天尚未到达的时间段（每5分钟一个值）置为0
        DateUtil date = new DateUtil();
        // Only for today's record, readings after the current five-minute slot are forced to 0;
        // for example if getTodayMin() returns 600 the index is 120 and entries 121 onward become
        // 0.
        if(date.getY_M_D().equalsIgnoreCase(heartRates.getDate())){
            int index = date.getTodayMin()/5;
            for (int i = 0 ; i < rates.length ; i++){
                if(i > index ){
                    rates[i] = "0";
                }
            }
        }
        // A reading that fails to parse is skipped, so the list can be shorter than the entry
        // count and later points shift left.
        for (String rate : rates) {
            try {
                // Decimal readings such as "72.6" are truncated to 72.
                int b = (int)(Double.parseDouble(rate));
                yList.add(hrToYValue(b, secondaryYStep, origin.y));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return yList;
    }
//y轴
    @Override
    protected List<String> getYLabels() {
        return Arrays.asList(new String[]{"0","50","100","150", "200"});
    }

    @Override
    protected List<String> getXLabels() {
        return Arrays.asList(new String[]{"0:00", "3:00", "6:00", "9:00", "12:00", "15:00", "18:00", "21:00", "24:00"});
    }

//按比例缩放渐变色的位置
    public void setOffset(float offset) {
        // Each call multiplies the current positions, so the factor stacks on top of any earlier
        // call.
        this.offset = offset;
        for (int i = 0; i < POSITIONS.length; i++) {
            POSITIONS[i] *= offset;
        }
    }

    //每50bpm对应一个secondaryYStep的高度
    private float hrToYValue(int hr, float secondaryYStep, float yOrigin) {
        // Example: hr 100 with secondaryYStep 40 gives yOrigin - 80, two steps above the origin.
        return yOrigin - hr * secondaryYStep / 50;
    }
}
