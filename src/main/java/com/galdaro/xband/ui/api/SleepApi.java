package com.galdaro.xband.ui.api;

import com.galdaro.xband.db.bean.SleepDetails;

import java.util.List;

public interface SleepApi {
    /**
     * Declared generic, but uploadSleeps takes the raw type, so T is not checked.
     */
    interface DataListener<T> {
        void onUploadSuccess(T sleeps);

        void onUploadFailed();
    }

    /**
     * request upload sleep list to service
     * @param sleeps sleeps list
     * @param listener
     */
    void uploadSleeps(List<SleepDetails> sleeps, DataListener listener);
}
