/*
 * Turns app data and stored settings into JSON request bodies, one call per server action. Each
 * public method builds its body with json(), array() or page() and hands it to post(), which goes
 * to send(); send() adds the Accept-Language header and enqueues the request on the one shared
 * mOkHttpClient. The result arrives only through the Callback. The shared state is that client,
 * with its cookie jar, and sLanguage, which is copied from AppConfig when the class loads and
 * again on each setLanguage() call. Uploads send a whole list in one request, and downloads page
 * with an id or time cursor plus a size.
 */
package com.galdaro.xband.http;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.cache.BandSport;
import com.galdaro.xband.cache.FeedBackBean;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.BloodOxygen;
import com.galdaro.xband.db.bean.BloodPressure;
import com.galdaro.xband.db.bean.EcgCache;
import com.galdaro.xband.db.bean.FakeEcg;
import com.galdaro.xband.db.bean.Fatigue;
import com.galdaro.xband.db.bean.HeartRate;
import com.galdaro.xband.db.bean.RealRate;
import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.bean.RunLocation;
import com.galdaro.xband.db.bean.ScheduleCache;
import com.galdaro.xband.db.bean.SleepDetails;
import com.galdaro.xband.db.bean.SportLocation;
import com.galdaro.xband.db.bean.SportPlusCache;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.db.bean.TimingHeartRate;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All calls to the account server. Every request is a POST carrying a JSON object (or a raw file
 * for uploads); the session travels in a cookie kept by PersistentCookieStore. Callbacks are
 * wrapped in OkHttpCallback, so a 401 logs the user out, and run on OkHttp's threads.
 */
public class OkHttpUtils {

	/**
	 * Content type for every JSON body; the charset tells the server how the string's bytes are
	 * encoded.
	 */
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * Raw file uploads are always labelled image/jpeg, whatever the file holds.
	 */
	private static final MediaType IMAGE = MediaType.parse("image/jpeg");

	/**
	 * One client for the whole app, so all calls share its connection pool, timeouts and cookies.
	 * The field is public and mutable, so a change made anywhere applies to every later request.
	 */
	public static OkHttpClient mOkHttpClient = new OkHttpClient();

	/**
	 * Sent as Accept-Language; AppConfig.setLanguage calls setLanguage() after changing it.
	 */
	private static String sLanguage = AppConfig.sLanguage;

	static {
		// Runs once, when the class is first used. A connection not established within 15 seconds
		// fails, as does a read that waits more than 30 seconds for data.
		mOkHttpClient.setConnectTimeout(15, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
		// ACCEPT_ALL keeps every cookie a response sets, so the session cookie from login is sent
		// back on later calls with no per-request code.
		mOkHttpClient.setCookieHandler(new CookieManager(
				new PersistentCookieStore(MyApplication.getInstance()), CookiePolicy.ACCEPT_ALL));
	}

	/**
	 * sLanguage is a copy, so requests built before this call carry the old language.
	 */
	public static void setLanguage() {
		sLanguage = AppConfig.sLanguage;
	}

	/**
	 * Public entry for a body that is already JSON text, such as the Gson output in
	 * uploadScheduleList. The text is sent as is, with no check that it parses.
	 */
	public static void post(String url, String body, Callback callback) {
		send(url, RequestBody.create(JSON, body), callback);
	}

	/**
	 * Chosen for JSONObject and JSONArray arguments because they are not Strings. String.valueOf
	 * gives their compact JSON text, and a null argument becomes the text null.
	 */
	private static void post(String url, Object json, Callback callback) {
		post(url, String.valueOf(json), callback);
	}

	private static void send(String url, RequestBody body, Callback callback) {
		// A null language becomes an empty header value rather than a null one, which OkHttp's
		// header builder would reject.
		Request request = new Request.Builder().url(url)
				.header("Accept-Language", sLanguage == null ? "" : sLanguage)
				.post(body).build();
		// enqueue returns at once, so every public method here returns before the server answers,
		// and the result reaches the caller only through the wrapped callback.
		mOkHttpClient.newCall(request).enqueue(new OkHttpCallback(callback, MyApplication.getInstance()));
	}

	/**
	 * Builds a JSON object from key, value pairs; a null value leaves the key out.
	 */
	private static JSONObject json(Object... keyValues) {
		// Keys and values alternate, so json("a", 1, "b", null) yields {"a":1}. An empty call
		// yields {}, which is the body used by endpoints that take no parameters.
		JSONObject object = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				// Every even position must hold a String. Because the loop reads keyValues[i + 1],
				// the argument count must be even.
				object.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			// put throws JSONException for a null key or a NaN or infinite number; it is rethrown
			// unchecked so callers need no try block.
			throw new IllegalArgumentException(e);
		}
		return object;
	}

