package com.galdaro.xband.ui.api;

import com.galdaro.xband.db.bean.BloodPressure;

import java.util.List;

/**
 * Uploads blood pressure records and reports the result through a listener.
 */
public interface BloodPressApi {
    interface DataListener {
        /**
         * Receives the same list that was passed in to the upload.
         */
        void onUploadSuccess(List<BloodPressure> list);

        void onUploadFailed();
    }

    /**
     * request upload BloodPressure list to service
     * @param bloodPressures
     * @param lastSyncId
     * @param listener
     */
    void uploadBloodPressure(List<BloodPressure> bloodPressures, long lastSyncId, DataListener listener);
}
