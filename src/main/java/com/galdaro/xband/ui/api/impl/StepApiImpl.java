/*
 * Uploads several days of step details via OkHttpUtils and reports the outcome to the StepApi
 * DataListener. Success needs HTTP 200 and a JSON object whose result field is true; network
 * errors and other status codes end in onUploadFailed.
 */
package com.galdaro.xband.ui.api.impl;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.db.bean.StepDetails;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.api.StepApi;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StepApiImpl implements StepApi {
	public static String TAG = StepApiImpl.class.getSimpleName();

	@Override
	public void uploadSteps(final List<StepDetails> list, final DataListener listener) {
		OkHttpUtils.uploadStepSeveralDays(list, new Callback() {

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
						JSONObject object = new JSONObject(body);
						// optBoolean returns false when result is absent, so a body such as {}
						// counts as a failed upload.
						boolean result = object.optBoolean("result");
						// When "result" is false or the body does not parse, the upload is
						// reported as failed.
						if(result){
							if (listener != null) {
								listener.onUploadSuccess(list);
							}
						} else {
							if (listener != null) {
								listener.onUploadFailed();
							}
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