	/**
	 * Turns a comma-joined list such as "72,75" into a JSON array, as whole numbers unless
	 * decimals is set. Null or empty gives an empty array.
	 */
	private static JSONArray array(String values, boolean decimals) {
		JSONArray array = new JSONArray();
		// Null and "" both skip the loop, so missing data uploads as [].
		if (!TextUtils.isEmpty(values)) {
			for (String value : values.split(",")) {
				// Blank entries, such as the gap in "72,,75" or a trailing comma, are skipped. Any
				// other text that is not a number makes parseDouble throw a NumberFormatException,
				// which reaches the caller.
				if (!TextUtils.isEmpty(value.trim())) {
					double number = Double.parseDouble(value.trim());
					// Math.round returns a long and rounds half up, so "72.5" becomes 73 and
					// "-1.5" becomes -1; with decimals set, 72.5 stays 72.5. The casts to Object
					// keep each branch's own boxed type, because otherwise the conditional would
					// widen the long to a double.
					array.put(decimals ? (Object) number : (Object) Math.round(number));
				}
			}
		}
		return array;
	}

	/**
	 * Paging body for the download calls: page("from-id", 120, 50) gives
	 * {"from-id":120,"size":50}. The caller chooses whether the cursor is an id or a time.
	 */
	private static JSONObject page(String fromKey, long from, int size) {
		return json(fromKey, from, "size", size);
	}

	// ------------------------------------------------------------------ account

	public static void sendVerifyCode(String phone, Callback callback) {
		// Unlike sendResetVerifyCode, which sends the same body, this goes to the sign-up SMS URL.
		post(URLs.SEND_VERIFY_SMS, json("phone", phone), callback);
	}

	public static void sendVerifyCodeEmail(String email, Callback callback) {
		post(URLs.SEND_VERIFY_EMAIL, json("email", email), callback);
	}

	public static void getImageCode(Callback callback) {
		post(URLs.GET_IMAGE_CODE, json(), callback);
	}

	public static void register(String phone, String email, String password, String code, Callback callback) {
		// Both phone and email are passed, and whichever is null drops out of the body, so one
		// method serves both sign-up paths.
		post(URLs.REGISTER, json("phone", phone, "email", email, "password", password, "code", code), callback);
	}

	/**
	 * An e-mail address the server has not seen yet gets an account on its first login.
	 */
	public static void login(String phone, String email, String password, Callback callback) {
		post(URLs.LOGIN, json("phone", phone, "email", email, "password", password), callback);
	}

	public static void sendResetVerifyCode(String phone, Callback callback) {
		post(URLs.RESET_PASSWORD_SMS, json("phone", phone), callback);
	}

	public static void sendResetVerifyEmail(String email, Callback callback) {
		post(URLs.RESET_PASSWORD_EMAIL, json("email", email), callback);
	}

	public static void resetPwd(String phone, String email, String password, String code, Callback callback) {
		post(URLs.RESET_PASSWORD, json("phone", phone, "email", email, "password", password, "code", code), callback);
	}

	/**
	 * Facebook, Twitter and LinkedIn pass an access token (Twitter also its secret) as openId.
	 */
	public static void isHasUserFromThridPlatfrom(String openId, String secret, String platform, Callback callback) {
		// Any platform string other than the four named, null included, falls through to
		// IS_HAS_LINKIN_USER.
		String url;
		if ("Wechat".equals(platform)) {
			url = URLs.IS_HAS_WX_USER;
		} else if ("QQ".equals(platform)) {
			url = URLs.IS_HAS_QQ_USER;
		} else if ("Facebook".equals(platform)) {
			url = URLs.IS_HAS_FACEBOOK_USER;
		} else if ("Twitter".equals(platform)) {
			url = URLs.IS_HAS_TWITTER_USER;
		} else {
			url = URLs.IS_HAS_LINKIN_USER;
		}
		// token-secret is added only when secret is non-null.
		post(url, json("open-id", openId, "token-secret", secret), callback);
	}

	public static void loginThridPlatform(String openId, String platform, Callback callback) {
		// Shares URLs.LOGIN with login(); the body here holds platform and open-id, with no
		// password.
		post(URLs.LOGIN, json("platform", platform, "open-id", openId), callback);
	}

	public static void registerThridPlatform(String openId, String platform, Callback callback) {
		// Shares URLs.REGISTER with register(), with a body of platform and open-id and no
		// verification code.
		post(URLs.REGISTER, json("platform", platform, "open-id", openId), callback);
	}

	/**
	 * Sends the profile as stored in AppConfig.
	 */
	public static void updateInfo(Callback callback) {
		// Height and weight are stored as strings. toInt drops the fraction, so "172.8" goes up as
		// 172, and a missing or unparsable value goes up as 0.
		post(URLs.UPDATE_USER_INFO, json("nickname", AppConfig.getNickName(), "birthday", AppConfig.getBirthday(),
				"sex", AppConfig.getGender(), "height", toInt(AppConfig.getHeight()),
				"weight", toInt(AppConfig.getWeight())), callback);
	}

