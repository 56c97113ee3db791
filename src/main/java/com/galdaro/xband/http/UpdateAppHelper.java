/*
 * Asks the server for the minimum app version and compares it with the installed one. If the
 * installed version is lower, it stores the download link and an update flag in AppConfig, posts a
 * RedPointEvent and shows a dialog that can start UpdateAppService. The constructor starts the
 * check at once, which first tests network, external storage and free space, toasting for the
 * first condition that fails. Otherwise it hands mUpdateApp to OkHttpUtils.updateApp, and the
 * reply's view work is posted to the UI thread.
 */
package com.galdaro.xband.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.event.RedPointEvent;
import com.galdaro.xband.service.UpdateAppService;
import com.galdaro.xband.utils.NetworkUtil;
import com.galdaro.xband.utils.StorageUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UpdateAppHelper {

	private static final String TAG = "UpdateAppHelper";
	private final Activity mActivity;
	private final int mCurrentVersion;

	/**
	 * Handles the version-check reply: failures are dropped, a non-200 reply toasts the server's
	 * "message" text, and a 200 reply compares "limit" with mCurrentVersion.
	 */
	private final Callback mUpdateApp = new Callback() {

		// Network errors show nothing, and the stored update flag keeps its previous value.
		@Override
		public void onFailure(Request request, IOException e) {
		}

		@Override
		public void onResponse(Response response) throws IOException {
			int code = response.code();

			// OkHttp lets a body be read only once, so it is read here a single time and both
			// branches parse this string.
			String result = response.body().string();

			if (code != 200) {
				try {
					// A non-JSON error body throws here and is only logged. A JSON body without
					// "message" yields an empty toast, since optString returns "".
					final JSONObject json = new JSONObject(result);
					// This callback runs on an OkHttp thread, so the toast is posted to the UI thread.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mActivity, json.optString("message"), Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// An empty 200 body ends the handler without touching the update flag or
					// posting an event.
					if (TextUtils.isEmpty(result)) {
						return;
					}
					JSONObject result1 = new JSONObject(result);

					// optInt gives 0 for a missing or non-numeric "limit", which means no update
					// for any non-negative version. The test is strict: limit 42 with version 40
					// takes the update path, but limit 40 with version 40 does not.
					final int versionLimit = result1.optInt("limit");
					final String downloadUrl = result1.optString("download-url");
					Log.i(TAG, "versionLimit: " + versionLimit + ", downloadUrl: " + downloadUrl);

					if (versionLimit > mCurrentVersion) {
						// The URL and flag are stored before the event is posted, so a subscriber
						// that reads AppConfig on receipt sees the new values.
						AppConfig.setAppDownloadUrl(downloadUrl);
						AppConfig.setNeedUpdate(true);
						EventBus.getDefault().post(new RedPointEvent(RedPointEvent.TYPE_UPDATE));
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showUpdateDialog();
							}
						});
					} else {
						// The event is posted in this branch too, so listeners refresh when the
						// flag is cleared.
						AppConfig.setNeedUpdate(false);
						EventBus.getDefault().post(new RedPointEvent(RedPointEvent.TYPE_UPDATE));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * The check starts from the constructor and its toasts are made on the calling thread, so
	 * construct this on the UI thread.
	 */
	public UpdateAppHelper(Activity act, int currentVersion) {
		this.mActivity = act;
		this.mCurrentVersion = currentVersion;
		checkUpdateApp();
	}

	/**
	 * Returns null on every path.
	 */
	private JSONObject checkUpdateApp() {
		try {
			if (NetworkUtil.isNetworkConnected(mActivity)) {
				if (StorageUtil.isExternalStorageAvailable()) {
					// Requires 5 * 1024 * 1024 = 5,242,880 bytes free before the request is sent.
					if (StorageUtil.isEnoughSDSpace(5L * 1024 * 1024)) {
						OkHttpUtils.updateApp(mUpdateApp);
					} else {
						Toast.makeText(mActivity, mActivity.getString(R.string.mingle_text_007), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mActivity, mActivity.getString(R.string.mingle_text_009), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(mActivity, mActivity.getString(R.string.mingle_text_008), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void showUpdateDialog() {
		// The dialog is posted from the network callback, so the activity may be closing by the
		// time this runs; in that case nothing is shown.
		if (!mActivity.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(mActivity.getString(R.string.xman_band_058));
			builder.setMessage(mActivity.getString(R.string.xman_band_059));
			builder.setPositiveButton(mActivity.getString(R.string.xman_band_060), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// The service is started with no extras.
					mActivity.startService(new Intent(mActivity, UpdateAppService.class));
				}
			});
			builder.setNegativeButton(mActivity.getString(R.string.xman_band_061), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});
			builder.show();
		}
	}

}
