package com.galdaro.xband.ui.api;

import com.galdaro.xband.db.bean.HeartRate;

import java.util.List;

/**
 * Uploads heart rate records and reports the result through a listener.
 */
public interface HeartRateApi {
    interface DataListener {
        /**
         * Receives the same list that was passed in to the upload.
         */
        void onUploadSuccess(List<HeartRate> heartRates);

        void onUploadFailed();
    }

    /**
     * request upload heartRate list to service
     * @param heartRates heart rate list
     * @param lastSyncId
     * @param listener
     */
    void uploadHeartRates(List<HeartRate> heartRates, long lastSyncId, DataListener listener);
}
