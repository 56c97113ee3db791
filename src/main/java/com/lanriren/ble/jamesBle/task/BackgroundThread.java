/*
 * Worker thread that repeatedly takes ITask items from a shared Queue and runs them, with extra
 * handling for BleWriteDataTask. A write task is run once and remembered as lastTask together with
 * the time it finished. When the same object comes back without needing a retry, the thread waits
 * up to one second on its Condition and, once six seconds have passed since that run, asks the
 * ITaskManager to remove it. wakeUp signals the Condition so another thread can end a wait early;
 * any other task is simply run.
 */
package com.lanriren.ble.jamesBle.task;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 后台线程
 */
public class BackgroundThread extends Thread {
    private static final String LOG_TAG = "BackgroundThread";

    private boolean needRetry;

    private ITask lastTask;
    private Queue<ITask> queue;

    /**
     * Time in milliseconds when lastTask finished running; timeContinue holds the time of the
     * latest check on a repeated task.
     */
    private long timeTask;
    private long timeContinue;
    private Lock mLock;

    private Condition mCondition;
    private final ITaskManager mTaskManager;

    public BackgroundThread(String name, Queue<ITask> queue, ITaskManager taskmanager) {
        super(name);
        this.queue = queue;
        this.mLock = new ReentrantLock();
        this.mCondition = this.mLock.newCondition();
        this.mTaskManager = taskmanager;
    }

    @Override
    public void run() {
        while (true) {
            if (!Thread.interrupted()) {
                ITask task = queue.get();//取出BLE写数据的任务！
                if (task instanceof BleWriteDataTask) {
                    BleWriteDataTask writeDataTask = (BleWriteDataTask) task;
                    // Example: a task finishes at t=1000 and keeps coming back; each check waits
                    // up to 1 s first, and the check at t=7000 or later finds a 6000 ms gap and
                    // calls removeTask.
                    if (lastTask != null && lastTask == writeDataTask && !writeDataTask.isNeedRetry()) {//当上一次的任务对象与当前任务对象相同，且不需要重试。说明这是个待取消的任务
                        timeContinue = System.currentTimeMillis();
                        needWait(1);
                        // If the clock has moved backwards, the start time is reset to now so the
                        // gap is never negative and the six seconds count from here.
                        if (timeContinue < timeTask) {
                            timeTask = timeContinue;
                        }
                        if (timeContinue - timeTask >= (6 * 1000)) {//超过6秒未完成
                            if (mTaskManager != null) {
                                mTaskManager.removeTask();//移除任务
                            }
                        }
                    } else {//新任务或需要重试的任务
                        if (writeDataTask.isNeedRetry()) {
                            needWait(1);//重试，这里最多等待1秒
                        }
                        // needRetry can be cleared by another thread during the wait above, so the
                        // same test is repeated before running the task again.
                        if (lastTask == writeDataTask && !writeDataTask.isNeedRetry()) {//如果任务相同，且不需要重试
                            continue;//不执行耗时部分
                        }

                        writeDataTask.task();//执行写数据任务
                        lastTask = writeDataTask;
                        // Recorded after task() returns, so the six-second limit counts from the
                        // end of the run.
                        timeTask = System.currentTimeMillis();
                    }
                } else {//非写数据任务
                    // A null from the queue is skipped and the loop asks again.
                    if (task != null) {
                        task.task();
                    }
                }
            }
        }
    }

    /**
     * Waits up to timeout seconds on mCondition, returning early when wakeUp signals; an
     * interruption is printed rather than ending the thread.
     */
    private void needWait(long timeout) {
        if (timeout > 0) {
            this.mLock.lock();

            try {
                this.mCondition.await(timeout, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                this.mLock.unlock();
            }

        }
    }

    public Lock getLock() {
        return mLock;
    }

    /**
     * Replacing the lock also replaces mCondition with one bound to the new lock.
     */
    public void setLock(Lock mLock) {
        this.mLock = mLock;
        this.mCondition = mLock.newCondition();
    }

    public Condition getCondition() {
        return mCondition;
    }

    /**
     * Signalling under the same lock cuts short any wait in needWait.
     */
    public void wakeUp() {
        this.mLock.lock();

        try {
            this.mCondition.signalAll();
        } finally {
            this.mLock.unlock();
        }

    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

}
