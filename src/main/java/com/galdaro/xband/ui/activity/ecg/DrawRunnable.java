/*
 * Runs on a background thread and draws a scrolling ECG trace onto a SurfaceHolder. Each tick
 * polls raw samples from the EcgWaveView queue, turns them into pixel heights, and draws a segment
 * mXStep pixels wide into an offscreen wave bitmap. It then copies only that strip onto the
 * surface. The cursor wraps to the left edge at the right side, and the bitmap is reset to the
 * background at the start of each sweep. The constructor reads the view's size, so the view must
 * already be laid out.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class DrawRunnable implements Runnable {

    private Context mContext;
    private EcgWaveView mView;
    private final SurfaceHolder mSurfaceHolder;
    private Paint mPaint = new Paint();
    private Bitmap mBgBitmap; // 背景的缓存
    private Bitmap mWaveBitmap; // 波形的缓存
    /**
     * End point of the last drawn segment; the next path starts here so consecutive segments join.
     */
    private PointF mPrePoint = new PointF();
    /**
     * Screen x where the next segment begins.
     */
    private float mUpdateCursor = 0f;
    private float mXStep;
    private boolean runFlag = true;
    /**
     * Cycles from 0 up to getSampledPixels1 + getSampledPixels2 - 1 and picks how many raw points
     * feed one drawn point.
     */
    private int mCurSampleCount = 0;  // 采样计数

    // 采样
    private float[] mLastMin = null;
    /**
     * Created lazily in getSampledDotsCount with length getSampledPixels1; singleSample only ever
     * uses index 0.
     */
    private float[] mLastMax = null;

    private float mBaseline;  // todo 要随着 view 的尺寸变化而调节

    public DrawRunnable(Context context, EcgWaveView view, SurfaceHolder surfaceHolder) {
        this.mContext = context;
        this.mView = view;
        this.mSurfaceHolder = surfaceHolder;
        initData();
    }

    private void initData() {
        mXStep = getRefreshInterval();
        mBaseline = mView.getHeight() / 2.0f;
        mPrePoint.x = 0;
        mPrePoint.y = mBaseline;
        mBgBitmap = EcgBgBitmapUtils.createEcgBgBitmap(mContext, mView.getWidth(), mView.getHeight(), mBaseline, false, mPaint);
        mWaveBitmap = createWaveBitmap(mView.getWidth(), mView.getHeight(), Bitmap.Config.ARGB_8888);
    }

    @Override
    public void run() {
        initBackground();

        // The sleep shrinks as the backlog grows: under 10 cached values gives 40 ms, 10 to 19
        // gives 27 ms, 20 to 29 gives 20 ms, and 30 or more gives 10 ms.
        while (runFlag) {
            drawWave();
            try {
                // 刷新的间隔时间和缓存中的数据量有关
                int cacheSize = mView.cacheSize();
                int interval = 20;
                if(cacheSize < 10){
                    interval = 40;
                }else if (cacheSize <20){
                    interval = 27;
                }else if(cacheSize >= 30){
                    interval = 10;
                }
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the loop keeps going until close() clears runFlag.
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过flag来控制runnable的运行
     */
    public void close() {
        runFlag = false;
    }

    private void initBackground() {
        synchronized (mSurfaceHolder) {
            Canvas canvas = null;
            try {
                canvas = mSurfaceHolder.lockCanvas();
                if (null != canvas) {
                    drawBackground(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null)
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * The wave bitmap starts as a copy of the background, so undrawn areas show the grid.
     */
    private Bitmap createWaveBitmap(int width, int height, Bitmap.Config config) {
        Bitmap target = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(target);
        drawBackground(canvas);
        return target;
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawBitmap(mBgBitmap, 0, 0, mPaint);
    }

    private void drawWave() {
        // When the queue runs dry nothing is drawn this tick and the cursor stays put.
        if (!drawWaveToCache()) {
            return;
        }

        int x = (int) mUpdateCursor;
        int end = Math.round(mUpdateCursor + mXStep);

        float xpixels = EcgTools.getPixelsPerSmallCell(mView.getWidth());

        // Past the first small cell, the dirty strip starts one small cell left of the cursor, so
        // the tail of the previous segment is repainted too.
        if(x > xpixels){
            x -= xpixels;
        }
        synchronized (mSurfaceHolder) {
            // lockCanvas 刷新设置的矩形区域的像素内容[x,end]
            Rect rect = new Rect(x, 0, end, mView.getHeight());
            Canvas canvas = mSurfaceHolder.lockCanvas(rect);
            if (null != canvas) {
                try {
                    // 绘制缓存的波形图部分
                    canvas.drawBitmap(mWaveBitmap, rect, rect, mPaint);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mSurfaceHolder.unlockCanvasAndPost(canvas);
                }
                mUpdateCursor += mXStep;
                // Wraps when the next step would pass the right edge by more than one dot. With
                // width 1000, step 50 and 2 px per dot, a cursor of 950 stays (0 > 2 fails), but
                // 1000 gives 50 > 2 and resets to 0.
                if (mUpdateCursor + mXStep - mView.getWidth() > EcgTools.getPixelPerDot(mView.getWidth())) {
                    mUpdateCursor = 0;
                }
            }
        }
    }

    /**
     * Takes mXStep / pixelPerDot samples, placed one dot apart from the cursor. y is the baseline
     * minus the amplitude because screen y grows downward. It returns false at the first missing
     * sample, and any samples already polled in this call are not drawn.
     */
    private boolean drawWaveToCache() {
        List<PointF> targets = new ArrayList<PointF>();

        PointF p = new PointF();
        float pixels_x_all = mXStep;
        float pixels_y = 0;
        float pixels_x = EcgTools.getPixelPerDot(mView.getWidth());

        for (; pixels_y < pixels_x_all; pixels_y += pixels_x) {
            float data = getSampledData();
            if (Float.compare(data, Float.MAX_VALUE) == 0) {
                return false;
            }
            PointF pe = new PointF();
            pe.x = mUpdateCursor + pixels_y;
            pe.y = -data + mBaseline;
            targets.add(pe);
        }

        int size = targets.size();
        if (size > 0) {
            // With no targets (only if mXStep <= 0), p stays at (0, 0).
            p = targets.get(size - 1);
        }

        Path path = new Path();
        path.moveTo(mPrePoint.x, mPrePoint.y);
        for (PointF pe : targets) {
            path.lineTo(pe.x, pe.y);
        }

        // draw bitmap
        Canvas canvas = new Canvas(mWaveBitmap);

        // An x of 0 marks a new sweep, so the old trace in the bitmap is wiped.
        if (mPrePoint.x == 0 || mPrePoint.x > mView.getWidth()) {
            drawBackground(canvas);
        }

        canvas.drawPath(path, getWavePaint());
        // Uses the same wrap test as drawWave, so after a wrap the next path starts at x 0 instead
        // of drawing a line back across the screen; y is kept for continuity.
        mPrePoint.x = p.x + mXStep - mView.getWidth() > EcgTools.getPixelPerDot(mView.getWidth()) ? 0 : p.x;
        mPrePoint.y = p.y;

        return true;
    }

    /**
     * Polls one or more raw values, divides each by 1000 and converts it to pixels. When more than
     * one point maps to a pixel, singleSample reduces them to one value; otherwise the single
     * value is used. Float.MAX_VALUE signals an empty queue.
     */
    private float getSampledData() {
        int amount = getSampledDotsCount(mCurSampleCount);
        float[] datas = new float[amount];
        for (int i = 0; i < amount; i++) {
            Integer i1 = mView.poll();
            if (i1 == null) {
            return Float.MAX_VALUE;
        }
        // 1000.0 isir的波形算法的要求
        datas[i] = EcgTools.mv2Pixel(i1.intValue() / 1000.0f, mView.getWidth());
        }
        float max = EcgTools.hasMoreThanOnePointPerPixel(mView.getWidth()) ?
                singleSample(datas, amount, 0, mLastMin, mLastMax) : datas[0];

        mCurSampleCount++;
        if (mCurSampleCount >= EcgTools.getSampledPixels1(mView.getWidth()) + EcgTools.getSampledPixels2(mView.getWidth())) {
            mCurSampleCount = 0;
        }
        return max;
    }

    /**
     * Finds the min and max of the current group but returns an extreme of the previous group,
     * picked by sign and by whether the current group exceeds it. The first call returns 0.
     * Example: last min -0.2 and max 1.0, current max 1.5 and min -0.1. Both signs are mixed and
     * 0.2 is not more than 1.0, so the result is 1.0; then 1.5 > 1.0 and 1.5 > 0.1, so the result
     * becomes -0.2.
     */
    private float singleSample(float[] data, int length, int i, float[] lastMin, float[] lastMax) {
        float curmax = data[0];
        float curmin = data[0];
        for (int j = 1; j < length; j++) {
            if (data[j] >= curmax)
                curmax = data[j];
        }
        for (int j = 1; j < length; j++) {
            if (data[j] <= curmin)
                curmin = data[j];
        }

        float result = 0f;
        if (lastMin[i] != 0 || lastMax[i] != 0) {
            if (lastMin[i] >= 0) {
                result = lastMax[i];
                if (curmax > lastMax[i] && curmax > -curmin) {
                    result = lastMin[i];
                }
            }

            if (lastMax[i] <= 0) {
                result = lastMin[i];
                if (curmin < lastMin[i] && curmin < -curmax) {
                    result = lastMax[i];
                }
            }

            if (lastMax[i] > 0 && lastMin[i] < 0) {
                if (-lastMin[i] > lastMax[i]) {
                    result = lastMin[i];
                    if (curmin < lastMin[i] && curmin < -curmax) {
                        result = lastMax[i];
                    }
                } else {
                    result = lastMax[i];
                    if (curmax > lastMax[i] && curmax > -curmin) {
                        result = lastMin[i];
                    }
                }
            }
        }
        lastMax[i] = curmax;
        lastMin[i] = curmin;
        return result;
    }


    /**
     * Returns 1 when each point gets its own pixel; otherwise it returns n1 for the first
     * maxSample counts of each cycle and n2 for the rest.
     */
    private int getSampledDotsCount(int sampleCount) {
        int drawDots = 1;
        if (EcgTools.hasMoreThanOnePointPerPixel(mView.getWidth())) {
            int maxSample = EcgTools.getSampledPixels1(mView.getWidth());
            int n1 = EcgTools.getOverrideDotOnePixel1(mView.getWidth());
            int n2 = EcgTools.getOverrideDotOnePixel2(mView.getWidth());
            drawDots = maxSample > sampleCount ? n1 : n2;

            if (mLastMin == null || mLastMax == null) {
                mLastMin = new float[maxSample];
                mLastMax = new float[maxSample];
            }
        }
        return drawDots;
    }

    /**
     * 计算每次刷新的 x 步长
     */
    private float getRefreshInterval() {
        // 每小格里面绘制固定个数的点，根据每个点的 pixel 大小算出 xStep
        return getDrawDotsPerSmallCell() * EcgTools.getPixelPerDot(mView.getWidth());
    }

    private Paint getWavePaint() {
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        return mPaint;
    }

    private int getDrawDotsPerSmallCell(){
        return 10;
    }
}
