/*
 * A SurfaceView that buffers incoming integer samples in a queue for a drawing thread.
 * surfaceCreated starts a thread running DrawRunnable, and producers push batches into the queue
 * with addAll. When poll is called on that thread, it may wait until seven samples are queued, the
 * view is stopped, or the surface is destroyed. addAll, poll and setStopped synchronize on the
 * view itself, which also carries the wake-ups.
 */
package com.galdaro.xband.ui.activity.ecg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class EcgWaveView extends SurfaceView implements SurfaceHolder.Callback {
    public static String TAG = "EcgWaveView";

    /**
     * Below this size poll on the draw thread waits, and at or above it addAll wakes that thread.
     */
    private final int QUEUE_MIN_SIZE = 7;
    private Queue<Integer> mEcgData = new LinkedList<>();
    private boolean isStopped;

    private SurfaceHolder mSurfaceHolder;
    private DrawRunnable mDrawRunnable;
    private Thread mDrawThread;

    public EcgWaveView(Context context) {
        this(context, null);
    }

    public EcgWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public EcgWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mSurfaceHolder = getHolder();
        // Keeps the display on while this surface is shown.
        mSurfaceHolder.setKeepScreenOn(true);
        mSurfaceHolder.addCallback(this);
        setBackgroundColor(0);
    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        mDrawRunnable =
                new DrawRunnable(getContext(), this, mSurfaceHolder);
        mDrawThread = new Thread(mDrawRunnable);
        mDrawThread.start();
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Closes the runnable, then under the lock clears mDrawThread so poll stops matching the old
     * thread, and wakes any wait in progress so it can return.
     */
    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        if (mDrawRunnable != null) {
            mDrawRunnable.close();
            mDrawRunnable = null;
        }
        synchronized (this) {
            mDrawThread = null;
            this.notifyAll();
        }
    }

    public synchronized void setStopped(boolean stopped) {
        isStopped = stopped;
        this.notifyAll();
    }

    public synchronized void addAll(ArrayList<Integer> data) {
        mEcgData.addAll(data);
        if (mEcgData.size() >= QUEUE_MIN_SIZE) {
            try {
                this.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // waits once for enough buffered data unless stopped
    public synchronized Integer poll() {
        // Waits only once, not in a loop: after any notify the head is returned, even with fewer
        // than seven samples queued, or null when the queue is empty. Calls from other threads, or
        // after stopping, return at once.
        if (!isStopped && Thread.currentThread() == mDrawThread && mEcgData.size() < QUEUE_MIN_SIZE) {
            try {
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return mEcgData.poll();
    }

    public int cacheSize() {
        return mEcgData.size();
    }
}
