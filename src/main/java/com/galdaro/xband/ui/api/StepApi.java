package com.galdaro.xband.ui.api;

import com.galdaro.xband.db.bean.StepDetails;

import java.util.List;

public interface StepApi {
    /**
     * Declared generic, but uploadSteps takes the raw type, so T is not checked.
     */
    interface DataListener<T> {
        void onUploadSuccess(T steps);

        void onUploadFailed();
    }

    /**
     * request upload Steps list to service
     * @param steps step list
     * @param listener
     */
    void uploadSteps(List<StepDetails> steps, DataListener listener);
}
