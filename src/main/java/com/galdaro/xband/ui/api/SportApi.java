package com.galdaro.xband.ui.api;

import com.galdaro.xband.cache.BandSport;

import java.util.List;

/**
 * define upload sport api interface.
 */
public interface SportApi {
    /**
     * Declared generic, but uploadSport takes the raw type, so T is not checked.
     */
    interface DataListener<T> {
        void onUploadSuccess(T sports);

        void onUploadFailed();
    }

    /**
     * request upload sport list to service
     * @param sports sport list
     * @param listener
     */
    void uploadSport(List<BandSport> sports, DataListener listener);
}
