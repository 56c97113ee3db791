/*
 * Uploads one run, or loads a user's runs starting from a sync id, and reports the outcome through
 * a separate listener for each call.
 */
package com.galdaro.xband.ui.api;

import com.galdaro.xband.db.bean.RunDisplay;

import java.util.List;

public interface RunApi {
    interface RunListener {
        void onLoadSuccess(List<RunDisplay> list, long lastSyncId);

        void onLoadFailed();
    }

    interface DataListener {
        void onUploadSuccess(RunDisplay run);

        void onUploadFailed();
    }

    void uploadRun(RunDisplay run, DataListener listener);
    void syncRun(long userId, int lastSyncId, RunListener listener);
}
