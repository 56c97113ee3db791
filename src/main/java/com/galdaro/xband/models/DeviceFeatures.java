/*
 * Fetches a device's feature list from the server, stores the raw reply, and caches the feature
 * keys and some option payloads in AppConfig. The many query methods then answer capability
 * questions by looking up that cached set. Each check reads AppConfig at call time, so results
 * only reflect a device after an update for it has finished. The callback runs only on a 200 reply
 * that parses fully as a JSON array of keyed objects. Network failures, other status codes and
 * parse errors are only logged.
 */
package com.galdaro.xband.models;

import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.LocalFeature;
import com.galdaro.xband.db.dal.FeatureDAL;
import com.galdaro.xband.http.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFeatures {

    private static String TAG = "DeviceFeatures";
    /**
     * One shared DAL, used to insert a row for each fetched feature reply.
     */
    private static FeatureDAL featureDAL = new FeatureDAL();
    /**
     * Notified after a successful fetch has stored the new feature set in AppConfig.
     */
    public interface DeviceFeaturesCallback{
        void onDeviceFeaturesUpdate();
    }

    /**
     * Returns at once for an empty mac or a null version, so no request is made. The reply is
     * handled later in the OkHttp Callback, and the listener is called there without a null check,
     * so callers must pass one.
     */
    public static void updateDeviceFeatures(String mac,String currentVersion,DeviceFeaturesCallback listener){
        if(TextUtils.isEmpty(mac) || currentVersion == null) {
            return;
        }
        OkHttpUtils.getDeviceFeatures(mac, currentVersion, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure the exception is only printed: the cached features stay as they were
                // and the listener is not called.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                // The body is read before the status check so that a non-200 reply can still be
                // logged below.
                String json = response.body().string();
                if(code == 200){
                    // Keys gather in a fresh set that replaces the stored one as a whole, so
                    // features the server no longer lists disappear after this update.
                    Set<String> set = new HashSet<>();
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        Log.i(TAG, "getDeviceFeatures onResponse: " + json);
                        LocalFeature feature = new LocalFeature();
                        feature.setHdVersion(AppConfig.getCurrentHVersion());
                        feature.setSetting(json);
                        // The raw JSON is saved with the current hardware version before any item
                        // is parsed, so a row is written even when a later item fails and the set
                        // is never stored.
                        featureDAL.doInsert(feature);
                        if(jsonArray.length() > 0){
                            for(int i = 0; i < jsonArray.length(); i++){
                                JSONObject item = jsonArray.getJSONObject(i);
                                // getString throws when an item lacks key, which ends the whole
                                // update through the catch below.
                                String featureKey = item.getString("key");
                                set.add(featureKey);
                                // Display time bounds come from the options object. If options
                                // exists but lacks a field, optInt yields 0 for it. If there is no
                                // options object, the range falls back to 4 and 15.
                                if("screen-lighting-time".equals(featureKey)){
                                    JSONObject jsonObject = item.optJSONObject("options");
                                    if(jsonObject != null){
                                        AppConfig.setDisplayTimeMin(jsonObject.optInt("min-second"));
                                        AppConfig.setDisplayTimeMax(jsonObject.optInt("max-second"));
                                    }else {
                                        AppConfig.setDisplayTimeMin(4);
                                        AppConfig.setDisplayTimeMax(15);
                                    }
                                }else if("home-style-switch".equals(featureKey)){
                                    // Stored as is; optJSONArray gives null when options is
                                    // missing or not an array, and that null is passed on.
                                    JSONArray options = item.optJSONArray("options");
                                    AppConfig.setHomeStyleSwitchOptions(options);
                                }else if("diy-personalized-page".equals(featureKey)){
                                    JSONObject options = item.optJSONObject("options");
                                    AppConfig.setDiyPersonalizedPageOptions(options);
                                }else if("kangyuan-ecg-analyze".equals(featureKey)){
                                    // supported ECG analysis languages are added as features too
                                    JSONArray jsonArray1 = item.optJSONArray("options");
                                    Log.i(TAG, "jsonArray: "+ jsonArray1);
                                    // Each option string joins the same set as the feature keys.
                                    // For example, options ["en","zh"] let isSupportEcgAI pass on
                                    // an en or zh locale.
                                    if(jsonArray1!= null && jsonArray1.length() >0){
                                        for(int j = 0;j< jsonArray1.length();j++){
                                            set.add(jsonArray1.optString(j));
                                        }
                                    }
                                }
                            }
                        }

                        // Reached only when every item parsed; a JSONException anywhere leaves the
                        // previous set in AppConfig and skips the listener.
                        AppConfig.setDeviceFeatures(set);
                        listener.onDeviceFeaturesUpdate();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Non-200 replies are only logged: no row is stored, the set is unchanged and
                    // the listener is not called.
                    Log.e(TAG, "getDeviceFeatures failed onResponse: " + json);
                }

            }
        });
    }

    /**
     * Each isSupport check reads the set fresh from AppConfig and tests one exact key, so its
     * answer changes only after a later successful update.
     */
    public static boolean isSupportSport(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("sport-plus");
    }

    /**
     * A different key from sport-plus; the device may report either one, both or neither.
     */
    public static boolean isSupportSportV2() {
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("sport-plus-v2");
    }

    public static boolean isSupportHeartRatePlus() {
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("heart-rate-plus");
    }

    public static boolean isSupportSinglePageOta(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("single-page-ota");
    }

    public static boolean isSupportHorizontalVerticalScreenSwitch(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("horizontal-vertical-screen-switch");
    }

    public static boolean isSupportDiyPersonalizedPage(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("diy-personalized-page");
    }

    public static boolean isSupportHomeStyleSwitch(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("home-style-switch");
    }


    /**
     * Builds one option per cached array entry. An entry that is not an object is skipped; a
     * missing type gives 0 and a missing image an empty string. Returns an empty list when no
     * array is cached.
     */
    public static List<HomeStyleSwitchOption> getHomeStyleSwitchOptions(){
        JSONArray jsonArray = AppConfig.getHomeStyleSwitchOptions();
        List<HomeStyleSwitchOption> list = new ArrayList<>();
        if(jsonArray != null){
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject item = jsonArray.getJSONObject(i);
                    HomeStyleSwitchOption option = new HomeStyleSwitchOption(item.optInt("type"), item.optString("image"));
                    list.add(option);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Gives 80 when no options object is cached or the object has no width.
     */
    public static int getDiyPersonalizedPageWidth(){
        JSONObject jsonObject = AppConfig.getPersonalizedPageOptions();
        if(jsonObject != null){
            return jsonObject.optInt("width",80);
        }
        return 80;
    }

    /**
     * Gives 160 when no options object is cached or the object has no height.
     */
    public static int getDiyPersonalizedPageHeight(){
        JSONObject jsonObject = AppConfig.getPersonalizedPageOptions();
        if(jsonObject != null){
            return jsonObject.optInt("height",160);
        }
        return 160;
    }

    public static boolean isSupportRegularlyBloodPressure(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("regularly-blood-pressure");
    }

    public static boolean isSupportEcg(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("ecg");
    }

    public static boolean isSupportFakeEcg(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("app-simulation-ecg");
    }

    public static boolean isSupportWeatherForecast(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("weather-forecast");
    }

    public static boolean isSupportMusicCommand(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("music-ctrl");
    }

    public static boolean isSupportDisplayTime(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("screen-lighting-time");
    }

    /**
     * Returns what the last update stored: the min-second value, 0 if that field was absent, or
     * the fallback 4 when options was missing.
     */
    public static int getDisplayTimeMin(){
        return AppConfig.getDisplayTimeMin();
    }

    public static int getDisplayTimeMax(){
        return AppConfig.getDisplayTimeMax();
    }

    public static boolean isSupportTimeUI(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("time-ui");
    }

    public static boolean isSupportAGPS(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("AGPS-file-update");
    }

    public static boolean isSupportDeviceUpdate(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("device-file-update");
    }

    /**
     * Still a presence test, but here the key means that files sent to the device need
     * compressing, not that a screen or function exists.
     */
    public static boolean isFileNeedCompression(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("device-file-compression");
    }

    public static boolean isSupportSchedule(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("users-schedule");
    }

    public static boolean isSupportDeviceDisplay(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("turn-screen-lighting-clock-ui");
    }

    /**
     * Counts how many of four health keys are present, giving 0 to 4. For example, heart-rate and
     * spo2 alone give 2. The count alone does not say which keys were present.
     */
    public static int getBloodLevel(){
        int level = 0;
        Set<String> set = AppConfig.getDeviceFeatures();
        if(set.contains("blood-pressure")){
            level += 1;
        }
        if(set.contains("spo2")){
            level += 1;
        }
        if(set.contains("heart-rate")){
            level += 1;
        }
        if(set.contains("fatigue-analysis")){
            level += 1;
        }
        return level;
    }

    public static boolean isSupportHeartRate(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("heart-rate");
    }

    public static boolean isSupportBloodPressure(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("blood-pressure");
    }

    public static boolean isSupportBloodOxygen(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("spo2");
    }

    public static boolean isSupportFatigue(){
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("fatigue-analysis");
    }

    /**
     * Needs both the ECG analysis key and the locale's language code in the set; a zh locale
     * passes only if zh came in that feature's options. getLanguage returns just the language
     * part, so a server entry such as zh-CN would never match.
     */
    public static boolean isSupportEcgAI(){
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        Log.i(TAG, "isSupportEcgAI.. language: "+language);
        Set<String> set = AppConfig.getDeviceFeatures();
        return set.contains("kangyuan-ecg-analyze") && set.contains(language);
    }

}
