/*
 * Draws a line chart as one gradient-stroked curve with its own axis labels, filling hooks from
 * the base ChartView class. The entity supplies the X labels, the Y labels and the raw values.
 * valueToYPixel turns the raw values into pixel heights that drawCurve then joins left to right.
 * The gradient's color stops come from POSITIONS, which the constructor scales once from the
 * stored user's birth year before any drawing.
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

import com.galdaro.xband.cache.UserInfo;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.utils.DimenUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SportPlusChartView extends ChartView<SportPlusChartView.SportPlusChartEntity> {
    private int[] COLORS = {
            Color.parseColor("#A4A7A7"),
            Color.parseColor("#4FBFBB"),
            Color.parseColor("#DF4F72"),
            Color.parseColor("#59AADA"),
            Color.parseColor("#DF694C"),
            Color.parseColor("#E04E4C")
    };
    private float[] POSITIONS = {
            0.5f,
            0.6f,
            0.7f,
            0.8f,
            0.9f,
            1.0f,
    };

    private Paint mAxisPaint;

    public SportPlusChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Software rendering is chosen before the paints are built and the gradient stops are
        // scaled.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        initPaint();

        initMaxValue();
    }

    public SportPlusChartView(Context context) {
        this(context, null);
    }

    public SportPlusChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        mAxisPaint = new Paint();
        mAxisPaint.setAntiAlias(true);
        mAxisPaint.setDither(true);
        mAxisPaint.setColor(Color.parseColor("#999999"));
        mAxisPaint.setTextSize(DimenUtil.dp2px(getContext(), 10));
        mAxisPaint.setStrokeWidth(2);

        mAxisPaint.setShader(null);
    }

    // Scales the gradient stops by the user's age-based maximum value (220 - age) relative to 200.
    private void initMaxValue(){
        try{
            Calendar calendar = Calendar.getInstance();
            UserInfo userInfo = AppConfig.getUserInfo();
            if(userInfo != null) {
                String birthday = userInfo.getBirthday();
                if (TextUtils.isEmpty(birthday)) birthday = "1990-1-1";
                String[] year = birthday.split("-");
                // Only the first dash-separated part is used, read as a birth year. Any parse or
                // format failure is logged, and the stops stay unscaled.
                int age = Integer.parseInt(year[0]);
                // For example, if the birth year is 30 years before the current year, maxValue is
                // 190 and the offset is 0.95, which turns the stops into 0.475 to 0.95.
                int maxValue = 220 - Math.abs(calendar.get(Calendar.YEAR) - age);
                float offset = maxValue / 200f;
                setOffset(offset);
            }
        }catch (Exception e){
            Log.i("Qvt07","SportPlusChartView.. initMaxValue... exception: " + e);
            e.printStackTrace();
        }
    }

    @Override
    protected void drawAxisY(Canvas canvas, PointF origin, List<String> axisYLabels,
                             float yCount, Paint paint) {
        mAxisPaint.setTextAlign(Paint.Align.RIGHT);
        Paint.FontMetrics fontMetrics = mAxisPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // Each label sits on its grid line, shifted down by a fifth of the text height so that it
        // lines up vertically. The labels are right-aligned 2dp left of the origin.
        float offset = textHeight * 0.2f;

        float startX = origin.x - DimenUtil.dp2px(getContext(), 2);
        for (int i = 0; i < axisYLabels.size(); i++) {
            float startY = origin.y - i * yCount + offset;

            String text = axisYLabels.get(i);
            canvas.drawText(text, startX, startY, mAxisPaint);
        }
    }

    @Override
    protected void drawAxisX(Canvas canvas, PointF origin, List<String> axisXLabels, float xCount, Paint paint) {
        mAxisPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fontMetrics = mAxisPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        float offset = (xCount + textHeight) / 2f;
        float startY = origin.y + offset;

        int width = getMeasuredWidth() - DimenUtil.dp2px(getContext(), 20);
        // This is integer division, so the spacing floors. For example, a width of 1000 with 7
        // labels gives a dx of 142.
        float dx = width/axisXLabels.size();
        for (int i = 0; i < axisXLabels.size(); i++) {
            float startX = origin.x + i * dx;

            String text = axisXLabels.get(i);
            canvas.drawText(text, startX, startY, mAxisPaint);
        }
    }

    @Override
    protected void drawCurve(Canvas canvas, PointF origin, List<Float> valuesX, float titleMargin, Paint paint) {
        if (valuesX.size() == 0) return;
        // A single value is duplicated in the caller's list so that the divisor below is non-zero
        // and a flat line is drawn.
        if (valuesX.size() == 1) valuesX.add(valuesX.get(0));

        paint.setStrokeWidth(4);

        // The gradient runs vertically from the origin up to titleMargin. The stops map the colors
        // by height, not by value.
        paint.setShader(new LinearGradient(origin.x, origin.y, origin.x, titleMargin, COLORS, POSITIONS, Shader.TileMode.CLAMP));
        paint.setStyle(Paint.Style.STROKE);

        // The points spread evenly from origin.x to the view's right edge.
        float dx = (getMeasuredWidth() - origin.x)/(valuesX.size()-1);

        Path path = new Path();
        path.moveTo(origin.x, valuesX.get(0));
        for (int i = 0; i < valuesX.size(); i++) {
            path.lineTo(origin.x + i * dx, valuesX.get(i));
        }

        canvas.drawPath(path, paint);
    }

    @Override
    protected List<Float> valueToYPixel(SportPlusChartEntity entity, PointF origin, float yCount) {
        List<Float> values = new ArrayList<>();
        List<Float> list = entity.getValues();
        if (list == null) return values;

        for (Float value : list) {
            // The values are turned into pixel heights.
            values.add(transformationValue(value, yCount, origin.y));
        }

        return values;
    }

    @Override
    protected List<String> getYLabels(){
        // Both label getters read from mEntity, which must be set before drawing.
        return mEntity.getYAxes();
    }

    @Override
    protected List<String> getXLabels(){
        return mEntity.getXAxes();
    }

    /**
     * Each stop is multiplied in place, so repeated calls compound on the already-scaled values.
     */
    public void setOffset(float offset){
        for(int i=0;i<POSITIONS.length;i++){
            POSITIONS[i] = POSITIONS[i] * offset;
        }
    }

    private float transformationValue(float value, float yCount, float originY) {
        // Every yCount pixels stand for 50 units. For example, a value of 100 with a yCount of 40
        // lands 80px above the origin.
        return originY - value * yCount/50f;
    }

    /**
     * This is the data contract the chart draws from, and a null values list yields an empty
     * curve.
     */
    public interface SportPlusChartEntity {
        List<String> getXAxes();
        List<String> getYAxes();
        List<Float> getValues();
    }
}
