/*
 * Uploads a batch of sleep records and tells an optional listener whether the server accepted
 * them. Success needs status 200 and a JSON object body whose result field is true; the same list
 * object is then passed back to onUploadSuccess. A false or missing result, a body that is not a
 * JSON object, another status or a transport failure all call onUploadFailed.
 */
package com.galdaro.xband.ui.api.impl;

import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.db.bean.SleepDetails;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.api.SleepApi;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepApiImpl implements SleepApi {

    public final String TAG = SleepApiImpl.class.getSimpleName();

    @Override
    public void uploadSleeps(final List<SleepDetails> sleepDetailsList, final DataListener listener) {
        OkHttpUtils.uploadSleep(sleepDetailsList, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onUploadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String json = response.body().string();
                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // optBoolean gives false when result is absent or not boolean-like, so
                        // such replies count as failures.
                        boolean result = jsonObject.optBoolean("result");

                        KLog.i(TAG, "--->> response:" + result);
                        if (result) {
                            if (listener != null) {
                                listener.onUploadSuccess(sleepDetailsList);
                            }
                        } else if (listener != null) {
                            listener.onUploadFailed();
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
