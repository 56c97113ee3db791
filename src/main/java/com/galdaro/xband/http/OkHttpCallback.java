/*
 * Wraps another OkHttp callback and forwards failures and most responses to it unchanged. An HTTP
 * 401 that arrives while an activity is in the foreground is not forwarded; instead
 * showPopupWindow is posted to that activity's UI thread. showPopupWindow runs at most once per 7
 * seconds and shows a full-screen notice. Two seconds later it ends the session: it drops the BLE
 * link, logs out, clears stored cookies, closes the activities and opens the login screen. The
 * static popupWindow and time fields are shared by every instance.
 */
package com.galdaro.xband.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lanriren.ble.base.BleOperateManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.AppManager;
import com.galdaro.xband.common.UIHelper;
import com.galdaro.xband.service.MyConnModel;
import com.galdaro.xband.utils.LogUtil;

import java.io.IOException;

/**
 * Wraps an OkHttp callback; on HTTP 401 the user is logged out and sent back to the login screen.
 */
public class OkHttpCallback implements Callback {

	
	/**
	 * Receives every failure and every response that is not taken over by the 401 handling.
	 */
	Callback mCallback;
	private static final String TAG = "Jxr35";
	private static PopupWindow popupWindow;
	/**
	 * Static, so each new instance overwrites the context held for all of them.
	 */
	public static Context mContext;
	OkHttpCallback(Callback callback, Context context)
	{
		mCallback = callback;
		mContext = context;

	}
	
	@Override
	public void onFailure(Request request, IOException e) {
		mCallback.onFailure(request, e);
	}

	@Override
	public void onResponse(Response response) throws IOException {

		// A 401 that arrives with no current activity falls to the else branch and is forwarded
		// like any other response.
		if(response.code() == 401  && (AppManager.getAppManager().currentActivity() != null)){
			Log.i(TAG, "OkHttpCallback.. onResponse.. code: " + response.code() + ", currActiviti: " + AppManager.getAppManager().currentActivity());
			Log.i(TAG, "=================================================================================");
			Log.i(TAG, "================================返回到登录界面===================================");
			Log.i(TAG, "=================================================================================");
			try {
				// OkHttp calls onResponse on a background thread, so posting through the decor
				// view moves popup creation onto the UI thread.
				AppManager.getAppManager().currentActivity().getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {

						OkHttpCallback.showPopupWindow();
					}
				});
			}catch (RuntimeException e){
				e.printStackTrace();
				Log.i(TAG, "============================= OkHttpCallback RuntimeException ========================");
			}catch (Exception e){
				e.printStackTrace();
				Log.i(TAG, "============================= OkHttpCallback RuntimeException ========================");
			}
		}
		else {
			mCallback.onResponse(response);
		}
	}


	/**
	 * Time of the last accepted call in milliseconds; it starts at 0 so the first call passes.
	 * Example: an accepted call at t, a second at t+5000 returns early, and a third at t+7001
	 * proceeds.
	 */
	static Long time = 0L;
	public static void showPopupWindow(){

		LogUtil.printStackTrace(5);
		// ignore repeated calls within 7 seconds
		if(System.currentTimeMillis() - time <= 7000){
			return;
		}

		time = System.currentTimeMillis();

		if(AppManager.getAppManager().currentActivity() == null) return;
		final View view = AppManager.getAppManager().currentActivity().getWindow().getDecorView();
		View contentView = LayoutInflater.from(AppManager.getAppManager().currentActivity()).inflate(R.layout.dialog_afk, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setTouchable(true);
		// Returning true consumes every touch before the popup content sees it, so the user cannot
		// dismiss the notice or reach the screen underneath.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		// Re-reads the current activity after the 2000 ms delay, because the foreground activity
		// may have changed in the meantime.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				Activity activity = AppManager.getAppManager().currentActivity();
				if(activity == null) {
					return;
				}
				if (BleOperateManager.getInstance(activity).isConnected()) {
					BleOperateManager.getInstance(activity).disconnect();
				}
				BleOperateManager.getInstance(activity).setConnModel(new MyConnModel(null,null,false));
				AppConfig.logout();
				// Clearing the persisted cookies means later requests carry no session cookie.
				PersistentCookieStore store = new PersistentCookieStore(activity);
				store.removeAll();
				AppManager.getAppManager().finishAllActivity();
				UIHelper.showLogin(activity);
                try {
                    // popupWindow is static, but the 7 s throttle is longer than this 2 s delay,
                    // so the popup shown by this call is dismissed before a later call can replace
                    // it.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		}, 2000);
	}

}