	public static void uploadImage(File file, Callback callback) {
		// The file is streamed as the whole request body, not as a multipart form, so no file name
		// reaches the server.
		send(URLs.UPLOAD_IMAGE, RequestBody.create(IMAGE, file), callback);
	}

	public static void updatePhoneCode(String phone, Callback callback) {
		post(URLs.UPDATE_PHONE_CODE, json("phone", phone), callback);
	}

	public static void updatePhone(String phone, String code, Callback callback) {
		// The code is the one sent by updatePhoneCode to the same phone; updateEmail pairs with
		// updateEmailCode the same way.
		post(URLs.UPDATE_PHONE, json("phone", phone, "code", code), callback);
	}

	public static void updateEmailCode(String email, Callback callback) {
		post(URLs.UPDATE_EMAIL_CODE, json("email", email), callback);
	}

	public static void updateEmail(String email, String code, Callback callback) {
		post(URLs.UPDATE_EMAIL, json("email", email, "code", code), callback);
	}

	public static void getGoals(Callback callback) {
		post(URLs.GOALS_GET, json(), callback);
	}

	/**
	 * Sends the goals from AppConfig in the server's units: calories and distance times 1000,
	 * sport and sleep time in seconds (the stored values are indexes into 60..360 and 300..720
	 * minutes in steps of 30, as MainActivity.syncTarget reads them back).
	 */
	public static void updateGoals(Callback callback) {
		// Example: sport index 2 sends (60 + 2 * 30) * 60 = 7200, sleep index 4 sends (300 + 4 *
		// 30) * 60 = 25200, and a calorie target of 500 goes up as 500000. The weight target
		// passes through toInt, so any fraction is dropped.
		post(URLs.GOALS_UPDATE, json("steps", AppConfig.getSportTarget(),
				"weight", toInt(AppConfig.getWeightTarget()),
				"calorie", AppConfig.getCalorieTarget() * 1000,
				"mile", AppConfig.getDistanceTarget() * 1000,
				"sport-time", (60 + 30 * AppConfig.getTargetSportTimeIndex()) * 60,
				"sleep", (300 + 30 * AppConfig.getTargetSleepTimeIndex()) * 60), callback);
	}

	public static void getPressureRange(Callback callback) {
		post(URLs.GET_BLOOD_PRESSURE_RANGE, json(), callback);
	}

	public static void upPressureRange(int sbpFrom, int sbpTo, int dbpFrom, int dbpTo, Callback callback) {
		// The systolic and diastolic bounds go up as given; nothing here checks that each from
		// value is below its to value.
		post(URLs.UPDATE_BLOOD_PRESSURE_RANGE, json("sbp-from", sbpFrom, "sbp-to", sbpTo,
				"dbp-from", dbpFrom, "dbp-to", dbpTo), callback);
	}

