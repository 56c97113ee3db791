package com.galdaro.xband.ui.api;

import com.galdaro.xband.db.bean.Fatigue;

import java.util.List;

/**
 * Uploads fatigue records and reports the result through a listener.
 */
public interface FatigueApi {
    interface DataListener {
        /**
         * Receives the same list that was passed in to the upload.
         */
        void onUploadSuccess(List<Fatigue> sleeps);

        void onUploadFailed();
    }

    /**
     * request upload Fatigue list to service
     * @param fatigues
     * @param lastSyncId
     * @param listener
     */
    void uploadFatigues(List<Fatigue> fatigues, long lastSyncId, DataListener listener);
}
