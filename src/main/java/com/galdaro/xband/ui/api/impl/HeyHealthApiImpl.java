/*
 * Fetches five kinds of health records from the server in pages, turns each JSON response into
 * database beans marked as already synced, and hands them to the caller's listener. Each public
 * method passes a cursor and a page size to the matching OkHttpUtils request, and its callback
 * parses a JSON array of objects field by field. Heart rate, blood pressure, blood oxygen and
 * fatigue move their cursor to the largest record id seen. Real-time rate moves a time cursor
 * using each record's update time instead. Transport errors and non-200 codes go to the listener's
 * failure method, and the calls share nothing except the log tag.
 */
package com.galdaro.xband.ui.api.impl;

import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.api.HeyHealthApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步心率、血压、血氧、疲劳度及实时心率数据的实现类
 */

public class HeyHealthApiImpl implements HeyHealthApi {

    /**
     * Log tag used by every callback below for failure and status messages.
     */
    private static final String TAG = "jxr";

    /**
     * Requests heart-rate records after lastSyncId and reports them with the new cursor, which the
     * caller is expected to pass back as lastSyncId for the next page.
     */
    @Override
    public void syncHeartRate(final long lastSyncId, int pageSize, final HeartRateListener listener) {
        OkHttpUtils.syncHeartRateData(lastSyncId, pageSize, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Transport-level failure, such as no connection or a timeout, where no HTTP
                // status exists; the null check lets callers pass no listener for this path.
                Log.i(TAG,"syncHeartRate -> onFailure -> e: "+e);
                if (listener!=null) {
                    listener.onLoadHeartRateFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int responseCode = response.code();
                // The body is read in full before the status check, so the stream is consumed on
                // both the success path and the error path.
                String responseBody = response.body().string();
                if (responseCode==200) {
                    List<HeartRate> heartRates = new ArrayList<>();
                    // The cursor starts at the caller's value, so an empty page returns lastSyncId
                    // unchanged and the next request asks for the same range again.
                    long syncLastId = lastSyncId;
                    try {
                        JSONArray jsonArray = new JSONArray(responseBody);
                        if (jsonArray.length()>0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                HeartRate heartRate = new HeartRate();
                                // optString, optInt and optLong fall back to an empty string or 0
                                // when a key is missing, so a malformed record still produces a
                                // bean instead of throwing.
                                heartRate.setDeviceType(jsonObject.optString("device-type"));
                                heartRate.setDeviceId(jsonObject.optString("device-id"));
                                heartRate.setValue(jsonObject.optInt("value"));
                                heartRate.setTime(jsonObject.optLong("time"));
                                // Keeps the largest id rather than the last one, because the
                                // server's order is not relied on; with lastSyncId 40 and ids 41,
                                // 43, 42, the cursor ends at 43. A missing id reads as 0 and never
                                // lowers it.
                                syncLastId = Math.max(jsonObject.optLong("id"),syncLastId);
                                heartRate.setIsSync(true);
                                heartRates.add(heartRate);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error part-way through is only printed, and the records parsed
                        // so far, along with their cursor, are still reported as a success below.
                        e.printStackTrace();
                    }
                    // Called even when the array is empty, with an empty list rather than null.
                    listener.onLoadHeartRateSuccess(heartRates,syncLastId);
                } else {
                    // Any status other than 200, including other 2xx codes, counts as a failure,
                    // and the cursor is not reported.
                    listener.onLoadHeartRateFailed();
                    Log.i(TAG,"syncHeartRate -> onFailure -> responseCode: "+responseCode);
                }
            }
        });
    }

