/*
 * Background write task holding either one payload or a list of payloads. In single-payload mode
 * task() does nothing once BackgroundThreadManager no longer holds this task, removes the head
 * task when the payload is empty, and otherwise sleeps delayTime milliseconds. BackgroundThread
 * reads needRetry to decide whether to run the same object again.
 */
package com.lanriren.ble.jamesBle.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台数据发送任务
 */
public class BleWriteDataTask implements ITask{
    /**
     * Milliseconds passed to Thread.sleep in task(); 50 unless setDelayTime changes it.
     */
    private int delayTime = 50;//每次队列任务的执行间隔
    private Context context;
    private byte[] data;
    /**
     * The list constructor stores the caller's own list here, so later changes to that list are
     * seen by this task.
     */
    private List<byte[]> list = new ArrayList<>();
    private boolean needRetry;

    private boolean multiplePackages;
    /**
     * Leaves data null, which task() handles like an empty payload.
     */
    public BleWriteDataTask(Context context) {
        this.context = context;
    }
    public BleWriteDataTask(Context context, boolean multiplePackages,List<byte[]> list) {
        this.context = context;
        this.multiplePackages = multiplePackages;
        this.list = list;
    }

    /**
     * A null payload becomes an empty array, and only this constructor keeps the application
     * context instead of the one passed in.
     */
    public BleWriteDataTask(Context context, byte[] data) {
        this.context = context.getApplicationContext();
        if (data == null) {
            this.data = new byte[0];
        } else {
            this.data = data;
        }
    }

    public Context getContext() {
        return this.context;
    }

    @Override
    public void task() {
        if(multiplePackages){
            for (byte[] bytes : list) {
            }
            return;
        }else {
            // Checked first so that a task already removed from the manager does nothing.
            if (!BackgroundThreadManager.getInstance().containsTask(this)) {//判断任务是否存在
                return;
            }
            // Empty or missing payload: the head task is removed at once instead of being sent.
            if(data == null || data.length == 0){
                BackgroundThreadManager.getInstance().removeTask();//移除任务
                return;
            }
            try {
                // An interrupted sleep is printed and the task simply returns.
                Thread.sleep((long) delayTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public boolean isNeedRetry() {
        return needRetry;
    }

    public void setNeedRetry(boolean needRetry) {
        this.needRetry = needRetry;
    }

    public boolean isMultiplePackages() {
        return multiplePackages;
    }

    public void setMultiplePackages(boolean multiplePackages) {
        this.multiplePackages = multiplePackages;
    }
}
