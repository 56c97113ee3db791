package com.galdaro.xband.ui.api;

import com.galdaro.xband.db.bean.TimingHeartRate;

import java.util.List;

/**
 * use for `Timing heart rate` view display, refer url request
 */
public interface TimingHeartRateApi {
    /**
     * Used for the list upload. Success returns the list that was sent.
     */
    interface UploadListListener {
        void onUploadSuccess(List<TimingHeartRate> list);

        void onUploadFailed();
    }

    /**
     * Used for the single-record upload. Success returns the record that was sent.
     */
    interface UploadListener {
        void onUploadSuccess(TimingHeartRate timingHeartRate);

        void onUploadFailed();
    }

    /**
     * request upload timing heart rate list to service
     *
     * @param heartRates timing heart rate list
     */
    void uploadHeartRateList(List<TimingHeartRate> heartRates, UploadListListener listener);

    /**
     * request upload timing heart rate one bean to service
     *
     * @param heartRate timing heart rate one bean
     */
    void uploadHeartRate(TimingHeartRate heartRate, UploadListener listener);
}
