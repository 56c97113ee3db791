/*
 * Holds one process-wide instance that owns a FloatView and keeps it in step with
 * ConnectStateEvent posts from EventBus. It also offers dialogs that send the user to the
 * Bluetooth or location settings, and a toast when a connection fails. init(Application) must run
 * first: it builds the view and only then registers for events, so the event handler always finds
 * mFloatView. Dialogs need an Activity context supplied through updateContext, held weakly; while
 * none is set, the dialog methods show nothing.
 */
package com.lanriren.floatwindow;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.R;
import com.galdaro.xband.event.ConnectStateEvent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatWindowManager implements View.OnClickListener {

    private static final String TAG = "FloatBall";

    private FloatView mFloatView;

    /**
     * When true, the next CONNECTED_FAILED event shows a failure toast and resets this flag.
     */
    private boolean mClick = false;
    /**
     * Holds the last state received from an event; it stays CONNECTED_FAILED until the first event
     * arrives.
     */
    public int mState = FloatView.CONNECTED_FAILED;

    /**
     * Starts empty, so the dialog methods return at once until updateContext is called.
     */
    private WeakReference<Context> mContext = new WeakReference<Context>(null);

    private boolean mBackToDesktop = false;

    private FloatWindowManager() {
    }

    private static FloatWindowManager mInstance = null;
    /**
     * The second null check inside the class lock stops a thread that waited on the lock from
     * creating a second instance.
     */
    public static FloatWindowManager getInstance() {
        if (null == mInstance) {
            synchronized (FloatWindowManager.class) {
                if (null == mInstance) {
                    mInstance = new FloatWindowManager();
                }
            }
        }
        return mInstance;
    }

    private Application mApplication;

    public void init(Application application) {
        Log.i(TAG, "========== FloatWindowManager.. init");
        mApplication = application;
        initView();
        register();
    }

    private void initView() {
        mFloatView = new FloatView(mApplication);
        // Seeds the view's state from the current Bluetooth link: CONNECTED if connected,
        // otherwise DISCONNECTED.
        mFloatView.mState = BleOperateManager.getInstance(mApplication).isConnected()?FloatView.CONNECTED:FloatView.DISCONNECTED;
        mFloatView.setOnClickListener(this);
    }

    private void register() {
        // Registers only when not already registered, because EventBus throws on a duplicate
        // register if init runs twice.
        boolean isRegister = EventBus.getDefault().isRegistered(this);
        Log.i(TAG, "register.. isRegister: " + isRegister);
        if (!isRegister) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     *   展示定位对话框
     */
    private void showLocationDialog(final boolean goToGps) {
        // Any exception while building or showing the dialog is printed and swallowed.
        try {
            if (mContext.get() == null) {
                return;
            }
            // Builds the dialog once and reuses it; if it is already showing, it is cancelled and
            // then shown again below.
            if (mLocationDialog == null) {
                mLocationDialog = new Dialog(mContext.get(), R.style.TransparenceTheme);
                mLocationDialog.setContentView(R.layout.dialog_gps);
                mLocationDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLocationDialog.dismiss();
                    }
                });
            } else if (mLocationDialog.isShowing()) {
                mLocationDialog.cancel();
            }
            // Rebound on every call because goToGps can differ between calls. True opens the
            // location source settings; false opens this app's details settings page.
            mLocationDialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goToGps) {
                        mContext.get().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    } else {
                        mContext.get().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS) {
                            {
                                setData(Uri.fromParts("package", mContext.get().getPackageName(), null));
                            }
                        });
                    }
                    mLocationDialog.dismiss();
                }
            });
            mLocationDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *   蓝牙未打开，展示对话框提示
     */
    private void showBleDialog() {
        try {
            if (mContext.get() == null) {
                return;
            }
            // Both listeners are bound only at creation because neither depends on an argument.
            if (mBluetoothDialog == null) {
                mBluetoothDialog = new Dialog(mContext.get(), R.style.TransparenceTheme);
                mBluetoothDialog.setContentView(R.layout.dialog_ble);
                mBluetoothDialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks the system to prompt the user to turn Bluetooth on.
                        mContext.get().startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                        mBluetoothDialog.dismiss();
                    }
                });
                mBluetoothDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBluetoothDialog.dismiss();
                    }
                });
            } else if (mBluetoothDialog.isShowing()) {
                mBluetoothDialog.cancel();
            }
            mBluetoothDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showWindow() {
    }

    public void hide() {
    }

    public void show() {
    }

    public void release() {
    }

    /**
     * Replaces the weak reference; pass the current Activity before any dialog is shown.
     */
    public void updateContext(Context context) {
        mContext = new WeakReference<>(context);
    }


    /**
     * Runs on the main thread because it updates views. The toast check comes before the state is
     * overwritten. For example, if mClick is true and the event carries -1, one toast shows and
     * mClick becomes false, so a second failure stays silent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectStateEvent mEvent) {
        //点击连接后连接失败，提示用户
        if (mEvent.mConnectState == FloatView.CONNECTED_FAILED && mClick) {
            mClick = false;
            showToast(R.string.device_common_float_ball_failure);
        }

        // The new state is stored here and pushed into the view, and update() then redraws it.
        mState = mEvent.mConnectState;
        //显示状态
        mFloatView.mState = mEvent.mConnectState;

        mFloatView.update();
    }

    private void unregister() {
        // Unregisters only when currently registered.
        boolean isRegister = EventBus.getDefault().isRegistered(this);
        Log.i(TAG, "unregister.. isRegister: " + isRegister);
        if (isRegister) {
            EventBus.getDefault().unregister(this);
        }
    }

    private Toast mToast;

    /**
     * Cancels the previous toast so that repeated failures replace it instead of queueing. The
     * Application context is used, so this works without an Activity.
     */
    private void showToast(int resId) {
        //移除已存在的Toast消息
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(mApplication, resId, Toast.LENGTH_SHORT);
        mToast.show();
    }

    @Override
    public void onClick(View view) {
    }

    private Dialog mBluetoothDialog;
    private Dialog mLocationDialog;
}
