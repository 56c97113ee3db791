/*
 * Uploads a list of sport sessions under the same rules as the sleep upload. Status 200 with a
 * true result field in a JSON object body means success, and the same list is returned to the
 * listener. Anything else, including a transport failure or a parse error, calls onUploadFailed,
 * and with a null listener the outcome is simply dropped.
 */
package com.galdaro.xband.ui.api.impl;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.cache.BandSport;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.api.SportApi;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SportApiImpl implements SportApi {
    public static String TAG = "SportApiImpl";

    @Override
    public void uploadSport(final List<BandSport> sports, final DataListener listener) {
        OkHttpUtils.uploadSports(sports, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onUploadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                // The body is read whatever the status but parsed only on 200.
                String json = response.body().string();
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A missing or non-boolean result reads as false and counts as a failed
                        // upload.
                        boolean result = jsonObject.optBoolean("result");
                        if (result) {
                            if (listener != null) {
                                listener.onUploadSuccess(sports);
                            }
                        } else {
                            if (listener != null) {
                                listener.onUploadFailed();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onUploadFailed();
                        }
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
