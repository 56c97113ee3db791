/*
 * Pulls step, sleep, sport and timed heart-rate records from the server page by page and hands
 * each combined result to a listener. Each sync method sets a cursor field and starts a request.
 * The response callback parses the JSON array, and the parser raises the cursor to the newest
 * update-time (for sport, the highest id) and saves it through AppConfig. A page that parses to at
 * least SYNC_SIZE entries starts another request that reads the raised cursor, while a shorter
 * page ends the chain and delivers the accumulated list. Cursors and the reused step, sleep and
 * sport lists are instance fields, so overlapping syncs of one kind would share them.
 */
package com.galdaro.xband.ui.api.impl;

import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.cache.BandSport;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.SleepDetails;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.db.bean.TimingHeartRate;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.api.MainApi;
import com.galdaro.xband.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainApiImpl implements MainApi {
    private static final String TAG = "Jxr35";

    /**
     * Page size sent with every request and also the test that ends paging: a page that parses to
     * fewer entries is taken as the last one. For example, 120 new step records arrive as pages of
     * 50, 50 and 20, and the third page delivers all 120.
     */
    private static final int SYNC_SIZE = 50;

    /**
     * Result lists reused across syncs. Each sync clears its list, and the listener receives this
     * same instance, so a later sync of the same kind empties the list handed out earlier. Heart
     * rate builds a fresh list instead.
     */
    private List<SleepDetails> mSleepList = new ArrayList<SleepDetails>();
    private List<StepDetails> mStepList = new ArrayList<StepDetails>();
    private List<BandSport> mSportList = new ArrayList<BandSport>();

    /**
     * Paging cursors. Each starts at the caller's value, only rises while parsing as newer
     * update-times or ids appear, and is what the next page request sends.
     */
    private long mStartStepTime = 0;
    private long mStartSportId = 0;
    private long mHeartRateTime = 0;
    private long mStartSleepTime = 0;

    @Override
    public void syncStep(long startStepTime, final StepDataListener listener) {
        // Clear before the first page so records from an earlier sync are not delivered again.
        mStepList.clear();
        this.mStartStepTime = startStepTime;
        getStepFromHttp(listener, mStepList);
    }

    /**
     * Pages through steps recursively: each full page issues another request with the cursor that
     * parseStepJson has just raised. A non-200 reply reports a failure.
     */
    private void getStepFromHttp(final StepDataListener listener, final List<StepDetails> stepList) {
        OkHttpUtils.new_loadStep(mStartStepTime, SYNC_SIZE, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onLoadStepFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A status other than 200 ends paging with a failure, and the pages gathered so
                // far are not delivered.
                if (response.code() == 200) {
                    String json = response.body().string();
                    // Parsing also advances mStartStepTime, which the recursive call below sends
                    // as the next cursor.
                    List<StepDetails> recentStepList = parseStepJson(json);
                    stepList.addAll(recentStepList);

                    // The test counts parsed entries, not raw array items, so items the parser
                    // skips also shorten the page.
                    if (recentStepList.size() < SYNC_SIZE) {
                        listener.onLoadStepSuccess(stepList);
                    } else {
                        getStepFromHttp(listener, stepList);
                    }
                } else {
                    listener.onLoadStepFailed();
                }
            }
        });
    }

    @Override
    public void syncSleep(long startSleepTime, final SleepDataListener listener) {
        mSleepList.clear();
        this.mStartSleepTime = startSleepTime;
        getSleepFromHttp(listener, mSleepList);
    }

    @Deprecated
    public void syncSport(long startSportId, final SportDataListener listener) {
        mSportList.clear();
        this.mStartSportId = startSportId;
        getSportFromHttp(listener, mSportList);
    }

    private void getSportFromHttp(final SportDataListener listener, final List<BandSport> sportList) {
        // Asks for up to SYNC_SIZE sport records after mStartSportId. parseSportJson raises that
        // id before any next page is requested.
        OkHttpUtils.syncSport(mStartSportId, SYNC_SIZE, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onLoadSportFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {
                    String json = response.body().string();
                    List<BandSport> recentSportList = parseSportJson(json);
                    sportList.addAll(recentSportList);

                    if (recentSportList.size() < SYNC_SIZE) {
                        listener.onLoadSportSuccess(sportList);
                    } else {
                        getSportFromHttp(listener, sportList);
                    }
                } else {
                    listener.onLoadSportFailed();
                }
            }
        });
    }

    @Override
    public void syncTimingHeartRate(long heartRateTime, final TimingHeartRateDataListener listener) {
        // The field is set because later pages read it; the first request uses the argument
        // directly.
        this.mHeartRateTime = heartRateTime;
        // A new list per sync, unlike the other kinds, so a delivered heart-rate list is never
        // cleared by a later sync.
        getHeartRateFromHttp(heartRateTime, listener, new ArrayList<TimingHeartRate>());
    }

    /**
     * Requests one page of heart-rate records after heartRateTime and recurses while pages come
     * back full.
     */
    private void getHeartRateFromHttp(long heartRateTime, final TimingHeartRateDataListener listener, final List<TimingHeartRate> heartRateList) {
        OkHttpUtils.syncTimingHeartRateFromTime(heartRateTime, SYNC_SIZE, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onLoadHeartRateFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.code() == 200) {
                    String json = response.body().string();
                    List<TimingHeartRate> recentHeartRateList = parseHeartRateJson(json);
                    heartRateList.addAll(recentHeartRateList);

                    if (recentHeartRateList.size() < SYNC_SIZE) {
                        listener.onLoadHeartRateSuccess(heartRateList);
                    } else {
                        // Later pages send mHeartRateTime, which parseHeartRateJson has just
                        // raised, not the original argument.
                        getHeartRateFromHttp(mHeartRateTime, listener, heartRateList);
                    }
                } else {
                    listener.onLoadHeartRateFailed();
                }
            }
        });
    }

    /**
     * Sleep counterpart of getStepFromHttp; non-200 replies likewise report a failure.
     */
    private void getSleepFromHttp(final SleepDataListener listener, final List<SleepDetails> sleepList) {
        OkHttpUtils.new_loadSleep(mStartSleepTime, SYNC_SIZE, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                listener.onLoadSleepFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.i(TAG, "getSleepFromHttp.. onResponse.. response: " + response);
                if (response.code() == 200) {
                    String json = response.body().string();
                    List<SleepDetails> recentSleepList = parseSleepJson(json);
                    sleepList.addAll(recentSleepList);

                    if (recentSleepList.size() < SYNC_SIZE) {
                        listener.onLoadSleepSuccess(sleepList);
                    } else {
                        getSleepFromHttp(listener, sleepList);
                    }
                } else {
                    listener.onLoadSleepFailed();
                }
            }
        });
    }

    /**
     * Turns a JSON array of step records into StepDetails, skipping items that lack any of indexs,
     * counts, miles or calories. The length of counts sets how far each of the four arrays is
     * read, so a shorter companion array makes get throw JSONException. Any JSONException,
     * including one from a missing device-type, device-id or total-active-time, stops parsing and
     * returns the entries built so far.
     */
    private List<StepDetails> parseStepJson(String json) {
        List<StepDetails> stepList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.optJSONObject(i) != null) {//过滤无效的（null）步数数据
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    int[] index = null;
                    int[] counts = null;
                    float[] miles = null;
                    float[] calories = null;

                    JSONArray indexArray = jsonObject.optJSONArray("indexs");
                    JSONArray calorieArray = jsonObject.optJSONArray("calories");
                    JSONArray countArray = jsonObject.optJSONArray("counts");
                    JSONArray mileArray = jsonObject.optJSONArray("miles");

                    String type = jsonObject.getString("device-type");
                    String id = jsonObject.getString("device-id");
                    // Defaults to 0 when absent, so such a record never moves the cursor.
                    long updateTime = jsonObject.optLong("update-time", 0);
                    String date = jsonObject.optString("date-str");
                    int interval = jsonObject.optInt("interval");
                    int totalTime = jsonObject.getInt("total-active-time");
                    // The cursor advances before the array checks below, so even a record that is
                    // skipped moves it forward. It is persisted as soon as it rises.
                    if (updateTime > mStartStepTime) {
                        mStartStepTime = updateTime;
                        AppConfig.setSyncNetSportTime(mStartStepTime);
                    }

                    if (indexArray != null && countArray != null) {
                        int size = countArray.length();
                        if (calorieArray != null && mileArray != null) {
                            // With an empty counts array, the four arrays stay null and are still
                            // passed to the StringUtils converters.
                            if (size > 0) {
                                index = new int[size];
                                counts = new int[size];

                                miles = new float[size];
                                calories = new float[size];

                                for (int j = 0; j < size; j++) {
                                    index[j] = (int) indexArray.get(j);
                                    counts[j] = (int) countArray.get(j);
                                    miles[j] = (float) mileArray.getDouble(j);
                                    calories[j] = (float) calorieArray.getDouble(j);
                                }
                            }

                            StepDetails step = new StepDetails();
                            step.setDeviceType(type);
                            step.setDeviceId(id);
                            step.setDate(date);
                            step.setInterval(interval);
                            step.setTotalActiveTime(totalTime);
                            step.setIndex(StringUtils.intArrayToString(index));
                            step.setCounts(StringUtils.intArrayToString(counts));
                            step.setMiles(StringUtils.floatArrayToString(miles));
                            step.setCalories(StringUtils.floatArrayToString(calories));
                            // Marked synced because the record came from the server.
                            step.setIsSync(true);
                            stepList.add(step);
                        }
                    }
                }
            }
            return stepList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stepList;
    }

    /**
     * Turns a JSON array of sleep records into SleepDetails. Unlike steps, a record missing indexs
     * or qualitys is still kept, with empty index and quality arrays. The copy loop runs over the
     * length of qualitys, so an indexs array shorter than it makes get throw JSONException, which
     * ends parsing with the records built so far.
     */
    private List<SleepDetails> parseSleepJson(String json) {
        List<SleepDetails> sleepList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                if (array.optJSONObject(i) != null) {//过滤无效的（null）睡眠数据
                    JSONObject object = array.optJSONObject(i);
                    String date = object.optString("date");
                    int interval = object.optInt("interval");
                    JSONArray indexArray = object.optJSONArray("indexs");
                    JSONArray qualityArray = object.optJSONArray("qualitys");
                    long updateTime = object.optLong("update-time", 0);
                    // Same ratchet as for steps: the cursor only moves up and is saved right away.
                    if (updateTime > mStartSleepTime) {
                        mStartSleepTime = updateTime;
                        AppConfig.setSyncNetSleepTime(mStartSleepTime);
                    }

                    // These empty defaults stay in place when either array is missing or qualitys
                    // is empty.
                    int[] index = new int[0];
                    int[] quality = new int[0];

                    if (indexArray != null && qualityArray != null) {
                        if (qualityArray.length() > 0) {
                            index = new int[indexArray.length()];
                            quality = new int[qualityArray.length()];

                            for (int j = 0; j < qualityArray.length(); j++) {
                                index[j] = (int) indexArray.get(j);
                                quality[j] = (int) qualityArray.get(j);
                            }
                        }
                    }

                    SleepDetails details = new SleepDetails();
                    // The device type is fixed; the id comes from the response.
                    details.setDeviceType("Q watch");
                    details.setDeviceId(object.optString("device-id"));
                    details.setDate(date);
                    details.setInterval(interval);
                    details.setIndexs(StringUtils.intArrayToString(index));
                    details.setQualitys(StringUtils.intArrayToString(quality));
                    details.setIsSync(true);
                    sleepList.add(details);
                }
            }

            return sleepList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sleepList;
    }

    /**
     * Turns a JSON array of sport sessions into BandSport objects. Fields are read with opt, so
     * absent keys take the opt defaults: 0, an empty string, or NaN for the doubles. A non-integer
     * heart rate makes getInt throw, and the catch of any Exception then returns the sessions
     * built so far.
     */
    private List<BandSport> parseSportJson(final String json) {
        List<BandSport> sportList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.optJSONObject(i) != null) {//过滤无效的（null）运动数据
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    JSONArray dataArray = null;

                    BandSport sport = new BandSport();
                    sport.setStartTime(jsonObject.optLong("start-time"));
                    sport.setDuration(jsonObject.optInt("duration"));

                    long id = jsonObject.optLong("id");
                    // The sport cursor is the highest id seen. Like the others, it only rises and
                    // is persisted immediately.
                    if (id > mStartSportId) {
                        mStartSportId = id;
                        AppConfig.setSyncNetSportId(mStartSportId);
                    }

                    String sportType = jsonObject.optString("sport-mode");
                    // Any sport-mode other than these four leaves the sport type unset.
                    if ("run".equals(sportType)) {
                        sport.setSportType(0);
                    } else if ("riding".equals(sportType)) {
                        sport.setSportType(1);
                    } else if ("fitness".equals(sportType)) {
                        sport.setSportType(2);
                    }else if("step".equals(sportType)){
                        sport.setSportType(3);
                    }

                    sport.setDistance((float) jsonObject.optDouble("distance"));
                    sport.setCalories((float) jsonObject.optDouble("calorie"));
                    sport.setStepCount(jsonObject.optInt("step"));

                    dataArray = jsonObject.optJSONArray("heartrates");
                    StringBuilder stringBuilder = new StringBuilder();
                    String rateValue = "";
                    // Heart rates are joined with commas. For example, [72, 75, 80] builds
                    // "72,75,80," and the substring below drops the trailing comma. A missing
                    // array leaves an empty string.
                    if (dataArray != null) {
                        for (int j = 0; j < dataArray.length(); j++) {
                            int value = dataArray.getInt(j);
                            stringBuilder.append(value).append(",");
                        }
                    }

                    if (stringBuilder.length() > 0) {
                        rateValue = stringBuilder.substring(0, stringBuilder.length() - 1);
                    }
                    sport.setRateValue(rateValue);
                    Log.i(TAG, "=================parseSportJson.. sport.mStartTime: " + sport.getStartTime()
                            + ", dataArray: " + dataArray + ", jsonObject: " + jsonObject);
                    sportList.add(sport);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sportList;
    }

    /**
     * Turns a JSON array of timed heart-rate records into TimingHeartRate objects. Unlike the
     * other parsers, data, data.indexs and data.values are required: a missing one throws, and the
     * catch of any Exception returns the records built so far. values is read at every position of
     * indexs, so it must be at least as long.
     */
    private List<TimingHeartRate> parseHeartRateJson(String json) {
        List<TimingHeartRate> heartRateList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.optJSONObject(i) != null) {//过滤无效的（null）数据
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    long uploadTime = jsonObject.optLong("update-time");
                    // Raises and persists the cursor that getHeartRateFromHttp sends for the next
                    // page.
                    if (uploadTime > mHeartRateTime) {
                        mHeartRateTime = uploadTime;
                        AppConfig.setSyncTimingHeartRateTime(mHeartRateTime);
                    }
                    TimingHeartRate timingHeartRate = new TimingHeartRate();
                    timingHeartRate.setDate(jsonObject.optString("date"));
                    timingHeartRate.setDeviceId(jsonObject.optString("device-id"));
                    timingHeartRate.setDeviceType(jsonObject.optString("device-type"));
                    timingHeartRate.setUpdateTime(uploadTime);
                    timingHeartRate.setIsSync(true);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray indexsArray = dataObject.getJSONArray("indexs");
                    JSONArray valuesArray = dataObject.getJSONArray("values");

                    StringBuilder indexsBuidler = new StringBuilder();
                    StringBuilder valuesBuidler = new StringBuilder();
                    // Both builders grow together. For example, indexs [0, 1] and values [70, 72]
                    // become "0,1" and "70,72" after trimming.
                    for (int index = 0; index < indexsArray.length(); index++) {
                        indexsBuidler.append(indexsArray.getInt(index)).append(",");
                        valuesBuidler.append(valuesArray.getInt(index)).append(",");
                    }
                    // Checking one builder is enough, because the loop always appends to both.
                    if (indexsBuidler.length() > 0) {//删除最后一个","
                        indexsBuidler.deleteCharAt(indexsBuidler.length() - 1);
                        valuesBuidler.deleteCharAt(valuesBuidler.length() - 1);
                    }
                    timingHeartRate.setIndexs(indexsBuidler.toString());
                    timingHeartRate.setValues(valuesBuidler.toString());
                    heartRateList.add(timingHeartRate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return heartRateList;
    }
}
