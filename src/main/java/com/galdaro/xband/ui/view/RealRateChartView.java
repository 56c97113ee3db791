/*
 * Draws a heart-rate line chart from a RealRate record. The record's comma-separated bpm string is
 * turned into y pixels on a piecewise scale. The Y axis is labeled with the band edges and the X
 * axis with the start and end times. Each band (0–97, 97–116, 116–135, 135–175, 175–194) takes one
 * unit of height, so getYLabels and hrToYValue must stay in step.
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.utils.DimenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @description 实时心跳的折线图
 *
 */
public class RealRateChartView extends ChartView<RealRate> {
    private static final String TAG = "jxr";

    public RealRateChartView(Context context) {
        this(context, null);
    }

    public RealRateChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealRateChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void drawAxisY(Canvas canvas, PointF origin, List<String> ySteps, float unit, Paint paint) {
        // 设置绘制的颜色（可以设置为全局的）
        paint.setColor(Color.parseColor("#999999"));
        // 设置样式（可以设置为全局的）
        paint.setTextSize(DimenUtil.dp2px(getContext(), 10));
        paint.setStrokeWidth(1);

        paint.setTextAlign(Paint.Align.RIGHT);
        // 获取文本高度
        Paint.FontMetrics fontMetric = paint.getFontMetrics();
        float ascent = fontMetric.bottom - fontMetric.top;
        float x = origin.x - DimenUtil.dp2px(getContext(), 2), y;
        for (int i = 0; i < ySteps.size(); ++i) {
            // Label i sits i units above the origin, pushed down by 0.3 of the text height so it
            // is roughly centered on that level.
            y = origin.y - i * unit + 0.3f * ascent;
            canvas.drawText(ySteps.get(i), x, y, paint);
        }
        canvas.drawText("bpm", x, ascent, paint);

    }

    @Override
    protected void drawAxisX(Canvas canvas, PointF origin, List<String> timeSteps, float unit, Paint paint) {
        // 设置绘制的颜色（可以设置为全局的）
        paint.setColor(Color.parseColor("#999999"));
        // 设置样式（可以设置为全局的）
        paint.setTextSize(DimenUtil.dp2px(getContext(), 10));
        paint.setStrokeWidth(1f);

        // 获取文本高度
        Paint.FontMetrics fontMetric = paint.getFontMetrics();
        float ascent = fontMetric.bottom - fontMetric.top;
        paint.setTextAlign(Paint.Align.LEFT);
        float y = origin.y + (unit + ascent) / 2f;
        canvas.drawText(timeSteps.get(0), origin.x, y, paint);

        // Only the first and last entries are drawn, the last right-aligned 10 dp from the right
        // edge; an empty list would throw here.
        String lastTime = timeSteps.get(timeSteps.size() - 1);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(lastTime, getMeasuredWidth() - DimenUtil.dp2px(getContext(), 10), y, paint);
    }

    @Override
    protected void drawCurve(Canvas canvas, PointF origin, List<Float> yPixels, float bottomY, Paint paint) {
        if (yPixels.size() == 0) {
            return;
        }
        if (yPixels.size() == 1) {
            Log.i(TAG, "x: " + origin.x + ", origin.y: " + origin.y + ", y: " + yPixels.get(0));
            // A single point on the baseline, such as a rate of 0 or one above 194, draws nothing.
            if (origin.y == yPixels.get(0)) {
                return;
            }
            // This adds to the caller's list, and the two equal points give a flat line across the
            // full plot width.
            yPixels.add(yPixels.get(0));        // 只有一个点时补一个相同的点，才能连成线
        }

        int[] colors = new int[] {
                        Color.parseColor("#78d68c"),
                        Color.parseColor("#f0d142"),
                        Color.parseColor("#ff8c1d"),
                        Color.parseColor("#ff6028"),
                        Color.parseColor("#596dc4")
        };
        float[] pos = new float[] {
                        0f, 0.3f, 0.5f, 0.7f, 0.9f
        };

        paint.setStrokeWidth(4);
        // The gradient runs down from origin.y to bottomY, placing the five colors at 0, 30, 50,
        // 70 and 90 percent of that span.
        paint.setShader(new LinearGradient(origin.x, origin.y, origin.x, bottomY, colors, pos, Shader.TileMode.CLAMP));
        paint.setStyle(Paint.Style.STROKE);
        // Points are spread evenly to the right edge: with width 1000, origin.x 100 and 10 points,
        // steps are 100 px and the last point is at x 1000.
        float unitX = (getMeasuredWidth() - origin.x) / (yPixels.size() - 1);
        Path realRatePath = new Path();
        realRatePath.moveTo(origin.x, yPixels.get(0));
        for (int i = 0; i < yPixels.size(); ++i) {
            realRatePath.lineTo(origin.x + i * unitX, yPixels.get(i));
        }
        canvas.drawPath(realRatePath, paint);
    }

    @Override
    protected List<Float> valueToYPixel(RealRate data, PointF origin, float unit) {
        List<Float> pixels = new ArrayList<>();
        String[] bpms = data.getValueString().split(",");
        for (String bpm : bpms) {
            try {
                // Each entry is parsed as a double and truncated, so 88.7 becomes 88; entries that
                // fail to parse are skipped, so the list can be shorter than the input.
                pixels.add(hrToYValue((int) Double.valueOf(bpm).doubleValue(), unit, origin.y));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return pixels;
    }

    @Override
    protected List<String> getYLabels() {
        // Label i is drawn i units up, matching hrToYValue: 97 maps to one unit, 116 to two, and
        // 194 to five.
        return Arrays.asList("0", "97", "116", "135", "175", "194");
    }

    @Override
    protected List<String> getXLabels() {
        RealRate data = getData();
        List<String> times = new ArrayList<>();
        // Times are formatted in the default time zone, and getData must not be null here.
        SimpleDateFormat dtFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        times.add(dtFormat.format(new Date(data.getStartTime())));
        times.add(dtFormat.format(new Date(data.getEndTime())));
        return times;
    }

    private float hrToYValue(int value, float unit, float baseY) {
        if (value < 97) {
            return baseY - value / 97f * unit;
        } else if (value <= 116) {
            return baseY - ((value - 97f) * unit / 19f + unit);
        } else if (value <= 135) {
            return baseY - ((value - 116f) * unit / 19f + 2f * unit);
        } else if (value <= 175) {
            // This band spans 40 bpm in one unit: 150 gives 15 * unit / 40 + 3 * unit, which is
            // 3.375 units up, or 168.75 px with a 50 px unit.
            return baseY - ((value - 135f) * unit / 40f + 3f * unit);
        } else if (value <= 194) {
            return baseY - ((value - 175f) * unit / 19f + 4f * unit);
        } else {
            // Rates above 194 are placed on the baseline.
            return baseY;
        }
    }
}
