package com.galdaro.xband.ui.api;

import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.bean.RealRate;

import java.util.List;

/**
 * Pulls each kind of health record from the service. Every listener gets the loaded list plus a
 * sync id for the next request.
 */
public interface HeyHealthApi {
    interface RealRateListener {
        /**
         * The lastSyncId given here is the value to pass to the next syncRealRate call.
         */
        void onLoadRealRateSuccess(List<RealRate> list, long lastSyncId);

        void onLoadRealRateFailed();
    }

    interface HeartRateListener {
        /**
         * The lastSyncId given here is the value to pass to the next syncHeartRate call.
         */
        void onLoadHeartRateSuccess(List<HeartRate> list, long lastSyncId);

        void onLoadHeartRateFailed();
    }

    interface BloodPressureListener {
        /**
         * The lastSyncId given here is the value to pass to the next syncBloodPressure call.
         */
        void onLoadBloodPressureSuccess(List<BloodPressure> list, long lastSyncId);

        void onLoadBloodPressureFailed();
    }

    interface BloodOxygenListener {
        /**
         * The lastSyncId given here is the value to pass to the next syncBloodOxygen call.
         */
        void onLoadBloodOxygenSuccess(List<BloodOxygen> list, long lastSyncId);

        void onLoadBloodOxygenFailed();
    }

    interface FatigueListener {
        /**
         * The lastSyncId given here is the value to pass to the next syncFatigue call.
         */
        void onLoadFatigueSuccess(List<Fatigue> list, long lastSyncId);

        void onLoadFatigueFailed();
    }

    /**
     * request real rate data from service
     *
     * @param userId
     * @param lastSyncId refer to load items start bottom id.
     *                   and if want to load data from the newest, suggest assign `lastSyncId` = 0.
     * @param listener   to give back confirmation.
     */
    void syncRealRate(long userId, int lastSyncId, RealRateListener listener);

    /**
     * request blood oxygen data from service
     *
     * @param userId
     * @param lastSyncId refer to load items start bottom id.
     *                   and if want to load data from the newest, suggest assign `lastSyncId` = 0.
     * @param listener   to give back confirmation.
     */
    void syncBloodOxygen(long userId, int lastSyncId, BloodOxygenListener listener);

    /**
     * request blood pressure data from service
     *
     * @param userId
     * @param lastSyncId refer to load items start bottom id.
     *                   and if want to load data from the newest, suggest assign `lastSyncId` = 0.
     * @param listener   to give back confirmation.
     */
    void syncBloodPressure(long userId, int lastSyncId, BloodPressureListener listener);

    /**
     * request heart rate data from service
     *
     * @param userId
     * @param lastSyncId refer to load items start bottom id.
     *                   and if want to load data from the newest, suggest assign `lastSyncId` = 0.
     * @param listener   to give back confirmation.
     */
    void syncHeartRate(long userId, int lastSyncId, HeartRateListener listener);

    /**
     * request fatigue data from service
     *
     * @param userId
     * @param lastSyncId
     * @param listener
     */
    void syncFatigue(long userId, int lastSyncId, FatigueListener listener);
}
