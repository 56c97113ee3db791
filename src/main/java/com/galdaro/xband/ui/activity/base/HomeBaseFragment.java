/*
 * Base class for the app's home fragments, tying setup to the view lifecycle. onCreateView builds
 * the view through initView, binds it with ButterKnife, registers a Bluetooth adapter state
 * receiver on the host context and on EventBus, then calls initData and initListener;
 * onDestroyView reverses these steps and cancels the pending dialog timeout. Connection changes
 * arrive both as ConnectStateChangedEvent posts and as adapter turning-off broadcasts, and both
 * feed the onConnectBle and onDisconnectBle hooks. The mAttach flag, set in onAttach and cleared
 * in onDetach, gates the loading dialog, whose timer dismisses it after 3 seconds.
 */
package com.galdaro.xband.ui.activity.base;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.R;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.event.ConnectStateChangedEvent;
import com.galdaro.xband.ui.view.LoadingDialog;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class HomeBaseFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = "Jxr35";
	public Unbinder unbinder;
	public String mPageName = "";
	public LoadingDialog mLoadingDialog = null;
	/**
	 * True between onAttach and onDetach; the dialog helpers and showToast(int) return early when
	 * it is false.
	 */
	public boolean mAttach = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Unlike the activity's timeout there is no onTimeOut hook here; the dialog is only dismissed.
	 */
	private final Runnable mTimeOut = new Runnable() {
		@Override
		public void run() {
			dismissLoadingDialog();
		}
	};
	private final MyBleReceiver mMyBleReceiver = new MyBleReceiver(this);

	/**
	 * Static with a weak reference, so the receiver registered on the host context does not keep a
	 * dead fragment reachable.
	 */
	private static class MyBleReceiver extends BroadcastReceiver {

		private WeakReference<HomeBaseFragment> mReference;

        public MyBleReceiver(HomeBaseFragment fragment) {
            mReference = new WeakReference<HomeBaseFragment>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            HomeBaseFragment fragment = mReference.get();
            if (fragment != null) {
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    // Only STATE_TURNING_OFF triggers a callback; every other state, including the
                    // ERROR default, is ignored.
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        case BluetoothAdapter.STATE_ON:
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            fragment.onDisconnectBle();
                            break;
                    }
                }
            }

        }
    }

	public void onConnectBle() {

	}

	/**
	 * Reached from two paths: the adapter turning off, and a ConnectStateChangedEvent with connect
	 * set to false.
	 */
	public void onDisconnectBle() {

	}

	/**
	 * Registered on the host context, so the fragment must be attached when onCreateView calls
	 * this.
	 */
	private void registerBle() {
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		getContext().registerReceiver(mMyBleReceiver, filter);
	}

	private void unregisterBle() {
		getContext().unregisterReceiver(mMyBleReceiver);

	}

	/**
	 * Returns false unless a subclass overrides it.
	 */
	public boolean isMeasuring() {
		return false;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mAttach = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mAttach = false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ConnectStateChangedEvent event) {
		if (event.connect) {
			onConnectBle();
		} else {
			onDisconnectBle();
		}
	}

	protected abstract void initData();

	protected abstract void initListener();

	protected abstract View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

	/**
	 * Same restart rule as the activity: a call at 0 s and another at 2 s keep the dialog up until
	 * 5 s.
	 */
	protected void showMyDialog() {
		showLoadingDialog();
		mHandler.removeCallbacks(mTimeOut);
		mHandler.postDelayed(mTimeOut, 3000L);
	}

	protected void dismissMyDialog() {
		dismissLoadingDialog();
		mHandler.removeCallbacks(mTimeOut);
	}

	/**
	 * There is no thread hop here, unlike the activity's version, so callers need to be on the UI
	 * thread as Android dialogs require.
	 */
	protected void showLoadingDialog() {
		if (!mAttach) {
			return;
		}
		if (mLoadingDialog == null && getContext() != null) {
			mLoadingDialog = new LoadingDialog(getContext(), R.style.loading_dialog);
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
		// Showing is skipped when the dialog is already visible or the host activity is destroyed
		// or finishing.
		if (!mLoadingDialog.isShowing() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
			mLoadingDialog.show();
		}
	}

	protected void dismissLoadingDialog() {
		try {
			if (!mAttach) {
				return;
			}
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = initView(inflater, container, savedInstanceState);
		unbinder = ButterKnife.bind(this, view);
		registerBle();
		EventBus.getDefault().register(this);
		initData();
		initListener();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Mirrors onCreateView, so each rebuilt view registers afresh without the previous
		// registration still in place.
		unregisterBle();
		EventBus.getDefault().unregister(this);
		// Keeps a pending timeout from touching the dialog after the view is gone.
		mHandler.removeCallbacks(mTimeOut);
		unbinder.unbind();
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		processClick(v);
	}

	protected abstract void processClick(View v);

	@Override
	public void onResume() {
		super.onResume();
		// The language is reapplied on each resume, so returning from a settings change shows the
		// current locale.
		AppConfig.setLanguage(getContext());
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	protected void showToast(final String string) {
		if (TextUtils.isEmpty(string)) {
			return;
		}
		// Dropped when the host activity is missing, finishing or destroyed, since there is
		// nowhere to post the toast.
		if (isNotAttach()||getContext()==null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), string, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * getString needs the fragment added to an activity; the mAttach and isAdded check, plus the
	 * catch, keep a detached call from crashing.
	 */
	protected void showToast(int resId) {
		try {
			if (mAttach&&isAdded()) {
				showToast(getString(resId));
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the host activity as the context, whereas the activity base class passes the
	 * application instance.
	 */
	protected boolean isBluetoothEnable() {
        return BleOperateManager.getInstance(getActivity()).isBleEnable();
    }

	protected boolean isBluetoothConnected() {
		return BleOperateManager.getInstance(getActivity()).isConnected();
	}

	protected boolean checkBleConnected() {
		if (isBluetoothConnected()) {
			return true;
		}
		showToast(R.string.personal_center_015);
		return false;
	}
	/**
	 * True when there is no host activity, or when it is finishing or destroyed.
	 */
	public boolean isNotAttach(){
		return getActivity()==null||getActivity().isFinishing()||getActivity().isDestroyed();
	}
}
