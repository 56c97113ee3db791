/*
 * Uploads one real-time heart-rate record and reports the outcome to an optional listener. Success
 * needs status 200, a non-empty body, and a JSON object holding is-deleted and update-time. Those
 * values are written back into the same rate object, the update time is saved through AppConfig,
 * and the updated object goes to onUploadSuccess. Any other outcome, including a transport failure
 * or a missing key, calls onUploadFailed.
 */
package com.galdaro.xband.ui.api.impl;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.api.RealRateApi;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RealRateApiImpl implements RealRateApi {
    @Override
    public void uploadRealRate(final RealRate rate, final DataListener listener) {
        OkHttpUtils.uploadRealRate(rate, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onUploadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                // The body is read before the status check because it decides success together
                // with the code.
                String json = response.body().string();
                if (code == 200 && !json.equals("")) {//上传实时心率数据成功
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // getBoolean and getLong throw on a missing key, which routes to the
                        // failure branch before any AppConfig write.
                        rate.setIsDeleted(jsonObject.getBoolean("is-deleted"));
                        rate.setUpdateTime(jsonObject.getLong("update-time"));
                        AppConfig.setSyncRealRateTime(jsonObject.getLong("update-time"));

                        if (listener != null) {
                            listener.onUploadSuccess(rate);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onUploadFailed();
                        }
                    }
                } else {//上传实时心率数据失败
                    if (listener != null) {
                        listener.onUploadFailed();
                    }
                }
            }
        });
    }
}
