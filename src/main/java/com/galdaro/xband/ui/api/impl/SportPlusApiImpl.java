/*
 * Sends sport sessions to the server and loads them back through OkHttpUtils, turning each
 * asynchronous OkHttp callback into a call on a small listener interface. Uploads count as
 * successful on HTTP 200 with a non-empty body. Loading parses a JSON array into SportPlusCache
 * records and writes the highest sport id seen to AppConfig as it goes.
 */
package com.galdaro.xband.ui.api.impl;

import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.SportLocation;
import com.galdaro.xband.db.bean.SportPlusCache;
import com.galdaro.xband.http.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportPlusApiImpl {
	private static final String TAG = "Jxr35";

	public interface UploadListener {
		/**
		 * 运动数据上传成功
		 * 
		 * @param cache
		 *            已上传的运动数据
		 */
		public void onUploadSuccess(List<SportPlusCache> cache);

		/**
		 * 运动数据上传失败
		 */
		public void onUploadFailed();
	}

	public interface LoadListener {
		/**
		 * 加载运动数据成功
		 * 
		 * @param cache
		 *            运动详情
		 * @param syncId
		 *            已同步的最大运动ID
		 */
		public void onLoadSuccess(List<SportPlusCache> cache, long syncId);

		/**
		 * 加载运动数据失败
		 */
		public void onLoadFailed();
	}

	/**
	 * The body is only checked for being non-empty, never parsed, so on success the listener gets
	 * back the exact list that was passed in.
	 */
	public void uploadSportPlus(final List<SportPlusCache> list, final UploadListener listener) {
		OkHttpUtils.uploadSportPlus(list, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onUploadFailed();
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				final int responseCode = response.code();
				final String body = response.body().string();
				Log.i(TAG, "responseCode: " + responseCode + ", body: " + body);
				if (responseCode == 200 && !"".equals(body)) {
					if (listener != null) {
						listener.onUploadSuccess(list);
					}
				} else {
					if (listener != null) {
						listener.onUploadFailed();
					}
				}
			}

		});
	}

	/**
	 * A non-200 response calls onLoadFailed, but on 200 onLoadSuccess is called even when the
	 * array is empty or parsing fails, so the list may be null or hold only the elements read
	 * before the error.
	 */
	public void loadSportPlus(long lastSyncId, int duration, final LoadListener listener) {
		// Copied into a final local so the anonymous callback can read it; it seeds the running
		// maximum id.
		final long syncId = lastSyncId;
		OkHttpUtils.loadSportPlus(lastSyncId, duration, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				if (listener != null) {
					listener.onLoadFailed();
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				final int responseCode = response.code();
				final String body = response.body().string();
				Log.i(TAG, "body: " + body);

				long maxSyncId = syncId;
				if (responseCode != 200) {
					listener.onLoadFailed();
				} else {
					List<SportPlusCache> list = null;
					try {
						JSONArray array = new JSONArray(body);
						Log.i(TAG, "loadSportPlus... length: " + array.length());
						if (array != null && array.length() > 0) {
							list = new ArrayList<SportPlusCache>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								SportPlusCache cache = new SportPlusCache();
								// With lastSyncId 100 and ids 105, 103, 110, maxSyncId becomes 105
								// then 110, and AppConfig is written on each increase, so the
								// stored id advances even if a later element fails to parse.
								long currSyncId = obj.optLong("id");
								if (currSyncId > maxSyncId) {
									maxSyncId = currSyncId;
									AppConfig.setSyncNetSportId(maxSyncId);
								}
								// optInt yields 0 when raw-type is missing, which triggers the
								// sport-mode fallback; an unrecognised mode leaves the type at 0.
								cache.mSportType = obj.optInt("raw-type");
								if (cache.mSportType == 0) { // 没有 raw-type 时按 sport-mode 推断类型
									if ("run".equals(obj.optString("sport-mode"))) {
										cache.mSportType = 7;
									} else if ("riding".equals(obj.optString("sport-mode"))) {
										cache.mSportType = 9;
									} else if ("fitness".equals(obj.optString("sport-mode"))) {
										cache.mSportType = 10;
									} else if ("step".equals(obj.optString("sport-mode"))) {
										cache.mSportType = 8;
									}
								}
								cache.mStartTime = obj.optLong("start-time");
								cache.mDuration = obj.optInt("duration");
								// Missing numeric fields default to 0, so partial records still
								// load with zeroed metrics.
								cache.mDistance = obj.optDouble("distance", 0);
								cache.mCalories = obj.optDouble("calorie", 0);
								cache.mSpeedAvg = obj.optDouble("speed-avg", 0);
								cache.mSpeedMax = obj.optDouble("speed-max", 0);
								cache.mRateAvg = obj.optInt("heart-rate-avg");
								cache.mRateMin = obj.optInt("heart-rate-min");
								cache.mRateMax = obj.optInt("heart-rate-max");
								cache.mElevation = obj.optDouble("elevation-avg", 0);
								cache.mUphill = obj.optDouble("up-hill", 0);
								cache.mDownhill = obj.optDouble("down-hill", 0);
								cache.mStepRate = obj.optInt("step-rate");
								cache.mSportCount = obj.optInt("sport-count");
								
								// Marked as synced because the record came from the server.
								cache.mIsSync = true;
								
								StringBuilder strBuilder = new StringBuilder();
								
								// Heart rates may arrive as a JSON array or as a string holding
								// one; non-empty text other than the literal null is parsed, and
								// malformed text throws JSONException, ending the whole loop.
								JSONArray arrayRate = obj.optJSONArray("heartrates");
								String value = obj.optString("heartrates");
								if(arrayRate == null && value != null && !value.equals("null") && !value.isEmpty()){
									arrayRate = new JSONArray(value);
								}
								// For [70,72] this builds "70,72" for mRateValue and [70.0, 72.0]
								// in mRateArrays.
								if (arrayRate != null) {
									for (int j = 0; j < arrayRate.length(); j++) {
										strBuilder.append(arrayRate.getInt(j) + ",");
										cache.mRateArrays.add((float)arrayRate.optInt(j));
									}
								}
								String rHeart = "";
								// Drops the trailing comma; with no rates the value stays empty.
								if (strBuilder.length() > 0) {
									rHeart = strBuilder.substring(0, strBuilder.length() - 1);
								}
								cache.mRateValue = rHeart;

								JSONArray arrayLoc = obj.optJSONArray("locations");
								// mSportLocations is left untouched when locations is missing or
								// empty.
								if (arrayLoc != null && arrayLoc.length() > 0) {
									List<SportLocation> listLoc = new ArrayList<>();
									for (int j = 0; j < arrayLoc.length(); j++) {
										JSONObject objLoc = arrayLoc.getJSONObject(j);
										SportLocation locationCode = new SportLocation();

										locationCode.mLongitude = objLoc.optDouble("longitude");
										locationCode.mLatitude = objLoc.optDouble("latitude");
										locationCode.mRateReal = objLoc.optInt("real-rate");
										locationCode.mSpeedReal = objLoc.optDouble("real-speed");
										listLoc.add(locationCode);
									}
									cache.mSportLocations = listLoc;
								}

								// 设备ID和设备类型
								cache.mDeviceId = obj.optString("device-id");
								cache.mDeviceType = obj.optString("device-type");

								list.add(cache);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					listener.onLoadSuccess(list, maxSyncId);
				}
			}

		});
	}
}