	private static int toInt(String value) {
		try {
			// The cast truncates toward zero, so "65.9" gives 65 and "-0.5" gives 0. Null or
			// non-numeric text lands in the catch and also gives 0, so the server receives 0 for a
			// missing value.
			return (int) Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}

	// ------------------------------------------------------------------ friends

	public static void addUser(String phone, String userId, String email, String message, Callback callback) {
		// phone, user-id and email may each be null and are then left out, so the friend can be
		// named by whichever one the user entered.
		post(URLs.FRIEND_ADD, json("phone", phone, "user-id", userId, "email", email, "message", message), callback);
	}

	public static void getRequestFriends(Callback callback) {
		post(URLs.FRIEND_LIST_REQUEST, json(), callback);
	}

	public static void getMyRequestFriends(Callback callback) {
		post(URLs.FRIEND_LIST_MY_REQUEST, json(), callback);
	}

	public static void acceptFriend(long friendId, boolean accept, Callback callback) {
		// accept goes up as a JSON boolean, not as 0 or 1.
		post(URLs.FRIEND_ACCEPT, json("friend-id", friendId, "accept", accept), callback);
	}

	public static void getMyFriends(Callback callback) {
		post(URLs.FRIEND_LIST, json(), callback);
	}

	public static void deleteFriend(long friendId, Callback callback) {
		post(URLs.FRIEND_DELETE, json("friend-id", friendId), callback);
	}

	public static void queryUsers(String key, Callback callback) {
		post(URLs.FRIEND_QUERY_USERS, json("key", key), callback);
	}

	public static void updateFriendRemark(String remarkName, long friendId, Callback callback) {
		// The argument order is remark then id, the reverse of the other friend calls, but the
		// body keys are the same.
		post(URLs.UPDATE_REMARK_NAME, json("friend-id", friendId, "remark-name", remarkName), callback);
	}

	public static void getFriendInfoStep(long friendId, Callback callback) {
		post(URLs.FRIEND_FRIEND_INFO_STEP, json("friend-id", friendId), callback);
	}

	public static void syncFriendRateData(String date, long friendId, Callback callback) {
		// The six friend-data calls from here on share one body shape, friend-id plus date, and
		// differ only in URL. date is sent exactly as the caller formatted it.
		post(URLs.SYNC_FRIEND_RATE, json("friend-id", friendId, "date", date), callback);
	}

	public static void syncFriendOxygenData(String date, long friendId, Callback callback) {
		post(URLs.SYNC_FRIEND_OXYGEN, json("friend-id", friendId, "date", date), callback);
	}

	public static void syncFriendPressureData(String date, long friendId, Callback callback) {
		post(URLs.SYNC_FRIEND_PRESSURE, json("friend-id", friendId, "date", date), callback);
	}

	public static void syncFriendFatigueData(String date, long friendId, Callback callback) {
		post(URLs.SYNC_FRIEND_FATIGUE, json("friend-id", friendId, "date", date), callback);
	}

	public static void loadFriendEcgData(String date, long friendId, Callback callback) {
		post(URLs.SYNC_FRIEND_ECG, json("friend-id", friendId, "date", date), callback);
	}

	public static void loadFriendFakeEcgData(String date, long friendId, Callback callback) {
		post(URLs.SYNC_FRIEND_FAKE_ECG, json("friend-id", friendId, "date", date), callback);
	}

	public static void getFriendMaxRate(Callback callback) {
		post(URLs.GET_FRIEND_MAX_RATE, json(), callback);
	}

	public static void updateFriendMaxRate(int rate, boolean enable, Callback callback) {
		// The threshold goes up as value and the switch as the boolean is-on.
		post(URLs.UPDATE_FRIEND_MAX_RATE, json("value", rate, "is-on", enable), callback);
	}

	public static void getReminderFriends(Callback callback) {
		post(URLs.GET_REMINDER_FRIENDS, json(), callback);
	}

	public static void updateReminderFriends(String phone, String relationship, Callback callback) {
		// Entries are keyed by phone, which is also all that deleteReminderFriends sends.
		post(URLs.UPDATE_REMINDER_FRIENDS, json("phone", phone, "relationship", relationship), callback);
	}

	public static void deleteReminderFriends(String phone, Callback callback) {
		post(URLs.DELETE_REMINDER_FRIENDS, json("phone", phone), callback);
	}

	// ------------------------------------------------------------------ steps, sleep, sports

	public static void uploadStepSeveralDays(List<StepDetails> list, Callback callback) {
		JSONArray array = new JSONArray();
		for (StepDetails step : list) {
			// Distances and calories go up as whole numbers, which is how the sync parser reads them.
			array.put(json("device-type", step.getDeviceType(), "device-id", step.getDeviceId(),
					"date-str", step.getDate(), "interval", step.getInterval(),
					"total-active-time", step.getTotalActiveTime(), "indexs", array(step.getIndex(), false),
					"counts", array(step.getCounts(), false), "miles", array(step.getMiles(), false),
					"calories", array(step.getCalories(), false)));
		}
		// The whole list goes up in one request, and an empty list still posts [].
		post(URLs.COMMIT_STEP, array, callback);
	}

	public static void new_loadStep(long startTime, int size, Callback callback) {
		// The cursor here is a time, unlike the id cursors of most health downloads below.
		post(URLs.NEW_LOAD_STEP, page("from-time", startTime, size), callback);
	}

	public static void uploadSleep(List<SleepDetails> list, Callback callback) {
		JSONArray array = new JSONArray();
		for (SleepDetails sleep : list) {
			// Uses the key date where the step upload uses date-str; sleep indexes and qualities
			// are rounded to whole numbers.
			array.put(json("device-type", sleep.getDeviceType(), "device-id", sleep.getDeviceId(),
					"date", sleep.getDate(), "interval", sleep.getInterval(),
					"indexs", array(sleep.getIndexs(), false), "qualitys", array(sleep.getQualitys(), false)));
		}
		post(URLs.COMMIT_SLEEP, array, callback);
	}

	public static void new_loadSleep(long startTime, int size, Callback callback) {
		post(URLs.NEW_LOAD_SLEEP, page("from-time", startTime, size), callback);
	}

	/**
	 * Indexed by BandSport's sport type: 0 is run, 1 riding, 2 fitness and 3 step.
	 */
	private static final String[] SPORT_MODES = {"run", "riding", "fitness", "step"};

	public static void uploadSports(List<BandSport> sports, Callback callback) {
		JSONArray array = new JSONArray();
		for (BandSport sport : sports) {
			int type = sport.getSportType();
			// A type outside 0 to 3 maps to null, which leaves sport-mode out of the body rather
			// than failing the request. Type 1 sends "riding", while type 7 sends no mode at all.
			array.put(json("device-type", sport.getDeviceType(), "device-id", sport.getDeviceId(),
					"start-time", sport.getStartTime(), "duration", sport.getDuration(),
					"sport-mode", type >= 0 && type < SPORT_MODES.length ? SPORT_MODES[type] : null,
					"distance", sport.getDistance(), "calorie", sport.getCalories(), "step", sport.getStepCount(),
					"heartrates", array(sport.getRateValue(), false)));
		}
		// Same endpoint as uploadSportPlus, which sends the fuller record shape.
		post(URLs.COMMIT_BAND_SPORT_LIST, array, callback);
	}

	@Deprecated
	public static void syncSport(long startId, int size, Callback callback) {
		// Same URL and body shape as loadSportPlus.
		post(URLs.SYNC_BAND_SPORT_LIST, page("from-id", startId, size), callback);
	}

	public static void uploadSportPlus(List<SportPlusCache> list, Callback callback) {
		JSONArray array = new JSONArray();
		for (SportPlusCache cache : list) {
			JSONArray locations = new JSONArray();
			// A workout without GPS points may hold none (SportLocationDAL.queryList gives null).
			for (SportLocation location : cache.mSportLocations == null ? Collections.<SportLocation>emptyList() : cache.mSportLocations) {
				locations.put(json("longitude", location.mLongitude, "latitude", location.mLatitude,
						"real-rate", location.mRateReal, "real-speed", location.mSpeedReal));
			}
			// raw-type carries mSportType unmapped, unlike the SPORT_MODES names used by
			// uploadSports; heart rates go up as whole numbers.
			array.put(json("device-type", cache.mDeviceType, "device-id", cache.mDeviceId,
					"raw-type", cache.mSportType, "start-time", cache.mStartTime, "duration", cache.mDuration,
					"distance", cache.mDistance, "calorie", cache.mCalories, "speed-avg", cache.mSpeedAvg,
					"speed-max", cache.mSpeedMax, "heart-rate-avg", cache.mRateAvg, "heart-rate-min", cache.mRateMin,
					"heart-rate-max", cache.mRateMax, "elevation-avg", cache.mElevation, "up-hill", cache.mUphill,
					"down-hill", cache.mDownhill, "step-rate", cache.mStepRate, "sport-count", cache.mSportCount,
					"heartrates", array(cache.mRateValue, false), "locations", locations));
		}
		post(URLs.COMMIT_BAND_SPORT_LIST, array, callback);
	}

	public static void loadSportPlus(long lastSyncId, int size, Callback callback) {
		post(URLs.SYNC_BAND_SPORT_LIST, page("from-id", lastSyncId, size), callback);
	}

	public static void commitSport(RunDisplay run, Callback callback) {
		JSONArray locations = new JSONArray();
		// getLocationList() is iterated directly, so the run must carry a list, empty when it has
		// no points.
		for (RunLocation location : run.getLocationList()) {
			locations.put(json("speed", location.getSpeed(), "longitude", location.getLongitude(),
					"latitude", location.getLatitude(), "time", location.getSplitTime()));
		}
		// type goes up under movement-mode, and each point's split time under time.
		post(URLs.COMMIT_SPROT_RUNNING, json("start-time", run.getStartTime(), "movement-mode", run.getType(),
				"duration", run.getDuration(), "distance", run.getDistance(), "locations", locations), callback);
	}

	public static void syncRunData(long lastSyncTime, int limit, Callback callback) {
		// Paged by time, with limit as the page size.
		post(URLs.SYNC_TIME_SPROT_RUNNING, page("from-time", lastSyncTime, limit), callback);
	}

	public static void syncRunDetail(long remoteId, Callback callback) {
		post(URLs.GET_SPROT_RUNNING_DETAIL, json("id", remoteId), callback);
	}

	public static void deleteRunData(long startTime, Callback callback) {
		// Deletes by start time, while syncRunDetail fetches a run by its server id.
		post(URLs.DELETE_SPROT_RUNNING, json("start-time", startTime), callback);
	}

	// ------------------------------------------------------------------ health measurements

	public static void uploadHeartRateList(List<HeartRate> list, long lastSyncId, Callback callback) {
		JSONArray array = new JSONArray();
		for (HeartRate rate : list) {
			array.put(json("device-type", rate.getDeviceType(), "device-id", rate.getDeviceId(),
					"value", rate.getValue(), "time", rate.getTime()));
		}
		// Each measurement upload in this section sends its list under data next to last-sync-id,
		// as {"last-sync-id":n,"data":[...]}.
		post(URLs.HEART_RATE_COMMIT_LIST, json("last-sync-id", lastSyncId, "data", array), callback);
	}

	public static void syncHeartRateData(long lastSyncId, int pageSize, Callback callback) {
		post(URLs.HEART_RATE_ASYNC, page("from-id", lastSyncId, pageSize), callback);
	}

	public static void uploadBloodPressureList(List<BloodPressure> list, long lastSyncId, Callback callback) {
		JSONArray array = new JSONArray();
		for (BloodPressure pressure : list) {
			// Systolic and diastolic values go up as separate keys in each entry.
			array.put(json("device-type", pressure.getDeviceType(), "device-id", pressure.getDeviceId(),
					"sbp", pressure.getSbp(), "dbp", pressure.getDbp(), "time", pressure.getTime()));
		}
		post(URLs.BLOOD_PRESSURE_COMMIT_LIST, json("last-sync-id", lastSyncId, "data", array), callback);
	}

	public static void syncBloodPressureData(long lastSyncId, int pageSize, Callback callback) {
		post(URLs.BLOOD_PRESSURE_ASYNC, page("from-id", lastSyncId, pageSize), callback);
	}

	public static void uploadBloodOxygenList(List<BloodOxygen> list, long lastSyncId, Callback callback) {
		JSONArray array = new JSONArray();
		for (BloodOxygen oxygen : list) {
			array.put(json("device-type", oxygen.getDeviceType(), "device-id", oxygen.getDeviceId(),
					"value", oxygen.getValue(), "time", oxygen.getTime()));
		}
		post(URLs.BLOOD_OXYGEN_COMMIT_LIST, json("last-sync-id", lastSyncId, "data", array), callback);
	}

	public static void syncBloodOxygenData(long lastSyncId, int pageSize, Callback callback) {
		post(URLs.BLOOD_OXYGEN_ASYNC, page("from-id", lastSyncId, pageSize), callback);
	}

	public static void uploadFatigueList(List<Fatigue> list, long lastSyncId, Callback callback) {
		JSONArray array = new JSONArray();
		for (Fatigue fatigue : list) {
			// The value from getValue() goes up under the key score.
			array.put(json("device-type", fatigue.getDeviceType(), "device-id", fatigue.getDeviceId(),
					"score", fatigue.getValue(), "time", fatigue.getTime()));
		}
		post(URLs.FATIGUE_COMMIT_LIST, json("last-sync-id", lastSyncId, "data", array), callback);
	}

	public static void syncFatigueData(long lastSyncId, int pageSize, Callback callback) {
		post(URLs.FATIGUE_ASYNC, page("from-id", lastSyncId, pageSize), callback);
	}

	/**
	 * The samples travel as pairs; the record keeps them as two comma-joined lists.
	 */
	public static void uploadRealRate(RealRate rate, Callback callback) {
		// Values keep their decimals, while times are rounded to whole numbers.
		JSONArray values = array(rate.getValueString(), true);
		JSONArray times = array(rate.getTimeString(), false);
		JSONArray data = new JSONArray();
		// Pairs stop at the shorter list: values "72.5,80" with times "100,160,220" give
		// {72.5,100} and {80,160}, and the extra time is dropped.
		for (int i = 0; i < Math.min(values.length(), times.length()); i++) {
			data.put(json("value", values.opt(i), "time", times.opt(i)));
		}
		// The session's start and end times go with the pairs, and is-deleted is sent as the
		// record holds it.
		post(URLs.REALRATE_COMMIT_LIST, json("device-type", rate.getDeviceType(), "device-id", rate.getDeviceId(),
				"start-time", rate.getStartTime(), "end-time", rate.getEndTime(), "is-deleted", rate.getIsDeleted(),
				"data", data), callback);
	}

	public static void syncRealRateData(long startTime, int pageSize, Callback callback) {
		post(URLs.REALRATE_ASYNC, page("from-time", startTime, pageSize), callback);
	}

	public static void uploadTimingHeartRate(TimingHeartRate heartRate, Callback callback) {
		// A one-element list, so the server's answer is a one-element array as well.
		uploadTimingHeartRateList(Collections.singletonList(heartRate), callback);
	}

	/**
	 * The server answers with one {"update-time"} per record, in the order sent.
	 */
	public static void uploadTimingHeartRateList(List<TimingHeartRate> list, Callback callback) {
		JSONArray array = new JSONArray();
		for (TimingHeartRate rate : list) {
			// Each record nests its indexes and values under data, both rounded to whole numbers;
			// updateTime and isSync are not sent.
			array.put(json("device-type", rate.getDeviceType(), "device-id", rate.getDeviceId(), "date", rate.getDate(),
					"data", json("indexs", array(rate.getIndexs(), false), "values", array(rate.getValues(), false))));
		}
		post(URLs.TIMING_HEART_RATE_COMMIT, array, callback);
	}

	public static void syncTimingHeartRateFromTime(long time, int size, Callback callback) {
		// Paged by time, like the step and sleep downloads.
		post(URLs.TIMING_HEART_RATE_SYNC, page("from-time", time, size), callback);
	}

	public static void uploadEcgCacheList(List<EcgCache> list, Callback callback) {
		JSONArray array = new JSONArray();
		for (EcgCache ecg : list) {
			// The derived results travel in a nested hrv object, with mOxygen under the key spo2.
			JSONObject hrv = json("sbp", ecg.mSbp, "dbp", ecg.mDbp, "rate-avg", ecg.mRateAvg, "rate-min", ecg.mRateMin,
					"rate-max", ecg.mRateMax, "fatigue", ecg.mFatigue, "spo2", ecg.mOxygen, "type", ecg.mType,
					"bmi", ecg.mBmi, "LF", ecg.mLF, "HF", ecg.mHF, "LH", ecg.mLH, "rmssd", ecg.mRmssd, "pnn50", ecg.mPnn50);
			// ECG and PPG samples and the rate list travel as whole-number arrays, so any
			// fractional sample is rounded.
			array.put(json("start-time", ecg.mStartTime, "frequency", ecg.mFrequency, "duration", ecg.mDuration,
					"heart-rate-list", array(ecg.mRates, false), "ecg-data", array(ecg.mECGs, false),
					"ppg-data", array(ecg.mPPGs, false), "hrv", hrv));
		}
		post(URLs.ECG_COMMIT_LIST, array, callback);
	}

	public static void downloadEcgCache(long lastSyncId, int size, Callback callback) {
		post(URLs.ECG_LIST, page("from-id", lastSyncId, size), callback);
	}

	public static void runAIAnalysis(long serverId, Callback callback) {
		// Identifies the ECG by serverId alone; no ECG data is sent.
		post(URLs.ECG_AI_URL, json("id", serverId), callback);
	}

	public static void uploadFakeEcgList(List<FakeEcg> list, Callback callback) {
		JSONArray array = new JSONArray();
		for (FakeEcg ecg : list) {
			JSONObject hrv = json("bmi", ecg.mBmi, "type", ecg.mType, "sdnn", ecg.mSdnn, "rmssd", ecg.mRmssd,
					"sdann", ecg.mSdann, "pnn50", ecg.mPnn50);
			// Unlike uploadEcgCacheList, blood pressure and rate figures sit at the top level
			// rather than in hrv, and rates is put as the field holds it instead of going through
			// array().
			array.put(json("start-time", ecg.mStartTime, "sbp", ecg.mSbp, "dbp", ecg.mDbp, "rate-avg", ecg.mRateAvg,
					"rate-min", ecg.mRateMin, "rate-max", ecg.mRateMax, "spo2", ecg.mOxygen, "fatigue", ecg.mFatigue,
					"rates", ecg.mRates, "hrv", hrv));
		}
		post(URLs.FAKE_ECG_COMMIT_LIST, array, callback);
	}

	public static void downloadFakeEcg(long lastSyncId, int size, Callback callback) {
		post(URLs.FAKE_ECG_LOAD_LIST, page("from-id", lastSyncId, size), callback);
	}

	// ------------------------------------------------------------------ schedules

	public static void uploadScheduleList(List<ScheduleCache> list, Callback callback) {
		// Gson names the keys after ScheduleCache's Java fields, not the hyphenated style used
		// elsewhere. The String result takes the public post overload.
		post(URLs.SCHEDULE_REMIND_COMMIT_LIST, new Gson().toJson(list), callback);
	}

	public static void downloadSchedule(Callback callback) {
		post(URLs.SCHEDULE_REMIND_LIST, json(), callback);
	}

	public static void deleteSchedule(ScheduleCache cache, Callback callback) {
		// Deletes by mServerId, the id the server knows, not by any local key.
		post(URLs.SCHEDULE_REMIND_DELETE, json("id", cache.mServerId), callback);
	}

	// ------------------------------------------------------------------ devices

	public static void listDevice(Callback callback) {
		post(URLs.LIST_DEVICE, json(), callback);
	}

	public static void addDevice(String deviceType, String deviceName, String deviceId, String deviceVersion, Callback callback) {
		post(URLs.ADD_DEVICE, json("device-type", deviceType, "device-name", deviceName, "device-id", deviceId,
				"device-version", deviceVersion), callback);
	}

	public static void deleteDevice(String deviceType, String deviceId, Callback callback) {
		post(URLs.DELETE_DEVICE, json("device-type", deviceType, "device-id", deviceId), callback);
	}

	public static void updateDevice(String hardwareVersion, String firmwareVersion, Callback callback) {
		// device-id is the MAC that AppConfig holds at call time, not a parameter.
		post(URLs.UPDATE_DEVICE, json("device-id", AppConfig.getDeviceMacAddress(),
				"hardware-version", hardwareVersion, "firmware-version", firmwareVersion), callback);
	}

	public static void getDeviceFeatures(String mac, String firmwareVersion, Callback callback) {
		post(URLs.DEVICE_FEATURES_LIST, json("device-id", mac, "firmware-version", firmwareVersion), callback);
	}

	public static void getRecentVersion(Callback callback, String hardwareVersion, String firmwareVersion) {
		post(URLs.RECENT_OTA_VERSION, json("hardware-version", hardwareVersion, "firmware-version", firmwareVersion), callback);
	}

	public static void getSpecVersion(Callback callback, String hardwareVersion, String firmwareVersion) {
		// Same inputs as getRecentVersion, but the firmware version goes under the key version.
		post(URLs.SPEC_OTA_VERSION, json("hardware-version", hardwareVersion, "version", firmwareVersion), callback);
	}

	public static void loadDeviceFiles(List<String> fileNames, Callback callback) {
		// The names go up as a JSON array in list order.
		post(URLs.GET_DEVICE_FILE_NAME, json("file-names", new JSONArray(fileNames)), callback);
	}

	public static void downloadWatchFaceMarketList(String hardwareVersion, Callback callback) {
		post(URLs.WATCH_FACE_MARKET, json("hardware-version", hardwareVersion), callback);
	}

	public static void getWeChatSportQrCode(Callback callback) {
		post(URLs.WE_CHAT_SPORT_QR_CODE, json("device-id", AppConfig.getDeviceMacAddress()), callback);
	}

	public static void uploadDeviceTimeLog(String text, Callback callback) {
		// The type is always device-time, and text goes up unchanged as content.
		post(URLs.LOGS_COLLECT_COMMIT, json("type", "device-time", "content", text), callback);
	}

	public static void postDeviceInfo(JSONObject info, Callback callback) {
		// info is sent exactly as the caller built it.
		post(URLs.SYSTEM_INFO, info, callback);
	}

	// ------------------------------------------------------------------ app, messages, misc

	public static void updateApp(Callback callback) {
		// Reports this build's package name and versionCode.
		post(URLs.UPLOAD_APP, json("package", MyApplication.getInstance().getPackageName(),
				"version-code", MyApplication.getInstance().getPackageInfo().versionCode), callback);
	}

	/**
	 * Registers this phone (its Android id) for the messages PushMessageService polls.
	 */
	public static void addPushToken(Context context, Callback callback) {
		// The token is the Android id read from Settings.Secure, not a token from a push service.
		post(URLs.ADD_PUSH_TOKEN, json("platform", "android", "token",
				Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)), callback);
	}

