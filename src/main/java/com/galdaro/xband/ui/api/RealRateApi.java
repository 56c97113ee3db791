/*
 * Uploads a single real-rate record, and the listener hears either success with that record or
 * failure.
 */
package com.galdaro.xband.ui.api;

import com.galdaro.xband.db.bean.RealRate;

public interface RealRateApi {
    interface DataListener {
        void onUploadSuccess(RealRate realRate);

        void onUploadFailed();
    }

    void uploadRealRate(RealRate realRate, DataListener listener);
}
