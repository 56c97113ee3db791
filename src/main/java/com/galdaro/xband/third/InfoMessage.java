/*
 * Shows short on-screen text messages from any thread by posting the work to the main looper. All
 * calls share one static Toast guarded by synObj, so a new message replaces the text and duration
 * of the one on screen rather than queueing a second toast.
 */
package com.galdaro.xband.third;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

@SuppressLint("ShowToast")
public class InfoMessage {

	/**
	 * Bound to the main looper, so callers may be on background threads while the toast is always
	 * created and updated on the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	private static Toast toast = null;
	private static Object synObj = new Object();

	private static int sysVersion = Integer.parseInt(Build.VERSION.SDK);

	public static void showMessage(final Context context, final String msg) {
		showMessage(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context context, int strResId) {
		showMessage(context, context.getResources().getString(strResId),
				Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context context, final String msg,
			final int len) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						if (sysVersion <= 14) {
							toast.cancel();
						}
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						// The first call creates the toast with that call's context; later calls
						// reuse it, so the static field keeps holding that first context.
						toast = Toast.makeText(context, msg, len);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
					}
					toast.show();
				}
			}
		});
	}

}