	public static void getPushMessage(Callback callback) {
		post(URLs.GET_PUSH_MESSAGE, json(), callback);
	}

	public static void getWeatherForecast(double longitude, double latitude, String language, String city, Callback callback) {
		post(URLs.GET_FIVE_DAYS_FORECAST, json("longitude", longitude, "latitude", latitude,
				"language", language, "city", city), callback);
	}

	public static void sendFeedback(String content, String contact, Callback callback) {
		post(URLs.FEEDBACK, json("content", content, "contact", contact), callback);
	}

	/**
	 * Fetches the user's feedback history and keeps the answered entries for OptionActivity; a
	 * reply not seen before raises the has-feedback flag (the red point on the about screen).
	 */
	public static void doFeedBack() {
		// This plain Callback is still wrapped in OkHttpCallback by send().
		post(URLs.FEEDBACK_O, json(), new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is read before the status check, so it is consumed and closed on every
				// response.
				String body = response.body().string();
				if (response.code() != 200) {
					return;
				}
				try {
					JSONArray array = new JSONArray(body);
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						String reply = item.optString("reply");
						// Entries with no reply yet are skipped, so only answered feedback is
						// stored.
						if (TextUtils.isEmpty(reply)) {
							continue;
						}
						// time serves as the match key: a stored entry with the same time and the
						// same note counts as already seen.
						List<FeedBackBean> saved = FeedBackBean.findWithQuery(FeedBackBean.class,
								"select * from Feed_Back_Bean where time = ?", String.valueOf(item.optLong("time")));
						// A changed reply saves another FeedBackBean rather than editing the
						// stored one, and raises the flag again.
						if (saved.isEmpty() || !reply.equals(saved.get(0).note)) {
							new FeedBackBean(item.optLong("time"), item.optString("contact"),
									item.optString("content"), reply).save();
							AppConfig.setHasFeedback(true);
						}
					}
				} catch (JSONException e) {
					// A malformed entry stops the loop, but entries saved before it stay saved.
					e.printStackTrace();
				}
			}
		});
	}

	public static void upLoadReportImage(File file, Callback callback) {
		// Same raw JPEG body as uploadImage, sent to the report endpoint.
		send(URLs.REPORT_UPLOAD_IMAGE_URL, RequestBody.create(IMAGE, file), callback);
	}

	public static void upLoadReport(int headlineId, String title, String content, List<String> picUrls, Callback callback) {
		// The picture URLs go up as a JSON array in list order, next to the text fields.
		post(URLs.REPORT_UPLOAD_URL, json("headline-id", headlineId, "title", title, "content", content,
				"pics", new JSONArray(picUrls)), callback);
	}
}
