/*
 * Uploads timed heart-rate records, one at a time or as a list, and reads the reply as a JSON
 * array whose elements carry update-time. On success each record is stamped with that time and
 * marked synced, and the time is saved to AppConfig before the listener is told. Network errors,
 * non-200 status codes and JSON errors go to onUploadFailed.
 */
package com.galdaro.xband.ui.api.impl;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.db.bean.TimingHeartRate;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.api.TimingHeartRateApi;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimingHeartRateApiImpl implements TimingHeartRateApi {

	@Override
	public void uploadHeartRate(final TimingHeartRate heartRate, final UploadListener listener) {
		OkHttpUtils.uploadTimingHeartRate(heartRate, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				if (listener != null) {
					listener.onUploadFailed();
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				final int responseCode = response.code();
				final String body = response.body().string();

				// An empty body is rejected before parsing; other text that is not a JSON array
				// throws JSONException and fails the upload.
				if (responseCode == 200 && !body.equals("")) {
					try {
						JSONArray array = new JSONArray(body);
						// An empty array, or an element without "update-time", is reported as a
						// failure.
						if (array.length() > 0) {
							// Only the first element is read, even if the server returns more.
							JSONObject object = array.getJSONObject(0);
							heartRate.setUpdateTime(object.getLong("update-time"));
							heartRate.setIsSync(true);
							AppConfig.setSyncTimingHeartRateTime(object.getLong("update-time"));
							if (listener != null) {
								listener.onUploadSuccess(heartRate);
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

	@Override
	public void uploadHeartRateList(final List<TimingHeartRate> list, final UploadListListener listener) {
		OkHttpUtils.uploadTimingHeartRateList(list, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				if (listener != null) {
					listener.onUploadFailed();
				}
			}

			@Override
			public void onResponse(Response response) throws IOException {
				final int responseCode = response.code();
				final String body = response.body().string();

				if (responseCode == 200) {
					try {
						JSONArray array = new JSONArray(body);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							// Response elements are matched to list entries by position, so
							// element 0 updates the first record sent.
							list.get(i).setUpdateTime(object.getLong("update-time"));
							list.get(i).setIsSync(true);
							// AppConfig is overwritten on each pass, so update-times 1000 then
							// 2000 leave 2000 stored.
							AppConfig.setSyncTimingHeartRateTime(object.getLong("update-time"));
						}
						if (listener != null) {
							listener.onUploadSuccess(list);
						}
					} catch (JSONException e) {
						// A JSON error partway through leaves earlier records already marked
						// synced while the listener is told the upload failed.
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
