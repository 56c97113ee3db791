package com.galdaro.xband.ui.api;

import com.galdaro.xband.db.bean.BloodOxygen;

import java.util.List;

/**
 * Uploads blood oxygen records and reports the result through a listener.
 */
public interface BloodOxygenApi {
    interface DataListener {
        /**
         * Receives the same list that was passed in to the upload.
         */
        void onUploadSuccess(List<BloodOxygen> list);

        void onUploadFailed();
    }

    /**
     * request upload BloodOxygen list to service
     * @param bloodOxygens
     * @param lastSyncId
     * @param listener
     */
    void uploadBloodOxygen(List<BloodOxygen> bloodOxygens, long lastSyncId, DataListener listener);
}
