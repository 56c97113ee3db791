/*
 * Draws an ECG trace, read from a comma-separated asset file, as connected line segments with one
 * sample per pixel across the view. Construction loads ecg2.array through init. setIndex replaces
 * the samples with one of nine asset files and redraws. Each sample is plotted against the view's
 * vertical middle at a third of its value.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class EcgItem extends View {

    private static final String TAG = "Jxr35";

    private int mCols = 22;
    private int[] mValues = new int[0];
    /**
     * Asset names chosen by setIndex, where the position in this array is the index.
     */
    private String[] mResNames = new String[] {
            "ecg1.array",
            "ecg2.array",
            "ecg3.array",
            "ecg4.array",
            "ecg5.array",
            "ecg6.array",
            "ecg7.array",
            "ecg8.array",
            "ecg9.array" };
    private Paint mPaint;
    private int mMax = 0;

    public EcgItem(Context context) {
        super(context);
        init();
    }

    public EcgItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EcgItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setIndex(int index) {
        int i = 0;
        // Out-of-range indices fall back to the first file instead of failing.
        if (index < 0 || index >= mResNames.length) {
            index = 0;
        }

        String values = getFromAssets(mResNames[index]);
        // Each token must parse as an integer after trimming, or parseInt throws.
        String[] split = values.split(",");
        mValues = new int[split.length];
        while (i < split.length) {
            mValues[i] = Integer.parseInt(split[i].trim());
            if (Math.abs(mValues[i]) > mMax) {
                mMax = mValues[i];
            }
            i++;
        }
        invalidate();
    }

    private void initValues() {
        String values = getFromAssets("ecg2.array");
        String[] split = values.split(",");
        mValues = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            mValues[i] = Integer.parseInt(split[i].trim());
            if (Math.abs(mValues[i]) > mMax) {
                mMax = mValues[i];
            }
        }
        Log.i(TAG, "mMax: " + mMax);
    }

    public String getFromAssets(String fileName){
        try{

            // Lines are joined with no separator, so values must be split by commas rather than
            // line breaks. Any failure is printed and yields an empty string.
            InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName));

            BufferedReader bufReader = new BufferedReader(inputReader);

            String Result="";

            String line="";

            while((line = bufReader.readLine()) != null)
                Result += line;

            return Result;

        }catch(Exception e){

            e.printStackTrace();

        }
        return "";
    }

    private void init() {
        Log.i(TAG, "EcgItem.. init");
        // The anonymous subclass's initializer block sets the stroke style once at creation.
        mPaint = new Paint() {
            {
                setAntiAlias(true);
                setStrokeWidth(5f);
                setColor(Color.parseColor("#56B4D3"));
                // 线条结束处的Cap
                setStrokeCap(Paint.Cap.BUTT);
            }
        };

        // Loads default samples so the view has something to draw before setIndex is called.
        initValues();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // The vertical middle is the zero line, and positive samples go upward.
        float height = getHeight() / 2;

        // A segment needs at least two samples.
        if (width <= 0 || mValues.length <= 1) {
            return;
        }

        for (int i = 1; i < mValues.length; i++) {
            // x advances one pixel per sample, so samples past the width fall outside the view. y
            // is the sample scaled by a third: a sample of 90 in a 300px-tall view sits at
            // 150-30=120.
            canvas.drawLine((i - 1) * 1f, height - mValues[i - 1] / 3f, i * 1f, height - mValues[i] / 3f, mPaint);
        }
    }
}
