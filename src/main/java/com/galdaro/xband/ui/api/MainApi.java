package com.galdaro.xband.ui.api;

import com.galdaro.xband.cache.BandSport;
import com.galdaro.xband.db.bean.SleepDetails;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.db.bean.TimingHeartRate;

import java.util.List;

/**
 * main activity function url like sleep details, step details, etc.
 */
public interface MainApi {
    /**
     * Each listener gets the loaded list only. Unlike HeyHealthApi, no next sync id comes back.
     */
    interface TimingHeartRateDataListener {
        void onLoadHeartRateSuccess(List<TimingHeartRate> list);

        void onLoadHeartRateFailed();
    }

    /**
     * Success carries the step details loaded from the service.
     */
    interface StepDataListener {
        void onLoadStepSuccess(List<StepDetails> list);

        void onLoadStepFailed();
    }

    /**
     * Success carries the sleep details loaded from the service.
     */
    interface SleepDataListener {
        void onLoadSleepSuccess(List<SleepDetails> list);

        void onLoadSleepFailed();
    }

    /**
     * No method in this interface uses this listener.
     */
    interface SportDataListener {
        void onLoadSportSuccess(List<BandSport> list);

        void onLoadSportFailed();
    }

    /**
     * request sleep data from service
     *
     * @param lastSyncId refer to load items start bottom id.
     *                   and if want to load data from the newest, suggest assign `lastSyncId` = 0.
     */
    void syncSleep(long lastSyncId, SleepDataListener listener);

    /**
     * request step data from service
     *
     * @param lastSyncId refer to load items start bottom id.
     *                   and if want to load data from the newest, suggest assign `lastSyncId` = 0.
     */
    void syncStep(long lastSyncId, StepDataListener listener);

    /**
     * request timing heart rate data from service
     *
     * @param lastSyncId refer to load items start bottom id.
     *                   and if want to load data from the newest, suggest assign `lastSyncId` = 0.
     */
    void syncTimingHeartRate(long lastSyncId, TimingHeartRateDataListener listener);
}
