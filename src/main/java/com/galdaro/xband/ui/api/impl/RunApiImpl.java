/*
 * Uploads a finished run, and downloads runs changed since a given time, reporting through
 * listeners. uploadRun treats status 200 with a non-empty body as success and passes back the same
 * run object. syncRun parses the server array into stopped, synced RunDisplay objects and keeps
 * only those marked usable. It hands them back together with the update-time of the last array
 * item.
 */
package com.galdaro.xband.ui.api.impl;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.api.RunApi;
import com.galdaro.xband.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunApiImpl implements RunApi {
    @Override
    public void uploadRun(final RunDisplay run, final DataListener listener) {
        OkHttpUtils.commitSport(run, new Callback() {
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
                if (code == 200 && !json.equals("")) {
                    if (listener != null) {
                        listener.onUploadSuccess(run);
                    }
                } else {
                    if (listener != null) {
                        listener.onUploadFailed();
                    }
                }
            }
        });
    }

    @Override
    public void syncRun(final long lastSyncTime, int limit, final RunListener listener) {
        OkHttpUtils.syncRunData(lastSyncTime, limit, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {

                int code = response.code();
                String json = response.body().string();
                if (code != 200) {
                    LogUtil.log("code = " + code);
                    listener.onLoadFailed();
                } else {
                    List<RunDisplay> runDisplayList = null;
                    // Stays lastSyncTime only when the array is empty; otherwise it becomes the
                    // last item's update-time, or 0 if that key is absent.
                    long time = lastSyncTime;

                    try {
                        LogUtil.logJson(json);
                        JSONArray jsonArray = new JSONArray(json);
                        if (jsonArray.length() > 0) {
                            runDisplayList = new ArrayList<>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                RunDisplay run = new RunDisplay();
                                run.setStartTime(jsonObject.optLong("start-time"));
                                run.setType(jsonObject.optInt("movement-mode"));

                                long duration = jsonObject.optLong("duration");

                                // older records may store the duration in milliseconds
                                if (run.getStartTime() <= 1512057600000L && duration >= 1000 && duration % 1000 == 0){
                                    run.setDuration(duration / 1000);
                                }else{
                                    run.setDuration(duration);
                                }

                                run.setDistance(jsonObject.optDouble("distance"));
                                run.setRemoteId(jsonObject.optLong("id"));

                                // Set for every item, usable or not, so the last array item alone
                                // decides the returned time.
                                time = jsonObject.optLong("update-time");

                                run.setIsSync(true);
                                run.setState(RunDisplay.STOP);
                                // A missing usable key counts as false, so such runs are dropped.
                                if (jsonObject.optBoolean("usable")) {
                                    runDisplayList.add(run);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    listener.onLoadSuccess(runDisplayList, time);
                }

            }
        });
    }
}
