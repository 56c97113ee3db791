/*
 * Hold-to-finish button that draws a progress ring while pressed. ACTION_DOWN starts a Timer task
 * that grows the arc over 1500 ms. On ACTION_UP the elapsed clock time decides the outcome: a
 * finished hold calls onFinish and clears the ring, while a cancelled one starts a second task
 * that shrinks the arc to zero over 500 ms and calls onCancel. Both tasks run on the Timer's
 * thread and redraw through postInvalidate, while onDraw reads mSweepAngle on the UI thread.
 */
package com.galdaro.xband.ui.view.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.galdaro.xband.R;
import com.galdaro.xband.utils.DimenUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FinishButton extends AppCompatTextView {

    public interface OnFinishButtonListener {
        void onFinish();
        void onCancel();
    }

    /**
     * Stroke width in pixels; onDraw also insets the ring by half of it so the stroke stays inside
     * the view.
     */
    private float mRingWidth = DimenUtil.dp2px(getContext(), 4.5f);

    private RectF mOval;
    private Paint mRingPaint;
    private int mSweepAngle = 0;                                                                // 扇形角度

    private int mPressedDuration = 1500;                                                        // 点击时间
    private int mPressedUpdateInterval = 10;                                                    // 点击更新率
    private int mReleaseUpdateInterval = 10;                                                    // 释放更新率
    private LinearInterpolator mPressedInterpolator = new LinearInterpolator();                 // 点击更新器
    private AccelerateInterpolator mCancelInterpolator = new AccelerateInterpolator();          // 释放加速器
    private float mPressedTimerOffset = 0;                                                      // 点击控制
    private float mCancelTimeOffset = 0;                                                        // 释放控制

    /**
     * One Timer serves every press and release; each gesture schedules new TimerTask instances
     * because a TimerTask can be scheduled only once.
     */
    private Timer mUpdateTimer = new Timer();
    private PressedTimeTask mPressedTimeTask;
    private long mPressedTime = 0;

    private int mCancelAngle = 0;                                                               // 取消角度

    private OnFinishButtonListener mFinishButtonListener;

    public FinishButton(Context context) {
        this(context, null);
    }

    public FinishButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinishButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setClickable(true);
        mOval = new RectF();
        mRingPaint = new Paint();
        initPaint();
    }

    private void initPaint() {
        mRingPaint.setColor(getResources().getColor(R.color.run_finish_ring));
        mRingPaint.setAntiAlias(true);
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Only DOWN and UP are handled. Returning true for every event keeps the gesture on this
        // view so the UP arrives.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mSweepAngle = 0;
                mPressedTimerOffset = 0;
                mCancelTimeOffset = 0;
                mPressedTime = System.currentTimeMillis();
                mPressedTimeTask = new PressedTimeTask();
                mUpdateTimer.schedule(mPressedTimeTask, 0, mPressedUpdateInterval);
                break;
            case MotionEvent.ACTION_UP:
                // The hold is judged by clock time, not by the ticks counted in
                // mPressedTimerOffset, so a 1600 ms hold finishes regardless of how far the arc
                // has drawn.
                if (System.currentTimeMillis() - mPressedTime > mPressedDuration) {     // 完成
                    mSweepAngle = 0;
                    if (mFinishButtonListener != null) mFinishButtonListener.onFinish();
                    invalidate();
                } else {                                                                // 取消
                    mPressedTimeTask.cancel();
                    // The shrink starts from whatever angle the press reached; a release after 750
                    // ms starts from 180 degrees.
                    mCancelAngle = mSweepAngle;
                    ReleaseTimeTask releaseTimeTask = new ReleaseTimeTask();
                    mUpdateTimer.schedule(releaseTimeTask, 0, mReleaseUpdateInterval);
                    if (mFinishButtonListener != null) mFinishButtonListener.onCancel();
                }
                break;
        }
        return true;
    }

    public void setOnFinishButtonListener(OnFinishButtonListener mOnFinishButtonListener) {
        this.mFinishButtonListener = mOnFinishButtonListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The inset on each side is 1 dp plus half the stroke. The ring is a circle whose diameter
        // is the width minus both insets, centred vertically.
        final float ringLayout = DimenUtil.dp2px(getContext(), 1) + mRingWidth / 2;
        final float ringWidth = this.getWidth() - ringLayout * 2;
        final float originY = (this.getHeight() - ringWidth) / 2;

        mOval.left = ringLayout;
        mOval.top = originY;
        mOval.right = this.getWidth() - ringLayout;
        mOval.bottom = this.getHeight() - originY;

        // The arc starts at -90 degrees, the top, and sweeps clockwise by mSweepAngle.
        canvas.drawArc(mOval, -90, mSweepAngle, false, mRingPaint);
    }

    private class PressedTimeTask extends TimerTask {

        @Override
        public void run() {
            mPressedTimerOffset += mPressedUpdateInterval;

            // Linear progress: after 750 ms of ticks the fraction is 0.5 and the sweep is 180
            // degrees; at 1500 ms it reaches 360 and the task cancels itself.
            mSweepAngle = (int)(mPressedInterpolator.getInterpolation(mPressedTimerOffset / mPressedDuration) * 360);
            postInvalidate();

            if (mPressedTimerOffset >= mPressedDuration) {
                mPressedTimeTask.cancel();
            }

        }
    }

    private class ReleaseTimeTask extends TimerTask {

        @Override
        public void run() {
            mCancelTimeOffset += mReleaseUpdateInterval;

            // Accelerating shrink over 500 ms. With mCancelAngle at 180, the default
            // AccelerateInterpolator gives 0.25 at 250 ms, so the sweep is 180 - 45 = 135; at 500
            // ms it is 0.
            mSweepAngle = mCancelAngle - (int)(mCancelAngle * mCancelInterpolator.getInterpolation(mCancelTimeOffset / 500));
            postInvalidate();

            if (mCancelTimeOffset >= 500) {
                cancel();
                mCancelTimeOffset = 0;
            }

        }
    }

    /**
     * Fires onFinish directly, without the hold gesture or any ring animation.
     */
    public void performFinish() {
        if (mFinishButtonListener != null) mFinishButtonListener.onFinish();
    }
}
