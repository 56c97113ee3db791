/*
 * Runs a background loop that reconnects the band whose address AppConfig stores, asking
 * BleOperateManager to connect with a scan. While Bluetooth is on, an address is stored and no
 * link is up, each pass sleeps for sleepTime seconds and then tries again, lengthening the sleep
 * by one second per try. Once the sleep passes its upper limit, it tries at most once per 5*60
 * window and parks on a condition between passes. wakeUp and wakeUpNoSleep release that park.
 * After an adapter-off, no-address or already-connected park, the loop breaks and the thread ends.
 */
package com.galdaro.xband.thread;

import android.os.SystemClock;
import android.text.TextUtils;

import com.iwown.awlog.AwLog;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.DeviceManager;
import com.lanriren.ble.base.util.DateUtil;
import com.lanriren.ble.jamesBle.utils.BluetoothUtils;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.service.MyConnModel;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WorkThread extends Thread {


    /**
     * Seconds to sleep before the next try. It is read by the loop and written by wakeUp and
     * wakeUpNoSleep from other threads. It starts at 10 and grows by one after each fast-phase
     * try.
     */
    private AtomicInteger sleepTime = new AtomicInteger(SLEEP_INTERVAL_MIN);

    private static final int SLEEP_INTERVAL_MIN = 10;
    private static final int SLEEP_INTERVAL_MAX = 120;

    /**
     * Condition that needLock parks on; the wake methods signal it while holding the same lock.
     */
    private Lock mLock;
    private Condition mCondition;

    /**
     * Earliest timestamp at which the slow phase may try again; 0 lets the next slow-phase pass
     * connect at once.
     */
    private long lastConnectTime;

    public WorkThread(String name) {
        super(name);
        mLock = new ReentrantLock();
        mCondition = mLock.newCondition();
    }

    @Override
    public void run() {
        super.run();
        while (true) {
            // 被中断时清除中断标志后继续循环
            if (Thread.interrupted()) {
                continue;
            }
            // Adapter off: park until signalled, then leave the loop, which ends the thread.
            if(!BluetoothUtils.isEnabledBluetooth(MyApplication.getInstance())){
                needLock();
                break;
            }
            String macAddress = AppConfig.getDeviceMacAddress();
            if (TextUtils.isEmpty(macAddress)) {
                //还没绑定蓝牙，线程退出
                needLock();
                break;
            }
            // Already connected: reset the backoff and clear the slow-phase window before parking
            // and exiting.
            if(BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()){
                sleepTime.getAndSet(SLEEP_INTERVAL_MIN);
                lastConnectTime=0;
                needLock();
                break;
            }
            // The sleep is in seconds; after wakeUpNoSleep sets sleepTime to 0, this returns at
            // once.
            SystemClock.sleep(sleepTime.get()*1000);
            // Checked again because the link may have come up during the sleep.
            if(BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()){
                sleepTime.getAndSet(SLEEP_INTERVAL_MIN);
                lastConnectTime=0;
                needLock();
                break;
            }

            // Fast phase: values 10 through 120 each trigger a try. The last try follows a 120 s
            // sleep and leaves sleepTime at 121, which sends every later pass to the slow branch.
            if (sleepTime.get() <= SLEEP_INTERVAL_MAX) {
                sleepTime.incrementAndGet();
                DeviceManager.getInstance().setDeviceName(AppConfig.getDeviceRealName());
                DeviceManager.getInstance().setDeviceAddress(AppConfig.getDeviceMacAddress());
                BleOperateManager.getInstance(MyApplication.getInstance()).setConnModel(new MyConnModel(null, null, false));
                BleOperateManager.getInstance(MyApplication.getInstance()).connectWithScan(AppConfig.getDeviceMacAddress());
                AwLog.e("HeZhiYuan","收到唤醒线程,休眠时间："+sleepTime.get()+"s,进行重连:"+AppConfig.getDeviceMacAddress());
                continue;
            }else {
                // Slow phase: a lastConnectTime of 0 or an expired window allows one try and moves
                // the window 5*60 past now; otherwise the pass only sleeps 121 s.
                long now = new DateUtil().getUnixTimestamp();
                AwLog.i("HeZhiYuan","超出设置最大重连时间，直接休眠,换成5分钟连接一次:"+(lastConnectTime<=now));
                if (lastConnectTime<=now) {
                    lastConnectTime = now + 5*60;
                    DeviceManager.getInstance().setDeviceName(AppConfig.getDeviceRealName());
                    DeviceManager.getInstance().setDeviceAddress(AppConfig.getDeviceMacAddress());
                    BleOperateManager.getInstance(MyApplication.getInstance()).setConnModel(new MyConnModel(null,null,false));
                    BleOperateManager.getInstance(MyApplication.getInstance()).connectWithScan(AppConfig.getDeviceMacAddress());
                }

                // Park until woken; unlike the exits above, the loop then continues with another
                // sleep and check.
                needLock();
                continue;
            }



        }
    }

    /**
     * Waits up to waitTime seconds or until signalled; a zero or negative value returns
     * immediately.
     */
    private void needWait(long waitTime) {
        if(waitTime>0) {
            mLock.lock();
            try {
                mCondition.await(waitTime, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                mLock.unlock();
            }
        }
    }

    /**
     * Blocks with no timeout until signalAll. An interrupt is printed and swallowed, so the caller
     * carries on as if signalled.
     */
    private void needLock() {
        if (mLock != null && mCondition != null) {
            mLock.lock();
            try {
                mCondition.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                mLock.unlock();
            }
        }
    }

    /**
     * Resets the backoff only when already connected, then releases any park. In the slow phase
     * sleepTime stays above 120, so the loop keeps the 5*60 window.
     */
    public void wakeUp() {
        if(BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()){
            sleepTime.getAndSet(SLEEP_INTERVAL_MIN);
        }
        mLock.lock();
        try {
            mCondition.signalAll();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Forces sleepTime to 0, so the next pass sleeps 0 s and the fast phase restarts from 1 s;
     * then releases any park.
     */
    public void wakeUpNoSleep() {
        sleepTime.getAndSet(0);
        mLock.lock();
        try {
            mCondition.signalAll();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * A future timestamp here holds off slow-phase tries until then.
     */
    public void setLastConnectTime(long lastConnectTime) {
        this.lastConnectTime = lastConnectTime;
    }
}
