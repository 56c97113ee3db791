/*
 * Draws a day of temperature readings as a line over fixed axes. The labels run from 36 to 40 on
 * the Y axis and from 0:00 to 24:00 on the X axis. valueToYPixel turns a bean's comma-separated
 * values into pixel y positions. Values of 41 or more clamp to the top and values of 36 or less
 * clamp to origin.y. drawCurve spaces those points evenly across the width and strokes them with a
 * vertical colour gradient. The gradient stops can be rescaled with setOffset.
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
import android.view.View;

import com.galdaro.xband.db.bean.TemperatureBean;
import com.galdaro.xband.utils.DimenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XTemperatureChartView extends ChartView<TemperatureBean> {

    /**
     * Six colours paired one to one with the six POSITIONS stops.
     */
    private int[] COLORS = {Color.parseColor("#A4A7A7"), Color.parseColor("#4FBFBB"),
            Color.parseColor("#DF4F72"), Color.parseColor("#59AADA"),
            Color.parseColor("#DF694C"), Color.parseColor("#E04E4C")};
    private float offset = 1f;

    /**
     * Built while offset is still 1, so the stops start at 0.5 to 1.0. Before 0.5 the CLAMP mode
     * repeats the first colour.
     */
    private float[] POSITIONS = {0.5f * offset, 0.6f * offset, 0.7f * offset, 0.8f * offset, 0.9f * offset, 1.0f * offset};

    public XTemperatureChartView(Context context) {
        this(context, null);
    }

    public XTemperatureChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTemperatureChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All drawing for this view goes through a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void drawAxisY(Canvas canvas, PointF origin, List<String> yLabels, float ylength, Paint paint) {
        Log.i("Jxr35", "drawAxisY.. ");
        paint.setColor(Color.parseColor("#999999"));
        paint.setTextSize(DimenUtil.dp2px(getContext(), 10));
        paint.setStrokeWidth(2);
        paint.setTextAlign(Paint.Align.RIGHT);
        // The shader is cleared so that a gradient left by drawCurve on the same Paint does not
        // colour the labels.
        paint.setShader(null);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = fm.bottom - fm.top;
        float x = origin.x - DimenUtil.dp2px(getContext(), 2);
        for (int i = 0; i < yLabels.size(); i++) {
            // Labels step up by ylength from origin.y. For example, "36" sits at origin.y and "40"
            // at origin.y - 4*ylength, each nudged down by a fifth of the font height.
            float y = origin.y - i * ylength + 0.2f * fontHeight;
            canvas.drawText(yLabels.get(i), x, y, paint);
        }
        // The Celsius sign is drawn at the top, one font height down.
        canvas.drawText("\u2103", x, fontHeight, paint);
    }

    @Override
    protected void drawAxisX(Canvas canvas, PointF origin, List<String> xLabels, float ylength, Paint paint) {
        Log.i("Jxr35", "drawAxisX.. ");
        paint.setColor(Color.parseColor("#999999"));
        paint.setTextSize(DimenUtil.dp2px(getContext(), 10));
        paint.setStrokeWidth(2);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setShader(null);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = fm.bottom - fm.top;
        float x = origin.x;
        float y = origin.y + (fontHeight + ylength) / 2f;
        // For example, a 990px width with 30dp equal to 90px gives (990-90)/9 = 100px. The nine
        // labels then start at origin.x, origin.x+100, up to origin.x+800.
        float xPixel = (getMeasuredWidth() - DimenUtil.dp2px(getContext(), 30)) / xLabels.size();
        for (int i = 0; i < xLabels.size(); i++) {
            canvas.drawText(xLabels.get(i), x + (i) * xPixel, y, paint);
        }
    }

    @Override
    protected void drawCurve(Canvas canvas, PointF origin, List<Float> yList, float ylength, Paint paint) {
        Log.i("Jxr35", "HeyRatePlusChartView.. drawCurve.. origin.x: " + origin.x + ", origin.y: " + origin.y + ", yList: " + yList);
        // An empty list draws nothing; a single value draws one dot at origin.x instead of a path.
        if (yList.size() == 0) {
            return;
        }
        if (yList.size() == 1) {
            Log.i("Jxr35", "x: " + origin.x + ", y: " + origin.y);
            paint.setColor(Color.parseColor("#596dc4"));
            paint.setStrokeWidth(5);
            canvas.drawPoint(origin.x, yList.get(0), paint);
            return;
        }

        paint.setStrokeWidth(4);
        // The gradient runs vertically from origin.y up to y = ylength, so a line's colour depends
        // on its height, not on time.
        paint.setShader(new LinearGradient(origin.x, origin.y, origin.x, ylength, COLORS, POSITIONS, Shader.TileMode.CLAMP));
        paint.setStyle(Paint.Style.STROKE);

        // The points span from origin.x to 5px short of the right edge. For example, width 1000,
        // origin.x 95 and 10 values give 900/9 = 100px per step.
        float xInterval = (getMeasuredWidth() - origin.x - 5) / (yList.size() - 1);
        Path path = new Path();
        path.moveTo(origin.x, yList.get(0));
        // Starting at i = 0 repeats the moveTo point, which adds only a zero-length segment.
        for (int i = 0; i < yList.size(); i++) {
            path.lineTo(origin.x + i * xInterval, yList.get(i));
        }
        canvas.drawPath(path, paint);
    }

    @Override
    protected List<Float> valueToYPixel(TemperatureBean heartRatePlusBean, PointF origin, float ylength) {
        List<Float> yList = new ArrayList<>();
        // A null bean or empty values yields an empty list, which drawCurve skips.
        if (heartRatePlusBean != null && !TextUtils.isEmpty(heartRatePlusBean.getValues())) {
            String[] split = heartRatePlusBean.getValues().split(",");
            for (String str : split) {
                try {
                    float rate = Float.parseFloat(str);
                    float valuePixel = hrToYValue(rate, ylength, origin.y);
                    yList.add(valuePixel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return yList;
    }

    /*温度值转换为Y轴坐标*/
    private float hrToYValue(float rate, float ySrc, float oriY) {
        Log.i("Jxr35", "hrToYValue.. rate: " + rate + ", rectHeight: " + ySrc + ", originY: " + oriY);
        // Each degree below 41 moves the point down by ySrc. For example, rate 38.5 with ySrc 40
        // gives (41-38.5)*40 = 100.
        if (rate >= 41) {
            return 0;
        }
        if (rate <= 36) {
            return oriY;
        }
        rate = 41 - rate;
        return ySrc * rate;
    }

    @Override
    protected List<String> getYLabels() {
        // Five fixed labels, one per ylength step in drawAxisY.
        List<String> yLabels = Arrays.asList("36", "37", "38", "39", "40");
        return yLabels;
    }

    @Override
    protected List<String> getXLabels() {
        // Nine labels, three hours apart, spaced by drawAxisX across the width.
        List<String> xLabels = Arrays.asList("0:00", "3:00", "6:00", "9:00", "12:00", "15:00", "18:00", "21:00", "24:00");
        return xLabels;
    }

    public void setOffset(float offset) {
        this.offset = offset;
        // The stops are scaled in place, so calls compound. Starting from 0.5, setOffset(2) twice
        // gives 0.5*2*2 = 2.0.
        for (int i = 0; i < POSITIONS.length; i++) {
            POSITIONS[i] = POSITIONS[i] * offset;
        }

    }
}