    /**
     * Same paging, cursor and error flow as heart rate, but for blood-pressure records that carry
     * two readings each.
     */
    @Override
    public void syncBloodPressure(long lastSyncId, int pageSize, final BloodPressureListener listener) {
        OkHttpUtils.syncBloodPressureData(lastSyncId, pageSize, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i(TAG,"syncBloodPressure -> onFailure -> e: "+e);
                if (listener!=null) {
                    listener.onLoadBloodPressureFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int responseCode = response.code();
                String responseBody = response.body().string();
                if (responseCode==200) {
                    List<BloodPressure> bloodPressureList = new ArrayList<>();
                    long syncLastId = lastSyncId;
                    try {
                        JSONArray jsonArray = new JSONArray(responseBody);
                        if (jsonArray.length()>0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                BloodPressure bloodPressure = new BloodPressure();
                                bloodPressure.setDeviceType(jsonObject.optString("device-type"));
                                bloodPressure.setDeviceId(jsonObject.optString("device-id"));
                                // optDouble gives NaN, not 0, when "dbp" or "sbp" is missing or
                                // not numeric.
                                bloodPressure.setDbp(jsonObject.optDouble("dbp"));
                                bloodPressure.setSbp(jsonObject.optDouble("sbp"));
                                bloodPressure.setTime(jsonObject.optLong("time"));
                                syncLastId = Math.max(jsonObject.optLong("id"),syncLastId);
                                bloodPressure.setIsSync(true);
                                bloodPressureList.add(bloodPressure);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onLoadBloodPressureSuccess(bloodPressureList,syncLastId);
                } else {
                    listener.onLoadBloodPressureFailed();
                    Log.i(TAG,"syncBloodPressure -> onFailure -> responseCode: "+responseCode);
                }
            }
        });
    }

    /**
     * Same paging and cursor handling for blood-oxygen records.
     */
    @Override
    public void syncBloodOxygen(long lastSyncId, int pageSize, final BloodOxygenListener listener) {
        OkHttpUtils.syncBloodOxygenData(lastSyncId, pageSize, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i(TAG,"syncBloodOxygen -> onFailure -> e: "+e);
                if (listener!=null) {
                    listener.onLoadBloodOxygenFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int responseCode = response.code();
                String responseBody = response.body().string();
                if (responseCode==200) {
                    List<BloodOxygen> bloodOxygenList = new ArrayList<>();
                    long syncLastId = lastSyncId;
                    try {
                        JSONArray jsonArray = new JSONArray(responseBody);
                        if (jsonArray.length()>0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                BloodOxygen bloodOxygen = new BloodOxygen();
                                bloodOxygen.setDeviceType(jsonObject.optString("device-type"));
                                bloodOxygen.setDeviceId(jsonObject.optString("device-id"));
                                // The double from JSON is narrowed to float for the bean, so
                                // precision beyond float range is dropped; a missing value becomes
                                // NaN.
                                bloodOxygen.setValue((float) jsonObject.optDouble("value"));
                                bloodOxygen.setTime(jsonObject.optLong("time"));
                                syncLastId = Math.max(jsonObject.optLong("id"),syncLastId);
                                bloodOxygen.setIsSync(true);
                                bloodOxygenList.add(bloodOxygen);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onLoadBloodOxygenSuccess(bloodOxygenList,syncLastId);
                } else {
                    listener.onLoadBloodOxygenFailed();
                    Log.i(TAG,"syncBloodOxygen -> onFailure -> responseCode: "+responseCode);
                }
            }
        });
    }

    /**
     * Same paging and cursor handling for fatigue records.
     */
    @Override
    public void syncFatigue(long lastSyncId, int pageSize, final FatigueListener listener) {
        OkHttpUtils.syncFatigueData(lastSyncId, pageSize, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i(TAG,"syncFatigue -> onFailure -> e: "+e);
                if (listener!=null) {
                    listener.onLoadFatigueFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int responseCode = response.code();
                String responseBody = response.body().string();
                if (responseCode==200) {
                    List<Fatigue> fatigueList = new ArrayList<>();
                    long syncLastId = lastSyncId;
                    try {
                        JSONArray jsonArray = new JSONArray(responseBody);
                        if (jsonArray.length()>0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Fatigue fatigue = new Fatigue();
                                fatigue.setDeviceType(jsonObject.optString("device-type"));
                                fatigue.setDeviceId(jsonObject.optString("device-id"));
                                // The server names the fatigue field "score"; it is stored as the
                                // bean's value, and it is 0 when absent.
                                fatigue.setValue(jsonObject.optInt("score"));
                                fatigue.setTime(jsonObject.optLong("time"));
                                syncLastId = Math.max(jsonObject.optLong("id"),syncLastId);
                                fatigue.setIsSync(true);
                                fatigueList.add(fatigue);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onLoadFatigueSuccess(fatigueList,syncLastId);
                } else {
                    listener.onLoadFatigueFailed();
                    Log.i(TAG,"syncFatigue -> onFailure -> responseCode: "+responseCode);
                }
            }
        });
    }

    /**
     * Unlike the other methods, the cursor here is a timestamp, startTime, and each record holds a
     * whole series of samples.
     */
    @Override
    public void syncRealRate(long startTime, int pageSize, final RealRateListener listener) {
        OkHttpUtils.syncRealRateData(startTime, pageSize, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The failure is logged only when a listener is present, unlike the other methods,
                // which always log.
                if (listener != null) {
                    listener.onLoadRealRateFailed();
                    Log.i(TAG,"syncRealRate -> onFailure -> e: "+e);
                }

            }

            @Override
            public void onResponse(Response response) throws IOException {
                int responseCode = response.code();
                String responseBody = response.body().string();
                if (responseCode == 200) {
                    // Stays null when the server returns an empty array, so the listener receives
                    // null here, not an empty list.
                    List<RealRate> realRateList = null;
                    long syncLastTime = startTime;
                    try {
                        JSONArray jsonArray = new JSONArray(responseBody);
                        if (jsonArray.length() > 0) {
                            realRateList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                RealRate realRate = new RealRate();
                                realRate.setDeviceType(jsonObject.optString("device-type"));
                                realRate.setDeviceId(jsonObject.optString("device-id"));
                                realRate.setStartTime(jsonObject.optLong("start-time"));
                                realRate.setEndTime(jsonObject.optLong("end-time"));
                                StringBuilder values = new StringBuilder();
                                StringBuilder times = new StringBuilder();
                                JSONArray data = jsonObject.optJSONArray("data");
                                // A missing "data" array is tolerated by the null check in the
                                // loop condition, which leaves both builders empty.
                                for (int j = 0; data != null && j < data.length(); j++) {
                                    JSONObject dataObject = data.getJSONObject(j);
                                    values.append(dataObject.optDouble("value")).append(",");
                                    times.append(dataObject.optLong("time")).append(",");
                                }
                                // Each sample appends a trailing comma, and the last one is cut
                                // off here; samples 72.0 and 75.0 become "72.0,75.0". Values come
                                // from optDouble, so whole numbers still carry ".0".
                                String value = "";
                                if (values.length()>0) {
                                    value = values.substring(0,values.length()-1);
                                }
                                // Sample times are joined the same way, in the same order as the
                                // values, so the two strings line up index by index; no samples
                                // gives an empty string.
                                String time = "";
                                if (times.length()>0) {
                                    time = times.substring(0,times.length()-1);
                                }
                                realRate.setValueString(value);
                                realRate.setTimeString(time);
                                // The cursor is overwritten on every record, so it ends as the
                                // "update-time" of the final element in array order, and it
                                // becomes 0 if that key is missing.
                                syncLastTime = jsonObject.optLong("update-time");
                                realRate.setUpdateTime(syncLastTime);
                                // optBoolean reads a missing "is-deleted" as false, so the record
                                // is kept as live.
                                realRate.setIsDeleted(jsonObject.optBoolean("is-deleted"));
                                realRate.setIsSync(true);
                                realRateList.add(realRate);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Passes the time cursor along with the list; after an empty page the cursor
                    // is still startTime.
                    listener.onLoadRealRateSuccess(realRateList,syncLastTime);
                }  else {
                    // A non-200 status reaches the listener without a null check, unlike the
                    // transport-failure path.
                    listener.onLoadRealRateFailed();
                    Log.i(TAG,"syncRealRate -> onFailure -> responseCode: "+responseCode);
                }
            }
        });
    }
}
