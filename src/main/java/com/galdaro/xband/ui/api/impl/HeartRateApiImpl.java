/*
 * Uploads a heart-rate list along with the last sync id and turns the HTTP result into a listener
 * callback. An IOException is logged and reported as failure. A response is a success only when
 * its status is 200 and its body is not empty. Any other status or a blank body is also reported
 * as failure.
 */
package com.galdaro.xband.ui.api.impl;

import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.api.HeartRateApi;

import java.io.IOException;
import java.util.List;

public class HeartRateApiImpl implements HeartRateApi {
    private final String TAG = "jxr35";

    @Override
    public void uploadHeartRates(final List<HeartRate> heartRates, long lastSyncId, final DataListener listener) {
        OkHttpUtils.uploadHeartRateList(heartRates, lastSyncId, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The network error is logged here because the listener's failure callback carries
                // no argument.
                Log.i(TAG, "uploadHeartRates -> onFailure: " + e);
                if (listener != null) {
                    listener.onUploadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int responseCode = response.code();
                // string() reads and consumes the whole body, so it is stored once for logging and
                // for testing emptiness.
                String body = response.body().string();
                Log.i(TAG, "uploadHeartRates -> body: " + body + ", responseCode: " + responseCode);
                if (responseCode == 200 && !body.equals("")) {
                    if (listener != null) {
                        // Success passes back the heart-rate list the caller supplied, and nothing
                        // from the response text.
                        listener.onUploadSuccess(heartRates);
                    }
                } else {
                    if (listener != null) {
                        listener.onUploadFailed();
                    }
                }
            }
        });
    }
}
