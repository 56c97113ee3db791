/*
 * Produces a simulated fatigue value from the hour of day and caches it in AppConfig, reusing the
 * last value when the previous call was 30 minutes or less ago. The presenter keeps its view only
 * through a SoftReference, and start() does nothing.
 */
package com.galdaro.xband.mvp.presenter;

import android.util.Log;

import com.lanriren.api.file.FileHandle;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.mvp.base.BasePresenter;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.Random;

public class HealthFatiguePresent implements BasePresenter {
    private static Random mRandom = new Random();
    /**
     * The view is held softly, so get() may return null after the collector clears it under memory
     * pressure.
     */
    private SoftReference<XFatigueView> mView;
    private FileHandle mTempHandle;

    public HealthFatiguePresent(XFatigueView view) {
        mView = new SoftReference<>(view);
    }

    /**
     * =============获取疲劳度(距上次测量超过30分钟才重新生成，否则沿用上次的值)=============
     * 当前测量时间(小时-int) >= 5 and < 11 (随机80~99)
     * 当前测量时间(小时-int) >= 12 and < 14 (30%几率随机80~99，70%几率随机40~59)
     * 当前测量时间(小时-int) 其余 >= 5 and < 22 (50%几率随机80~99，50%几率随机40~59)
     * 当前测量时间(小时-int) >= 22 or < 5 (随机40~59)
     */
    public static int createFatigueValue() {
        // HOUR_OF_DAY is 0 to 23 in the device's default time zone.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int fatigueValue = AppConfig.getLastFatigueValue();

        long dTime = System.currentTimeMillis() - AppConfig.getMeasureFatigueTime();
        Log.i("Jxr35", "createFatigueValue.. hour: " + hour + ", dTime: " + dTime + ", lastFatigueValue: " + fatigueValue);
        // 30*60*1000 is 1,800,000 ms; it is compared with the stored fatigue time saved below.
        if (dTime > 30 * 60 * 1000) {// 30分钟
            // Hour 11 is not in this branch; it falls through to the 50/50 daytime case.
            if (hour >= 5 && hour < 11) {// 早上
                fatigueValue = 80 + mRandom.nextInt(20);// 80~99
            } else if ((hour < 22 && hour >= 5)) {// 白天
                if (hour >= 12 && hour < 14) {
                    // nextInt(10) is 7, 8 or 9 in three of ten draws, giving the high band 30% of
                    // the time.
                    int value = mRandom.nextInt(10);
                    if (value >= 7) {// 30%几率随机80~99
                        fatigueValue = 80 + mRandom.nextInt(20);
                    } else {// 70%几率随机40~59
                        fatigueValue = 40 + mRandom.nextInt(20);
                    }
                } else {// 50%几率随机80~99，50%几率随机40~59
                    boolean is = mRandom.nextBoolean();
                    if (!is) {
                        fatigueValue = 80 + mRandom.nextInt(20);
                    } else {
                        fatigueValue = 40 + mRandom.nextInt(20);
                    }
                }
            } else {// 晚上(随机40~59)
                fatigueValue = 40 + mRandom.nextInt(20);
            }
        }
        // The time is saved on every call, even when the value is reused, so calls less than 30
        // minutes apart keep returning the same value.
        AppConfig.setMeasureFatigueTime(System.currentTimeMillis());
        AppConfig.setLastFatigueValue(fatigueValue);
        return fatigueValue;
    }

    @Override
    public void start() {

    }

    /**
     * Single screen callback; no code in this class calls it.
     */
    public interface XFatigueView {
        void obtainBandDataComplete();
    }

}
