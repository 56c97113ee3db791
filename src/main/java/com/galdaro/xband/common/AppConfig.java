/*
 * Keeps the app's settings and cached readings in two SharedPreferences files behind static
 * accessors. Nearly every accessor puts or gets one key and returns a fixed default when that key
 * is missing. initConfig opens both files and must run before any other accessor, because the two
 * static fields stay null until then; only getDeviceRealName, getDeviceName, getDeviceMacAddress
 * and setDeviceName check for that. logout wipes the app-data file and every DAL table, while the
 * long-time file keeps the current id, guide flag, time difference, ad state and alarm names. A
 * few setters also update DeviceManager or post a StopConnectEvent, and lists are stored as Base64
 * Java serialization, Gson JSON or org.json text.
 */
package com.galdaro.xband.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanriren.ble.base.DeviceManager;
import com.galdaro.xband.cache.UserInfo;
import com.galdaro.xband.cache.WeatherForecast;
import com.galdaro.xband.db.dal.BloodOxygenDAL;
import com.galdaro.xband.db.dal.BloodPressureDAL;
import com.galdaro.xband.db.dal.EcgCacheDAL;
import com.galdaro.xband.db.dal.FakeEcgDAL;
import com.galdaro.xband.db.dal.FatigueDAL;
import com.galdaro.xband.db.dal.HeartRateDAL;
import com.galdaro.xband.db.dal.RealRateDAL;
import com.galdaro.xband.db.dal.RunDisplayDAL;
import com.galdaro.xband.db.dal.RunLocationDAL;
import com.galdaro.xband.db.dal.ScheduleCacheDAL;
import com.galdaro.xband.db.dal.SleepDetailsDAL;
import com.galdaro.xband.db.dal.SportLocationDAL;
import com.galdaro.xband.db.dal.SportPlusCacheDAL;
import com.galdaro.xband.db.dal.StepDetailsDAL;
import com.galdaro.xband.db.dal.StepTotalDAL;
import com.galdaro.xband.db.dal.TimingHeartRateDAL;
import com.galdaro.xband.event.StopConnectEvent;
import com.galdaro.xband.http.OkHttpUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    /**
     * Locale language code cached by initConfig and setLanguage; it is "" until one of them runs.
     * initConfig turns Chinese with a TW or HK country into "zh-Hant", but setLanguage stores the
     * raw code, so after setLanguage a zh_TW locale leaves "zh" here.
     */
    public static String sLanguage = "";
    public static String TAG = "Jxr35";
    public static boolean sIsAntiLost;
    /**
     * Name of the file behind mLongTimeSpf; logout never clears it, so values written there
     * survive a logout.
     */
    private static final String LONG_DATA_PRE = "Qwatch_long_time";

    /**
     * Name of the file behind mAppDataSpf, which logout clears in full.
     */
    private static final String APP_DATA_PRE = "Qwatch_app_data";
    /**
     * Shared Gson instance; in this class it writes and reads the weather forecast list.
     */
    public static Gson mGson = new Gson();

    /**
     * Caches the language and opens both preference files. Trace: locale zh_TW gives language
     * "zh", isChinese and isChineseTw are both true, so sLanguage becomes "zh-Hant"; zh_CN stays
     * "zh" and en_US stays "en".
     */
    public static void initConfig(Context context) {
        sLanguage = context.getResources().getConfiguration().locale.getLanguage();
        if (isChinese(context)) {
            if (isChineseTw(context)) {
                sLanguage = "zh-Hant";
            }
        }
        mAppDataSpf = context.getSharedPreferences(APP_DATA_PRE, Context.MODE_PRIVATE);
        mLongTimeSpf = context.getSharedPreferences(LONG_DATA_PRE, Context.MODE_PRIVATE);
    }

    /**
     * Long-lived store for the current id, guide flag, time difference, ad state and alarm names;
     * null until initConfig.
     */
    private static SharedPreferences mLongTimeSpf;

    /**
     * Store for every other value; null until initConfig and emptied by logout.
     */
    private static SharedPreferences mAppDataSpf;

    /**
     * Kept in the long-time file, so the id outlives logout; getCurrentID returns "" if it was
     * never set.
     */
    public static void setCurrentID(String currentID) {
        mLongTimeSpf.edit().putString("current_id", currentID).apply();
    }

    public static String getCurrentID() {
        return mLongTimeSpf.getString("current_id", "");
    }

    /**
     * The guide flag lives in the long-time file, so a logout does not reset it; false until set.
     */
    public static boolean getInitGuideHelp() {
        return mLongTimeSpf.getBoolean("init_guide_help", false);
    }

    public static void setInitGuideHelp(boolean help) {
        mLongTimeSpf.edit().putBoolean("init_guide_help", help).apply();
    }

    /**
     * Kept in the app-data file, so logout resets this flag to false.
     */
    public static boolean getNewAccount() {
        return mAppDataSpf.getBoolean("register_third_account", false);
    }

    public static void setNewAccount(boolean isNew) {
        mAppDataSpf.edit().putBoolean("register_third_account", isNew).apply();
    }

    /**
     * Unlike initConfig, this stores the bare language code with no "zh-Hant" mapping. sLanguage
     * is assigned before OkHttpUtils.setLanguage() runs, so anything that call reads from
     * sLanguage sees the new value.
     */
    public static void setLanguage(Context context) {
        sLanguage = context.getResources().getConfiguration().locale.getLanguage();
        OkHttpUtils.setLanguage();
    }

    /**
     * Reads the locale directly each time and neither reads nor changes sLanguage, so its result
     * can differ from sLanguage, e.g. "zh" while sLanguage is "zh-Hant".
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }


    /**
     * Builds a fresh UserInfo from the stored fields every time. Changes to the returned object
     * are not saved until setUserInfo is called. Missing keys give "" or 0, except height "175"
     * and weight "70000", the same defaults as getHeight and getWeight.
     */
    public static UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setMobile(mAppDataSpf.getString("phone", ""));
        userInfo.setEmail(mAppDataSpf.getString("email", ""));
        userInfo.setNickname(mAppDataSpf.getString("nick_name", ""));
        userInfo.setGender(mAppDataSpf.getInt("gender", 0));
        userInfo.setAvatar(mAppDataSpf.getString("avatar", ""));
        userInfo.setHeight(mAppDataSpf.getString("height", "175"));
        userInfo.setWeight(mAppDataSpf.getString("weight", "70000"));
        userInfo.setUserId(mAppDataSpf.getInt("user_id", 0));
        // Defaults to "" here, while getBirthday falls back to "1999-1-1" for the same missing
        // key.
        userInfo.setBirthday(mAppDataSpf.getString("birthday", ""));
        userInfo.setPassword(mAppDataSpf.getString("password", ""));
        userInfo.setOpenId(mAppDataSpf.getString("open_id", ""));
        userInfo.setRegisterTime(mAppDataSpf.getLong("register_time", 0L));
        return userInfo;
    }


    /**
     * Writes all twelve fields through one editor, so they reach memory together in a single
     * apply. A null string from a getter removes that key, after which the getters return their
     * defaults. Unlike the single-field setters, this also posts an event.
     */
    public static void setUserInfo(UserInfo userInfo) {
        mAppDataSpf.edit().putInt("user_id", userInfo.getUserId())
                .putInt("gender", userInfo.getGender())
                .putString("phone", userInfo.getMobile())
                .putString("email", userInfo.getEmail())
                .putString("avatar", userInfo.getAvatar())
                .putString("weight", userInfo.getWeight())
                .putString("height", userInfo.getHeight())
                .putString("birthday", userInfo.getBirthday())
                .putString("password", userInfo.getPassword())
                .putString("nick_name", userInfo.getNickname())
                .putString("open_id", userInfo.getOpenId())
                .putLong("register_time", userInfo.getRegisterTime())
                .apply();
        // Posted after apply, whose in-memory update is immediate, so a subscriber that calls
        // getUserInfo sees the new values. The false argument differs from the true that logout
        // posts.
        EventBus.getDefault().post(new StopConnectEvent(false));
    }


    /**
     * Single-field setters such as this one post no StopConnectEvent, unlike setUserInfo.
     */
    public static void setPhone(String phone) {
        mAppDataSpf.edit().putString("phone", phone).apply();
    }

    public static String getPhone() {
        return mAppDataSpf.getString("phone", "");
    }

    public static void setEmail(String email) {
        mAppDataSpf.edit().putString("email", email).apply();
    }

    public static String getEmail() {
        return mAppDataSpf.getString("email", "");
    }

    /**
     * No single-field setter exists for this key; only setUserInfo writes user_id, and 0 means
     * none is stored.
     */
    public static int getUserId() {
        return mAppDataSpf.getInt("user_id", 0);
    }

    public static void setRegisterTime(long time) {
        mAppDataSpf.edit().putLong("register_time", time).apply();
    }

    public static long getRegisterTime() {
        return mAppDataSpf.getLong("register_time", 0L);
    }

    public static void setAvatar(String url) {
        mAppDataSpf.edit().putString("avatar", url).apply();
    }

    public static String getAvatar() {
        return mAppDataSpf.getString("avatar", "");
    }

    public static void setNickName(String nickName) {
        mAppDataSpf.edit().putString("nick_name", nickName).apply();
    }

    public static String getNickName() {
        return mAppDataSpf.getString("nick_name", "");
    }

    public static void setGender(int sex) {
        mAppDataSpf.edit().putInt("gender", sex).apply();
    }

    public static int getGender() {
        return mAppDataSpf.getInt("gender", 0);
    }

    public static void setHeight(String height) {
        mAppDataSpf.edit().putString("height", height).apply();
    }

    /**
     * Height is kept as a string; "175" is the same default getUserInfo uses.
     */
    public static String getHeight() {
        return mAppDataSpf.getString("height", "175");
    }

    public static void setWeight(String weight) {
        mAppDataSpf.edit().putString("weight", weight).apply();
    }

    /**
     * Weight is a string too, defaulting to "70000" as in getUserInfo.
     */
    public static String getWeight() {
        return mAppDataSpf.getString("weight", "70000");
    }

    public static void setBirthday(String birthday) {
        mAppDataSpf.edit().putString("birthday", birthday).apply();
    }

    /**
     * Falls back to "1999-1-1", not the "" that getUserInfo gives for the same missing key.
     */
    public static String getBirthday() {
        return mAppDataSpf.getString("birthday", "1999-1-1");
    }

    /**
     * Goal stored as an int, 5000 when unset; logout resets this and every other goal below to its
     * default.
     */
    public static void setSportTarget(int target) {
        mAppDataSpf.edit().putInt("sport_target", target).apply();
    }

    public static int getSportTarget() {
        return mAppDataSpf.getInt("sport_target", 5000);
    }

    public static void setWeightTarget(String target) {
        mAppDataSpf.edit().putString("weight_target", target).apply();
    }

    public static String getWeightTarget() {
        return mAppDataSpf.getString("weight_target", "");
    }

    public static void setCalorieTarget(int target) {
        mAppDataSpf.edit().putInt("calorie_target", target).apply();
    }

    public static int getCalorieTarget() {
        return mAppDataSpf.getInt("calorie_target", 1000);
    }

    public static void setDistanceTarget(int target) {
        mAppDataSpf.edit().putInt("distance_target", target).apply();
    }

    public static int getDistanceTarget() {
        return mAppDataSpf.getInt("distance_target", 5);
    }

    /**
     * Stores an index, not a duration; the default index is 2 here and 6 for the sleep index
     * below.
     */
    public static void setTargetSportTimeIndex(int index) {
        mAppDataSpf.edit().putInt("target_sport_time", index).apply();
    }

    public static int getTargetSportTimeIndex() {
        return mAppDataSpf.getInt("target_sport_time", 2);
    }
    public static void setTargetSleepTimeIndex(int index) {
        mAppDataSpf.edit().putInt("target_sleep_time", index).apply();
    }

    public static int getTargetSleepTimeIndex() {
        return mAppDataSpf.getInt("target_sleep_time", 6);
    }

    /**
     * Order matters: the preference file is cleared first, then every row of each of the sixteen
     * DAL tables, and only then is StopConnectEvent(true) posted, so listeners run after the local
     * data is gone. The long-time file is untouched, so getCurrentID still returns the last id.
     */
    public static void logout() {
        // apply empties the in-memory map at once, so any getter called after this returns its
        // default, e.g. getLogin gives false and getSportTarget gives 5000.
        mAppDataSpf.edit().clear().apply();
        new StepDetailsDAL().deleteAll();
        new StepTotalDAL().deleteAll();
        new SleepDetailsDAL().deleteAll();
        new HeartRateDAL().deleteAll();
        new TimingHeartRateDAL().deleteAll();
        new BloodOxygenDAL().deleteAll();
        new BloodPressureDAL().deleteAll();
        new FatigueDAL().deleteAll();
        new RealRateDAL().deleteAll();
        new RunDisplayDAL().deleteAll();
        new RunLocationDAL().deleteAll();
        new SportLocationDAL().deleteAll();
        new SportPlusCacheDAL().deleteAll();
        new ScheduleCacheDAL().deleteAll();
        new EcgCacheDAL().deleteAll();
        new FakeEcgDAL().deleteAll();
        EventBus.getDefault().post(new StopConnectEvent(true));
    }


    /**
     * The four intelligent flags default to false and the intelligent number defaults to 5; logout
     * resets all of them.
     */
    public static void setIsIntelligent(boolean isIntelligent) {
        mAppDataSpf.edit().putBoolean("is_intelligent", isIntelligent).apply();
    }

    public static boolean isIntelligent() {
        return mAppDataSpf.getBoolean("is_intelligent", false);
    }

    public static void setIsIntelligentBell(boolean isIntelligentBell) {
        mAppDataSpf.edit().putBoolean("is_intelligent_bell", isIntelligentBell).apply();
    }

    public static boolean isIntelligentBell() {
        return mAppDataSpf.getBoolean("is_intelligent_bell", false);
    }

    public static void setIsIntelligentVibration(boolean isIntelligentVibration) {
        mAppDataSpf.edit().putBoolean("is_intelligent_vibration", isIntelligentVibration).apply();
    }

    public static boolean isIntelligentVibration() {
        return mAppDataSpf.getBoolean("is_intelligent_vibration", false);
    }

    public static void setIsIntelligentNotif(boolean isIntelligentNotif) {
        mAppDataSpf.edit().putBoolean("is_intelligent_notif", isIntelligentNotif).apply();
    }

    public static boolean isIntelligentNotif() {
        return mAppDataSpf.getBoolean("is_intelligent_notif", false);
    }

    public static void setIntelligentNUmber(int number) {
        mAppDataSpf.edit().putInt("intelligent_number", number).apply();
    }

    public static int getIntelligentNUmber() {
        return mAppDataSpf.getInt("intelligent_number", 5);
    }

    /**
     * Keeps a high-water mark: the id is stored only if it is larger than the saved one. With 120
     * saved, 100 is ignored and 150 replaces it. The value can only rise until logout clears the
     * file and the getter returns 0 again.
     */
    public static void setSyncEcgId(long id) {
        if (getSyncEcgId() < id) {
            mAppDataSpf.edit().putLong("sync_ecg_id", id).apply();
        }
    }

    public static long getSyncEcgId() {
        return mAppDataSpf.getLong("sync_ecg_id", 0);
    }

    /**
     * Same rising-only rule as setSyncEcgId, under its own key.
     */
    public static void setFakeEcgId(long id) {
        if (getFakeEcgId() < id) {
            mAppDataSpf.edit().putLong("sync_fake_ecg_id", id).apply();
        }
    }

    public static long getFakeEcgId() {
        return mAppDataSpf.getLong("sync_fake_ecg_id", 0);
    }

    /**
     * This setter and the oxygen, fatigue and heart-rate setters below follow the same rising-only
     * rule as setSyncEcgId, each under its own key.
     */
    public static void setSyncBloodPressId(long id) {
        if (getSyncBloodPressId() < id) {
            mAppDataSpf.edit().putLong("sync_blood_pressure_id", id).apply();
        }
    }

    public static long getSyncBloodPressId() {
        return mAppDataSpf.getLong("sync_blood_pressure_id", 0);
    }

    public static void setSyncBloodOxygenId(long id) {
        if (getSyncBloodOxygenId() < id) {
            mAppDataSpf.edit().putLong("sync_blood_oxygen_id", id).apply();
        }
    }

    public static long getSyncBloodOxygenId() {
        return mAppDataSpf.getLong("sync_blood_oxygen_id", 0);
    }

    public static void setSyncFatigueId(long id) {
        if (getSyncFatigueId() < id) {
            mAppDataSpf.edit().putLong("sync_fatigue_analyze_id", id).apply();
        }
    }

    public static long getSyncFatigueId() {
        return mAppDataSpf.getLong("sync_fatigue_analyze_id", 0);
    }

    public static void setSyncRateId(long id) {
        if (getSyncRateId() < id) {
            mAppDataSpf.edit().putLong("sync_heart_rate_id", id).apply();
        }
    }

    public static long getSyncRateId() {
        return mAppDataSpf.getLong("sync_heart_rate_id", 0);
    }


    /**
     * Two separate flags, user_login_history and user_login_state; both default to false and both
     * are cleared by logout.
     */
    public static boolean getLoginHistory() {
        return mAppDataSpf.getBoolean("user_login_history", false);
    }

    public static void setLoginHistory(boolean login) {
        mAppDataSpf.edit().putBoolean("user_login_history", login).apply();
    }

    public static boolean getLogin() {
        return mAppDataSpf.getBoolean("user_login_state", false);
    }

    public static void setLogin(boolean login) {
        mAppDataSpf.edit().putBoolean("user_login_state", login).apply();
    }

    public static void setHasFeedback(boolean hasNotify) {
        mAppDataSpf.edit().putBoolean("has_feed_back", hasNotify).apply();
    }

    public static boolean getHasFeedback() {
        return mAppDataSpf.getBoolean("has_feed_back", false);
    }

    /**
     * Returns null when initConfig has not run yet and "" when it has but no name is stored, so
     * callers may get either.
     */
    public static String getDeviceRealName() {
        if (AppConfig.mAppDataSpf != null) {
            return mAppDataSpf.getString("connected_device_real_name", "");
        }
        return null;
    }

    /**
     * Hands the name to the DeviceManager singleton first, then persists it under
     * connected_device_real_name.
     */
    public static void setDeviceRealName(String name) {
        DeviceManager.getInstance().setDeviceName(name);
        mAppDataSpf.edit().putString("connected_device_real_name", name).apply();
    }


    /**
     * Same null-versus-empty rule as getDeviceRealName, for the connected_device_name key.
     */
    public static String getDeviceName() {
        if (AppConfig.mAppDataSpf != null) {
            return mAppDataSpf.getString("connected_device_name", "");
        }
        return null;
    }

    /**
     * Does nothing before initConfig. It uses commit, which writes to disk synchronously on the
     * calling thread, instead of apply, and unlike setDeviceRealName it leaves DeviceManager
     * alone.
     */
    public static void setDeviceName(String name) {
        if (AppConfig.mAppDataSpf != null) {
            mAppDataSpf.edit().putString("connected_device_name", name).commit();
        }
    }

    public static void setDeviceClock(int clock) {
        mAppDataSpf.edit().putInt("device_clock", clock).apply();
    }

    public static int getDeviceClock() {
        return mAppDataSpf.getInt("device_clock", 0);
    }

    public static void setDevicePowerOn(int power) {
        mAppDataSpf.edit().putInt("device_power_on", power).apply();
    }

    public static int getDevicePowerOn() {
        return mAppDataSpf.getInt("device_power_on", 0);
    }

    public static void setDevicePowerOff(int power) {
        mAppDataSpf.edit().putInt("device_power_off", power).apply();
    }

    public static int getDevicePowerOff() {
        return mAppDataSpf.getInt("device_power_off", 0);
    }

    /**
     * Null before initConfig, "" when no address is stored.
     */
    public static String getDeviceMacAddress() {
        if (AppConfig.mAppDataSpf != null) {
            return mAppDataSpf.getString("connected_device_address", "");
        }
        return null;
    }

    /**
     * Written with a synchronous commit before DeviceManager is told, the reverse of
     * setDeviceRealName's order, so the address is on disk by the time DeviceManager gets it.
     */
    public static void setDeviceMacAddress(String address) {
        mAppDataSpf.edit().putString("connected_device_address", address).commit();
        DeviceManager.getInstance().setDeviceAddress(address);
    }

    /**
     * These latest-reading values all default to 0 except getEcgData, which returns -1.
     */
    public static void setFakeEcgData(int data) {
        mAppDataSpf.edit().putInt("fake_ecg_data", data).apply();
    }

    public static int getFakeEcgData() {
        return mAppDataSpf.getInt("fake_ecg_data", 0);
    }

    public static void setEcgData(int data) {
        mAppDataSpf.edit().putInt("ecg_data", data).apply();
    }

    /**
     * The default is -1 rather than 0, so an absent ECG value can be told apart from a stored 0;
     * getOneEcg uses the same -1.
     */
    public static int getEcgData() {
        return mAppDataSpf.getInt("ecg_data", -1);
    }

    public static void setHeartRate(int data) {
        mAppDataSpf.edit().putInt("heart_rate", data).apply();
    }

    public static int getHeartRate() {
        return mAppDataSpf.getInt("heart_rate", 0);
    }

    public static void setBloodOxygen(int data) {
        mAppDataSpf.edit().putInt("blood_oxygen", data).apply();
    }

    public static int getBloodOxygen() {
        return mAppDataSpf.getInt("blood_oxygen", 0);
    }

    public static void setSBP(int data) {
        mAppDataSpf.edit().putInt("sbp", data).apply();
    }

    public static int getSBP() {
        return mAppDataSpf.getInt("sbp", 0);
    }

    public static void setDBP(int data) {
        mAppDataSpf.edit().putInt("dbp", data).apply();
    }

    public static int getDBP() {
        return mAppDataSpf.getInt("dbp", 0);
    }

    public static void setFatigue(int data) {
        mAppDataSpf.edit().putInt("fatigue_score", data).apply();
    }

    public static int getFatigue() {
        return mAppDataSpf.getInt("fatigue_score", 0);
    }

    /**
     * Held in the app-data file, so logout resets it to 0.
     */
    public static void setVersionCode(int data) {
        mAppDataSpf.edit().putInt("versionCode", data).apply();
    }

    public static int getVersionCode() {
        return mAppDataSpf.getInt("versionCode", 0);
    }


    /**
     * Same lookup as getLanguage, returning the bare language code.
     */
    public static String getCurrentLang(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * A null context counts as simplified Chinese. Otherwise the language must be "zh" with a
     * country other than TW or HK: zh_CN gives true, zh_HK false, en_US false.
     */
    public static boolean isSimpleChinese(Context context) {
        return (context == null || (isChinese(context) && !isChineseTw(context)));
    }

    /**
     * A null context is treated as Chinese. TextUtils.equals accepts a null language without
     * throwing, and only an exact "zh" matches.
     */
    public static boolean isChinese(Context context) {
        if (context == null) {
            return true;
        }
        String currentLang = getCurrentLang(context);
        return TextUtils.equals("zh", currentLang);
    }

    /**
     * zh_TW and zh_HK both give "zh-TW", any other zh locale gives "zh-CN", and other languages
     * return the bare code, e.g. fr_FR gives "fr". A null context passes isChinese but fails
     * isChineseTw, so it yields "zh-CN".
     */
    public static String getMoreLang(Context context) {
        String result = "";
        if (isChinese(context)) {
            if (isChineseTw(context)) {
                result = "zh-TW";
            } else {
                result = "zh-CN";
            }
        } else {
            result = getCurrentLang(context);
        }
        return result;
    }


    /**
     * A null context returns false here even though isChinese treats it as true. The country check
     * ignores case and accepts HK as well as TW, but only once the language is "zh", so en_HK
     * gives false.
     */
    public static boolean isChineseTw(Context context) {
        if (context == null) {
            return false;
        }

        Locale locale = context.getResources().getConfiguration().locale;
        return isChinese(context) && (locale.getCountry().equalsIgnoreCase("TW")
                || locale.getCountry().equalsIgnoreCase("HK"));
    }

    /**
     * Kept in the long-time file, so the time difference survives logout; 0 when unset.
     */
    public static void setTimeDiff(long time) {
        mLongTimeSpf.edit().putLong("time_diff", time).apply();
    }

    public static long getTimeDiff() {
        return mLongTimeSpf.getLong("time_diff", 0);
    }


    public static void setCurrentRomVersion(String fileName) {
        mAppDataSpf.edit().putString("current_firmware_version", fileName).apply();
    }

    public static String getCurrentRomVersion() {
        return mAppDataSpf.getString("current_firmware_version", "");
    }

    public static void setCurrentHVersion(String DVersion) {
        mAppDataSpf.edit().putString("current_H_version", DVersion).apply();
    }

    public static String getCurrentHVersion() {
        return mAppDataSpf.getString("current_H_version", "");
    }


    public static String getAppDownloadUrl() {
        return mAppDataSpf.getString("download_url", "");
    }

    public static void setAppDownloadUrl(String url) {
        mAppDataSpf.edit().putString("download_url", url).apply();
    }

    public static void setNeedUpdate(boolean needUpdate) {
        mAppDataSpf.edit().putBoolean("app_need_update", needUpdate).apply();
    }

    public static boolean getNeedUpdate() {
        return mAppDataSpf.getBoolean("app_need_update", false);
    }

    public static void setNeedRestart(boolean needRestart) {
        mAppDataSpf.edit().putBoolean("app_need_restart", needRestart).apply();
    }

    /**
     * Defaults to true, unlike the other update flags, so a read before any set reports true.
     */
    public static boolean getNeedRestart() {
        return mAppDataSpf.getBoolean("app_need_restart", true);
    }

    public static void setUpgradeButtonClicked(boolean clicked) {
        mAppDataSpf.edit().putBoolean("button_upgrade_clicked", clicked).apply();
    }

    public static boolean getUpgradeButtonClicked() {
        return mAppDataSpf.getBoolean("button_upgrade_clicked", false);
    }

    public static void setLatestDescClicked(boolean clicked) {
        mAppDataSpf.edit().putBoolean("button_latest_version_desc_clicked", clicked).apply();
    }

    public static boolean getLatestDescClicked() {
        return mAppDataSpf.getBoolean("button_latest_version_desc_clicked", false);
    }

    public static void setSystemUnit(int index) {
        mAppDataSpf.edit().putInt("system_unit", index).apply();
    }

    public static int getSystemUnit() {
        return mAppDataSpf.getInt("system_unit", 0);
    }

    public static void setTodayStep(int step) {
        mAppDataSpf.edit().putInt("today_step", step).apply();
    }

    public static int getTodayStep() {
        return mAppDataSpf.getInt("today_step", 0);
    }

    public static void setTodayDistance(int distance) {
        mAppDataSpf.edit().putInt("today_distance", distance).apply();
    }

    public static int getTodayDistance() {
        return mAppDataSpf.getInt("today_distance", 0);
    }

    public static void setTodayCalorie(int calorie) {
        mAppDataSpf.edit().putInt("today_calorie", calorie).apply();
    }

    public static int getTodayCalorie() {
        return mAppDataSpf.getInt("today_calorie", 0);
    }

    public static void setTodayTime(int time) {
        mAppDataSpf.edit().putInt("today_time", time).apply();
    }

    public static int getTodayTime() {
        return mAppDataSpf.getInt("today_time", 0);
    }

    /**
     * These "one" values default to 0 except getOneEcg, which returns -1 like getEcgData.
     */
    public static void setOneTime(long current) {
        mAppDataSpf.edit().putLong("one_time", current).apply();
    }

    public static long getOneTime() {
        return mAppDataSpf.getLong("one_time", 0);
    }

    public static void setOneEcg(int current) {
        mAppDataSpf.edit().putInt("one_ecg", current).apply();
    }

    public static int getOneEcg() {
        return mAppDataSpf.getInt("one_ecg", -1);
    }

    public static void setOneFakeEcg(int current) {
        mAppDataSpf.edit().putInt("one_fake_ecg", current).apply();
    }

    public static int getOneFakeEcg() {
        return mAppDataSpf.getInt("one_fake_ecg", 0);
    }

    public static void setOneRate(int current) {
        mAppDataSpf.edit().putInt("one_rate", current).apply();
    }

    public static int getOneRate() {
        return mAppDataSpf.getInt("one_rate", 0);
    }

    public static void setOneOxygen(int current) {
        mAppDataSpf.edit().putInt("one_oxygen", current).apply();
    }

    public static int getOneOxygen() {
        return mAppDataSpf.getInt("one_oxygen", 0);
    }

    public static void setOneSbp(int current) {
        mAppDataSpf.edit().putInt("one_sbp", current).apply();
    }

    public static int getOneSbp() {
        return mAppDataSpf.getInt("one_sbp", 0);
    }

    public static void setOneDbp(int current) {
        mAppDataSpf.edit().putInt("one_dbp", current).apply();
    }

    public static int getOneDbp() {
        return mAppDataSpf.getInt("one_dbp", 0);
    }

    public static void setOneFatigue(int current) {
        mAppDataSpf.edit().putInt("one_fatigue", current).apply();
    }

    public static int getOneFatigue() {
        return mAppDataSpf.getInt("one_fatigue", 0);
    }

    /**
     * These four sync times overwrite the saved value unconditionally, so unlike the sync ids
     * above they can move backward.
     */
    public static void setSyncBleSportTime(long current) {
        mAppDataSpf.edit().putLong("sync_ble_sport_time", current).apply();
    }

    public static long getSyncBleSportTime() {
        return mAppDataSpf.getLong("sync_ble_sport_time", 0);
    }

    public static void setSyncBleSleepTime(long current) {
        mAppDataSpf.edit().putLong("sync_ble_sleep_time", current).apply();
    }

    public static long getSyncBleSleepTime() {
        return mAppDataSpf.getLong("sync_ble_sleep_time", 0);
    }

    public static void setSyncNetSportTime(long current) {
        mAppDataSpf.edit().putLong("sync_net_sport_time", current).apply();
    }

    public static long getSyncNetSportTime() {
        return mAppDataSpf.getLong("sync_net_sport_time", 0);
    }

    public static void setSyncNetSleepTime(long current) {
        mAppDataSpf.edit().putLong("sync_net_sleep_time", current).apply();
    }

    public static long getSyncNetSleepTime() {
        return mAppDataSpf.getLong("sync_net_sleep_time", 0);
    }


    public static void setDeepSleepTime(int deepSleepTime) {
        mAppDataSpf.edit().putInt("today_deep_sleep", deepSleepTime).apply();
    }

    public static int getDeepSleepTime() {
        return mAppDataSpf.getInt("today_deep_sleep", 0);
    }

    public static void setShallowSleepTime(int shallowSleepTime) {
        mAppDataSpf.edit().putInt("today_shallow_sleep", shallowSleepTime).apply();
    }

    public static int getShallowSleepTime() {
        return mAppDataSpf.getInt("today_shallow_sleep", 0);
    }

    public static void setSleepTime(int time) {
        mAppDataSpf.edit().putInt("today_sleep", time).apply();
    }

    public static int getSleepTime() {
        return mAppDataSpf.getInt("today_sleep", 0);
    }

    public static void setWakeCount(int wakeCount) {
        mAppDataSpf.edit().putInt("sleep_wake", wakeCount).apply();
    }

    public static int getWakeCount() {
        return mAppDataSpf.getInt("sleep_wake", 0);
    }

    public static void setMeasurePressureTime(long time) {
        mAppDataSpf.edit().putLong("measure_pressure_time", time).apply();
    }

    public static long getMeasurePressureTime() {
        return mAppDataSpf.getLong("measure_pressure_time", 0);
    }

    public static void setMeasureRateTime(long time) {
        mAppDataSpf.edit().putLong("measure_rate_time", time).apply();
    }

    public static long getMeasureRateTime() {
        return mAppDataSpf.getLong("measure_rate_time", 0);
    }

    public static void setMeasureOxygenTime(long time) {
        mAppDataSpf.edit().putLong("measure_oxygen_time", time).apply();
    }

    public static long getMeasureOxygenTime() {
        return mAppDataSpf.getLong("measure_oxygen_time", 0);
    }

    public static void setMeasureFatigueTime(long time) {
        mAppDataSpf.edit().putLong("measure_fatigue_time", time).apply();
    }

    public static long getMeasureFatigueTime() {
        return mAppDataSpf.getLong("measure_fatigue_time", 0);
    }

    public static void setMeasureEcgTime(long time) {
        mAppDataSpf.edit().putLong("measure_ecg_time", time).apply();
    }

    /**
     * Defaults to 50 rather than 0 when nothing has been saved.
     */
    public static int getLastFatigueValue(){
       return mAppDataSpf.getInt("last_fatigue_value",50);
    }

    public static void setLastFatigueValue(int value){
        mAppDataSpf.edit().putInt("last_fatigue_value",value).apply();
    }

    public static long getMeasureEcgTime() {
        return mAppDataSpf.getLong("measure_ecg_time", 0);
    }

    public static void setJSFont(String font) {
        mAppDataSpf.edit().putString("js_font_setting", font).apply();
    }

    public static String getJSFont() {
        return mAppDataSpf.getString("js_font_setting", "");
    }

    public static void setJSBold(String bold) {
        mAppDataSpf.edit().putString("js_bold_setting", bold).apply();
    }

    public static String getJSBold() {
        return mAppDataSpf.getString("js_bold_setting", "");
    }

    public static void setSbpFrom(int value) {
        mAppDataSpf.edit().putInt("sbp_from", value).apply();
    }

    public static int getSbpFrom() {
        return mAppDataSpf.getInt("sbp_from", 0);
    }

    public static void setSbpTo(int value) {
        mAppDataSpf.edit().putInt("sbp_to", value).apply();
    }

    public static int getSbpTo() {
        return mAppDataSpf.getInt("sbp_to", 0);
    }

    public static void setDbpFrom(int value) {
        mAppDataSpf.edit().putInt("dbp_from", value).apply();
    }

    public static int getDbpFrom() {
        return mAppDataSpf.getInt("dbp_from", 0);
    }

    public static void setDbpTo(int value) {
        mAppDataSpf.edit().putInt("dbp_to", value).apply();
    }

    public static int getDbpTo() {
        return mAppDataSpf.getInt("dbp_to", 0);
    }

    /**
     * Rising-only like setSyncEcgId: a time no later than the saved one is ignored.
     */
    public static void setSyncRealRateTime(long time) {
        if (getSyncRealRateTime() < time) {
            mAppDataSpf.edit().putLong("sync_real_rate_time", time).apply();
        }
    }

    public static long getSyncRealRateTime() {
        return mAppDataSpf.getLong("sync_real_rate_time", 0);
    }


    /**
     * Same rising-only rule as setSyncRealRateTime, under its own key.
     */
    public static void setSyncTimingHeartRateTime(long time) {
        if (getSyncTimingHeartRateTime() < time) {
            mAppDataSpf.edit().putLong("sync_timing_heart_rate_time", time).apply();
        }
    }

    public static long getSyncTimingHeartRateTime() {
        return mAppDataSpf.getLong("sync_timing_heart_rate_time", 0);
    }

    /**
     * The key is "version" plus type with nothing between, e.g. type "rom" gives key "versionrom";
     * getLastVersion returns "" for a type that was never saved.
     */
    public static void setLastVersion(String type, String version) {
        mAppDataSpf.edit().putString("version" + type, version).apply();
    }

    public static String getLastVersion(String type) {
        return mAppDataSpf.getString("version" + type, "");
    }

    public static void setCookiesLogin(boolean isLogin) {
        mAppDataSpf.edit().putBoolean("login_action", isLogin).apply();
    }

    public static boolean getCookiesLogin() {
        return mAppDataSpf.getBoolean("login_action", false);
    }

    /**
     * The reminder threshold defaults to 160 and its on/off state defaults to false.
     */
    public static void setReminderRate(int rate) {
        mAppDataSpf.edit().putInt("reminder_rate", rate).apply();
    }

    public static int getReminderRate() {
        return mAppDataSpf.getInt("reminder_rate", 160);
    }

    public static void setReminderRateState(boolean state) {
        mAppDataSpf.edit().putBoolean("reminder_rate_state", state).apply();
    }

    public static boolean getReminderRateState() {
        return mAppDataSpf.getBoolean("reminder_rate_state", false);
    }

    /**
     * Java-serializes the list with ObjectOutputStream and Base64-encodes the bytes with
     * Base64.DEFAULT so they fit in a string preference. A list class that is not serializable
     * makes writeObject throw, which the callers catch. Null input is written as a serialized
     * null.
     */
    private static String list2String(List<String> mList) throws IOException {
        String mResult;
        ByteArrayOutputStream mByteArrayOutputStream;
        mByteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream mObjectOutputStream = new ObjectOutputStream(mByteArrayOutputStream);
        mObjectOutputStream.writeObject(mList);
        byte[] mBytes = mByteArrayOutputStream.toByteArray();
        mResult = new String(Base64.encode(mBytes, Base64.DEFAULT));
        mObjectOutputStream.close();
        return mResult;
    }

    /**
     * string到List的转变
     */
    @SuppressWarnings("unchecked")
    private static List<String> string2List(String mSelectListString) throws StreamCorruptedException, IOException, ClassNotFoundException {
        // Reverses list2String: Base64-decode, then read one object and cast it. The cast is
        // unchecked, so element types are not verified here. An empty string decodes to no bytes
        // and the ObjectInputStream constructor then throws, which is how the getters below end up
        // with an empty list for a missing key.
        List<String> mList;
        byte[] mBase64Bytes = Base64.decode(mSelectListString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream mByteArrayInputStream = new ByteArrayInputStream(mBase64Bytes);
        ObjectInputStream mObjectInputStream = new ObjectInputStream(mByteArrayInputStream);
        mList = (List<String>) mObjectInputStream.readObject();
        mObjectInputStream.close();
        return mList;
    }

    /**
     * Any exception, whether from a missing key, bad Base64 or a corrupt stream, leaves ids as the
     * new empty ArrayList, so the caller gets an empty list rather than an error.
     */
    public static List<String> getAcceptFriendList() {
        String friendListString = mAppDataSpf.getString("friend_list", "");
        List<String> ids = new ArrayList<>();
        try {
            ids = string2List(friendListString);
        } catch (Exception e) {

        }
        return ids;
    }

    /**
     * If serialization fails, result stays "" and is stored, and getAcceptFriendList later reads
     * that back as an empty list. Passing null stores a serialized null, which the getter then
     * returns as null rather than an empty list.
     */
    public static void setAcceptFriendList(List<String> ids) {
        String result = "";
        try {
            result = list2String(ids);
        } catch (Exception e) {

        }
        mAppDataSpf.edit().putString("friend_list", result).apply();
    }


    /**
     * Same scheme as getAcceptFriendList under a separate key, new_friend_list, so the two lists
     * never overwrite each other.
     */
    public static List<String> getNewAcceptFriendList() {
        String friendListString = mAppDataSpf.getString("new_friend_list", "");
        List<String> ids = new ArrayList<>();
        try {
            ids = string2List(friendListString);
        } catch (Exception e) {

        }
        return ids;
    }

    /**
     * Same failure handling as setAcceptFriendList: a failed serialization stores "".
     */
    public static void setNewAcceptFriendList(List<String> ids) {
        String result = "";
        try {
            result = list2String(ids);
        } catch (Exception e) {

        }
        mAppDataSpf.edit().putString("new_friend_list", result).apply();
    }

    /**
     * Per-type key built by plain concatenation, e.g. type "run" gives "runcountdown"; the
     * countdown defaults to 3. The three type-keyed targets below use the same pattern, with
     * defaults 5, 0.5f and 0.
     */
    public static void setCountdown(String type, int countdown) {
        mAppDataSpf.edit().putInt(type + "countdown", countdown).apply();
    }

    public static int getCountdown(String type) {
        return mAppDataSpf.getInt(type + "countdown", 3);
    }

    public static void setTimeTarget(String type, int time) {
        mAppDataSpf.edit().putInt(type + "target_time", time).apply();
    }

    public static int getTimeTarget(String type) {
        return mAppDataSpf.getInt(type + "target_time", 5);
    }

    /**
     * This float overload uses the type prefix plus "target_distance", a different key from
     * "distance_target" used by the int setDistanceTarget, so the two never share a value.
     */
    public static void setDistanceTarget(String type, float distance) {
        mAppDataSpf.edit().putFloat(type + "target_distance", distance).apply();
    }

    public static float getDistanceTarget(String type) {
        return mAppDataSpf.getFloat(type + "target_distance", 0.5f);
    }

    public static void setTargetState(String type, int state) {
        mAppDataSpf.edit().putInt(type + "target_state", state).apply();
    }

    public static int getTargetState(String type) {
        return mAppDataSpf.getInt(type + "target_state", 0);
    }

    public static void setPreLocation(String location) {
        mAppDataSpf.edit().putString("pre_location", location).apply();
    }

    /**
     * Returns null, not "", when no location is stored.
     */
    public static String getPreLocation() {
        return mAppDataSpf.getString("pre_location", null);
    }

    public static void setSyncRunTime(long time) {
        mAppDataSpf.edit().putLong("sync_run_time", time).apply();
    }

    public static long getSyncRunTime() {
        return mAppDataSpf.getLong("sync_run_time", 0);
    }

    /**
     * The ad state lives in the long-time file, defaults to 1 and survives logout.
     */
    public static void setAdState(int state) {
        mLongTimeSpf.edit().putInt("ad_enable", state).apply();
    }

    public static int getAdState() {
        return mLongTimeSpf.getInt("ad_enable", 1);
    }

    /**
     * The key is the id followed by "alarm_name", e.g. id 3 gives "3alarm_name". Names are kept in
     * the long-time file, so they survive logout, and getAlarmName returns null for an id that was
     * never named.
     */
    public static void setAlarmName(int id, String name) {
        mLongTimeSpf.edit().putString(id + "alarm_name", name).apply();
    }

    public static String getAlarmName(int id) {
        return mLongTimeSpf.getString(id + "alarm_name", null);
    }

    /**
     * Plain overwrite, with no rising-only check like the sync ids above.
     */
    public static void setSyncNetSportId(long id) {
        mAppDataSpf.edit().putLong("sync_net_sport_id", id).apply();
    }

    public static long getSyncNetSportId() {
        return mAppDataSpf.getLong("sync_net_sport_id", 0);
    }


    public static void setSyncBandSportTime(long time) {
        mAppDataSpf.edit().putLong("sync_band_sport_time", time).apply();
    }

    public static long getSyncBandSportTime() {
        return mAppDataSpf.getLong("sync_band_sport_time", 0);
    }

    public static void setRunReminder(boolean enable) {
        mAppDataSpf.edit().putBoolean("run_goal_reminder", enable).apply();
    }

    public static boolean getRunReminder() {
        return mAppDataSpf.getBoolean("run_goal_reminder", false);
    }


    public static void setUploadToken(boolean enable) {
        mAppDataSpf.edit().putBoolean("upload_push_token", enable).apply();
    }

    public static boolean getUploadToken() {
        return mAppDataSpf.getBoolean("upload_push_token", false);
    }

    public static void setSyncPressureTime(long time) {
        mAppDataSpf.edit().putLong("sync_band_pressure_time", time).apply();
    }

    public static long getSyncPressureTime() {
        return mAppDataSpf.getLong("sync_band_pressure_time", 0);
    }

    public static void setWeatherForecastLastTime(long time) {
        mAppDataSpf.edit().putLong("weather_forecast_last_time", time).apply();
    }

    /**
     * This default and those of getWeatherForecastTime and getAGPSUpdateTime are the same fixed
     * millisecond value, returned when no time has been saved.
     */
    public static long getWeatherForecastLastTime() {
        return mAppDataSpf.getLong("weather_forecast_last_time", 1514736000000L);
    }

    public static void setWeatherForecastTime(long time) {
        mAppDataSpf.edit().putLong("weather_forecast_time", time).apply();
    }

    public static long getWeatherForecastTime() {
        return mAppDataSpf.getLong("weather_forecast_time", 1514736000000L);
    }


    /**
     * Serializes the whole list to JSON with the shared Gson and replaces any previous forecast.
     */
    public static void setWeatherForecast(List<WeatherForecast> forecasts) {
        String save = mGson.toJson(forecasts);
        mAppDataSpf.edit().putString("weather_forecast_network", save).apply();
    }

    /**
     * An absent key gives "" and so a new empty list. Any other text goes to Gson, and its parse
     * errors are not caught here, so they reach the caller.
     */
    public static List<WeatherForecast> getWeatherForecast() {
        List<WeatherForecast> weatherForecasts = new ArrayList<>();
        String data = mAppDataSpf.getString("weather_forecast_network", "");
        if (data.equals("")) {
            return weatherForecasts;
        }

        weatherForecasts = mGson.fromJson(data, new TypeToken<List<WeatherForecast>>() {
        }.getType());
        return weatherForecasts;
    }

    public static void setShowPermissionDialog(boolean show) {
        mAppDataSpf.edit().putBoolean("show_permission_dialog", show).apply();
    }

    public static boolean getShowPermissionDialog() {
        return mAppDataSpf.getBoolean("show_permission_dialog", true);
    }

    /**
     * When nothing is stored, a new empty HashSet is returned, so callers get an empty set rather
     * than null.
     */
    public static Set<String> getDeviceFeatures() {
        return mAppDataSpf.getStringSet("device_features", new HashSet<>());
    }


    public static void setDeviceFeatures(Set<String> features) {
        mAppDataSpf.edit().putStringSet("device_features", features).apply();
    }

    /**
     * The key is built as "device_features_" + featureName + "_optins", e.g. feature "hr" gives
     * "device_features_hr_optins"; the array is stored as its JSON text.
     */
    public static void setDeviceFeatureOptions(String featureName, JSONArray options) {
        mAppDataSpf.edit().putString("device_features_" + featureName + "_optins", options.toString()).apply();
    }

    /**
     * A missing key leaves "" to parse, which JSONArray rejects. The JSONException is printed and
     * null is returned, so callers get null both for an unset feature and for malformed text.
     */
    public static JSONArray getDeviceFeatureOptions(String featureName) {
        JSONArray options = null;
        try {
            options = new JSONArray(mAppDataSpf.getString("device_features_" + featureName + "_optins", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * A null array is ignored and the earlier value stays.
     */
    public static void setHomeStyleSwitchOptions(JSONArray options) {
        if (null != options) {
            mAppDataSpf.edit().putString("home_style_switch_optins", options.toString()).apply();
        }
    }

    /**
     * Like getDeviceFeatureOptions, this returns null when nothing is stored or the text is not a
     * JSON array.
     */
    public static JSONArray getHomeStyleSwitchOptions() {
        JSONArray options = null;
        try {
            options = new JSONArray(mAppDataSpf.getString("home_style_switch_optins", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * Null is ignored. The matching getter is getPersonalizedPageOptions, which reads the same
     * key.
     */
    public static void setDiyPersonalizedPageOptions(JSONObject personalentry) {
        if (null != personalentry) {
            mAppDataSpf.edit().putString("diy_personalized_page_optins", personalentry.toString()).apply();
        }
    }

    /**
     * Returns null when the key is absent or not a JSON object, after printing the parse error.
     */
    public static JSONObject getPersonalizedPageOptions() {
        JSONObject options = null;
        try {
            options = new JSONObject(mAppDataSpf.getString("diy_personalized_page_optins", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return options;
    }

    public static void setAGPSUpdateTime(long time) {
        mAppDataSpf.edit().putLong("agps_update_time", time).apply();
    }

    public static long getAGPSUpdateTime() {
        return mAppDataSpf.getLong("agps_update_time", 1514736000000L);
    }

    public static void setReadSportPlusData(boolean read) {
        mAppDataSpf.edit().putBoolean("read_sport_plus_data", read).apply();
    }

    public static boolean getReadSportPlusData() {
        return mAppDataSpf.getBoolean("read_sport_plus_data", false);
    }

    public static void setFloatBallSwitch(boolean open) {
        mAppDataSpf.edit().putBoolean("float_ball_enable", open).apply();
    }

    public static boolean getFloatBallSwitch() {
        // Enabled by default until a value is stored.
        return mAppDataSpf.getBoolean("float_ball_enable", true);
    }

    public static boolean getScheduleChanged() {
        // Defaults to true, so before any set the schedule counts as changed.
        return mAppDataSpf.getBoolean("schedule_remind_changed", true);
    }

    public static void setScheduleChanged(boolean changed) {
        mAppDataSpf.edit().putBoolean("schedule_remind_changed", changed).apply();
    }


    public static void setLastScheduleTime(long time) {
        mAppDataSpf.edit().putLong("send_schedule_time", time).apply();
    }

    public static long getLastScheduleTime() {
        return mAppDataSpf.getLong("send_schedule_time", 0);
    }

    public static void setMainActivityStatus(boolean launch) {
        mAppDataSpf.edit().putBoolean("main_activity_launched", launch).apply();
    }

    public static boolean getMainActivityStatus() {
        return mAppDataSpf.getBoolean("main_activity_launched", false);
    }

    public static void setDeviceBindInTop(boolean inTop) {
        mAppDataSpf.edit().putBoolean("device_bind_top", inTop).apply();
    }

    public static boolean getDeviceBindInTop() {
        return mAppDataSpf.getBoolean("device_bind_top", false);
    }

    /**
     * Stored as plain ints, with defaults of 4 for the minimum and 15 for the maximum.
     */
    public static void setDisplayTimeMin(int minutes) {
        mAppDataSpf.edit().putInt("display_time_min", minutes).apply();
    }

    public static int getDisplayTimeMin() {
        return mAppDataSpf.getInt("display_time_min", 4);
    }

    public static void setDisplayTimeMax(int seconds) {
        mAppDataSpf.edit().putInt("display_time_max", seconds).apply();
    }

    public static int getDisplayTimeMax() {
        return mAppDataSpf.getInt("display_time_max", 15);
    }

    public static void setBandTimeAuto(boolean auto) {
        mAppDataSpf.edit().putBoolean("band_time_auto", auto).apply();
    }

    /**
     * The band time settings default to automatic, an offset of 0 and the 24-hour format.
     */
    public static boolean getBandTimeAuto() {
        return mAppDataSpf.getBoolean("band_time_auto", true);
    }

    public static void setEcgMeasureSound(boolean sound) {
        mAppDataSpf.edit().putBoolean("ecg_measure_sound", sound).apply();
    }

    public static boolean getEcgMeasureSound() {
        return mAppDataSpf.getBoolean("ecg_measure_sound", true);
    }

    public static void setBandTimeOffset(int offset) {
        mAppDataSpf.edit().putInt("band_time_offset", offset).apply();
    }

    public static int getBandTimeOffset() {
        return mAppDataSpf.getInt("band_time_offset", 0);
    }


    public static void setPackageLength(int length) {
        mAppDataSpf.edit().putInt("package_length", length).apply();
    }

    public static int getPackageLength() {
        // Defaults to 20 when no length has been stored.
        return mAppDataSpf.getInt("package_length", 20);
    }


    public static void setBandTimeFormat(boolean is24Hours) {
        mAppDataSpf.edit().putBoolean("band_time_format", is24Hours).apply();
    }

    public static boolean getBandTimeFormat() {
        return mAppDataSpf.getBoolean("band_time_format", true);
    }

    /**
     * Uses a separate key from the avatar; getPersonPhoto returns "" when unset.
     */
    public static void setPersonPhoto(String path) {
        mAppDataSpf.edit().putString("person_photo", path).apply();
    }

    public static String getPersonPhoto() {
        return mAppDataSpf.getString("person_photo", "");
    }


}
