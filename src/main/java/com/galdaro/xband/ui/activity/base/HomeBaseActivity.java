/*
 * Base class for the app's home screens. On creation it registers the activity with AppManager,
 * EventBus and a Bluetooth adapter state receiver, tints the status bar, then calls initUI,
 * initData and initListener in that order; onDestroy undoes each registration. Clicks route
 * through onClick to processClick. A single loading dialog is built lazily and shown under a
 * 2-second timer that calls onTimeOut and then dismisses it. Toast helpers post to the UI thread,
 * and BLE helpers query the shared BleOperateManager using the application instance.
 */
package com.galdaro.xband.ui.activity.base;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.bean.LoginActivityFinish;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.common.AppManager;
import com.galdaro.xband.ui.view.LoadingDialog;
import com.zhy.autolayout.AutoLayoutActivity;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class HomeBaseActivity extends AutoLayoutActivity implements View.OnClickListener {
	public static final String TAG = "Jxr35";
	public LoadingDialog mLoadingDialog = null;
	private Toast mBriefToast;
	protected DisplayImageOptions mImageOptions;
	/**
	 * True between onResume and onPause, so subclasses can check it before touching visible UI.
	 */
	protected boolean mIsResumed = false;
	public String mPageName = "";
	/**
	 * Pending long toast that is shown once on the next onResume and then cleared.
	 */
	private String nToastString;
	/**
	 * Bound to the main looper, so mTimeOut runs on the UI thread whichever thread called
	 * showMyDialog.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Fires when the loading dialog has stayed up past the delay set in showMyDialog; the
	 * onTimeOut hook runs first, while the dialog is still showing, and the dialog is dismissed
	 * after it.
	 */
	private final Runnable mTimeOut = new Runnable() {
		@Override
		public void run() {
			onTimeOut();
			dismissLoadingDialog();
		}
	};

	private final MyBleReceiver mMyBleReceiver = new MyBleReceiver(this);

	/**
	 * Static and holding only a weak reference, so the registered receiver does not keep a
	 * destroyed activity reachable; once the activity has been collected, broadcasts are ignored.
	 */
	private static class MyBleReceiver extends BroadcastReceiver {

		private WeakReference<HomeBaseActivity> mReference;

        public MyBleReceiver(HomeBaseActivity activity) {
            mReference = new WeakReference<HomeBaseActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            HomeBaseActivity activity = mReference.get();
            if (activity != null) {
                String action = intent.getAction();
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    // Only STATE_TURNING_OFF is acted on; turning on, on, and any other value such
                    // as ERROR (the default when the extra is absent) fall through with no effect.
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        case BluetoothAdapter.STATE_ON:
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            activity.onDisconnectBle();
                            break;
                    }
                }
            }
        }
    }

	/**
	 * Empty hook for subclasses; the receiver in this class does not call it.
	 */
	public void onConnectBle() {

	}

	/**
	 * Empty hook, called by MyBleReceiver when the adapter starts turning off.
	 */
	public void onDisconnectBle() {
	}

	private void registerBle() {
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(mMyBleReceiver, filter);
	}

	private void unregisterBle() {
		unregisterReceiver(mMyBleReceiver);
	}

	public abstract void initUI();

	public abstract void initData();

	public abstract void initListener();

	/**
	 * Every HomeBaseActivity registers in onCreate, so posting LoginActivityFinish closes each
	 * live one at once.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoginActivityFinish loginActivityFinish) {
		finish();
	}

	/**
	 * Removing the pending timeout before reposting restarts the 2-second window, so a second call
	 * at 1.5 s keeps the dialog up until 3.5 s rather than 2 s.
	 */
	protected void showMyDialog() {
		showLoadingDialog();
		mHandler.removeCallbacks(mTimeOut);
		mHandler.postDelayed(mTimeOut, 2000L);
	}

	/**
	 * The dismiss is posted to the UI thread so worker threads may call this; the timeout is
	 * cancelled right away so onTimeOut does not fire after a normal finish.
	 */
	protected void dismissMyDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoadingDialog();
			}
		});
		mHandler.removeCallbacks(mTimeOut);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
		// The status bar colour API exists only from Lollipop; translucency must be cleared and
		// bar backgrounds enabled for the colour to show.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.statusbar_bg));
		}
		mImageOptions = MyApplication.getInstance().mImageOptions;
		// EventBus and the receiver are registered before the init hooks, so code in initUI and
		// initData can already rely on events and adapter broadcasts reaching this activity.
		EventBus.getDefault().register(this);
		registerBle();
		initUI();
		initData();
		initListener();
	}

	@Override
	public void onClick(View v) {

		processClick(v);
	}

	protected abstract void processClick(View v);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the dialog before the window goes away prevents a leaked dialog window.
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
		unregisterBle();
		EventBus.getDefault().unregister(this);
        AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsResumed = true;
		AppConfig.setLanguage(this);
		// The toast is shown once and the field is cleared, so later resumes do not repeat it.
		if (!TextUtils.isEmpty(nToastString)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(HomeBaseActivity.this, nToastString, Toast.LENGTH_LONG).show();
					nToastString = null;
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsResumed = false;
	}

	/**
	 * Null or empty text is ignored; the toast is posted to the UI thread so worker threads may
	 * call this.
	 */
	protected void showToast(final String string) {
		if (TextUtils.isEmpty(string)) {
			return;
		}
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(HomeBaseActivity.this, string, Toast.LENGTH_LONG).show();
				}
			});
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void showToast(int resId) {
		showToast(getString(resId));
	}

	/**
	 * Builds the dialog once and reuses it; showing is skipped if it is already visible or the
	 * activity is finishing or destroyed, since a dialog cannot be shown on a dead window.
	 */
	private void showLoadingDialog() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mLoadingDialog == null) {
						mLoadingDialog = new LoadingDialog(HomeBaseActivity.this, R.style.loading_dialog);
						mLoadingDialog.setCanceledOnTouchOutside(false);
						// Swallow the back key while the dialog is showing
						mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									return true;
								}
								return false;
							}
						});
					}
					if (!mLoadingDialog.isShowing() && !HomeBaseActivity.this.isFinishing() && !HomeBaseActivity.this.isDestroyed()) {
						mLoadingDialog.show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the calling thread; in this class it is reached on the UI thread, through
	 * runOnUiThread or the main-looper handler.
	 */
	private void dismissLoadingDialog() {
		try {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Cancels the previous brief toast first, so rapid calls replace the message instead of
	 * queueing behind it.
	 */
	protected void showBriefToast(int resId) {
		if (mBriefToast != null) {
			mBriefToast.cancel();
		}
		mBriefToast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
		mBriefToast.show();
	}

	protected void showBriefToast(String string) {
		if (mBriefToast != null) {
			mBriefToast.cancel();
		}
		mBriefToast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
		mBriefToast.show();
	}

	protected boolean isBluetoothConnected() {
		return BleOperateManager.getInstance(MyApplication.getInstance()).isConnected();
	}

    protected boolean isBluetoothEnable() {
        return BleOperateManager.getInstance(MyApplication.getInstance()).isBleEnable();
    }

	/**
	 * Returns true when connected; otherwise shows the personal_center_015 string as a long toast
	 * and returns false, so callers can simply return when it fails.
	 */
	protected boolean checkBleConnected() {
		if (isBluetoothConnected()) {
			return true;
		}
		showToast(getString(R.string.personal_center_015));
		return false;
	}

	protected int getTimeOutCount() {
		return 3000;
	}

	/**
	 * Hook run by mTimeOut before the dialog is dismissed; empty by default.
	 */
	protected void onTimeOut() {

	}
}
