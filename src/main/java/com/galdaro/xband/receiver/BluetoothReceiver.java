/*
 * Keeps the phone connected to the saved band by reacting to system broadcasts. Screen, time,
 * connectivity and similar events trigger a debounced check that shows a band notification and
 * wakes ThreadManager while the BLE library is disconnected. Bluetooth on/off, unlock and ACL
 * connect/disconnect events schedule connectRunnable on a main-looper Handler. That runnable
 * retries connectWithScan with growing delays until the library reports a connection or the
 * counter passes 20. bleOpen gates all scheduling and numConnect drives the backoff; both are
 * fields of this receiver instance.
 */
package com.galdaro.xband.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iwown.awlog.AwLog;
import com.lanriren.ble.base.BleBaseControl;
import com.lanriren.ble.base.BleOperateManager;
import com.lanriren.ble.base.BleScannerHelper;
import com.lanriren.ble.base.DeviceManager;
import com.lanriren.ble.jamesBle.utils.BluetoothUtils;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.service.MyConnModel;
import com.galdaro.xband.thread.ThreadManager;
import com.galdaro.xband.utils.NotificationUtils;

public class BluetoothReceiver extends BroadcastReceiver {
    /**
     * Set to false when Bluetooth turns off; while it is false, neither beginConnect nor
     * connectAgain schedules anything.
     */
    private boolean bleOpen = true;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Retry counter for connectRunnable. It is reset to 1 when the adapter turns off, when the
     * saved device links or unlinks, or when a run finds the library connected.
     */
    private int numConnect = 1;
    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();


        switch (action) {
            case "android.intent.action.USER_PRESENT":
                beginConnect(2000);
                break;
            case "android.intent.action.SCREEN_ON":
            case Intent.ACTION_TIME_TICK:
            case Intent.ACTION_BATTERY_OKAY:
            case Intent.ACTION_DATE_CHANGED:
            case "android.intent.action.SCREEN_OFF":
            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
            case "android.net.conn.CONNECTIVITY_CHANGE":
            case "android.intent.action.CAMERA_BUTTON":
            case Intent.ACTION_INPUT_METHOD_CHANGED:
                // Removing the pending check before posting collapses a burst of these broadcasts
                // into a single check 1 second after the last one.
                mHandler.removeCallbacks(uiRunnable);
                mHandler.postDelayed(uiRunnable, 1000);
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                if(bondState == BluetoothDevice.BOND_BONDING){
                    AwLog.i("BtReceiverLog", "蓝牙正在配对--> ");
                }else if(bondState == BluetoothDevice.BOND_BONDED){
                    AwLog.i("BtReceiverLog", "蓝牙配对成功--> ");
                }else if(bondState == BluetoothDevice.BOND_NONE){
                    AwLog.i("BtReceiverLog", "蓝牙配对失败--> ");
                }
                // A bond change runs the check at once instead of after the 1 second delay.
                mHandler.removeCallbacks(uiRunnable);
                mHandler.post(uiRunnable);
            }
            break;
            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if(state == BluetoothAdapter.STATE_OFF){
                    numConnect = 1;
                    bleOpen = false;
                    // The library is flagged and the caches are cleared first; the disconnect is
                    // only scheduled afterwards.
                    BleBaseControl.getInstance(MyApplication.getInstance()).setBluetoothTurnOff(true);
                    onOffBle();
                    AwLog.i("BtReceiverLog", "蓝牙关闭了 --> ");
                    disConnectDevice();
                }else if(state == BluetoothAdapter.STATE_ON){
                    AwLog.i("BtReceiverLog", "蓝牙开启了 --> ");
                    bleOpen = true;
                    // Starts a scan-connect immediately and also schedules connectRunnable 2
                    // seconds later as a follow-up.
                    BleOperateManager.getInstance(MyApplication.getInstance()).connectWithScan(AppConfig.getDeviceMacAddress());
                    beginConnect(2000);
                }
            }
            break;
            case BluetoothDevice.ACTION_ACL_CONNECTED:{
                AwLog.i("BtReceiverLog", "蓝牙连接成功--> ");
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String address = AppConfig.getDeviceMacAddress();
                // Only the saved device counts, and the address comparison ignores case.
                if (!TextUtils.isEmpty(bluetoothDevice.getAddress()) && bluetoothDevice.getAddress().equalsIgnoreCase(address)) {
                    AwLog.i("BtReceiverLog", "system-connect-ok");
                    numConnect = 1;
                    // A system-level link does not mean the BLE library is connected, so a library
                    // connect is scheduled 5 seconds later if it still reports no connection.
                    if(!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()){
                        beginConnect(5000);
                        ThreadManager.getInstance().wakeUp();
                    }
                }
            }
            break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:{
                // Nothing is reconnected while the adapter is off; the STATE_OFF branch covers
                // that case.
                if (!BluetoothUtils.isEnabledBluetooth(context)) {
                    return;//close
                }
                BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if(remoteDevice != null) {
                    AwLog.i("BtReceiverLog", "蓝牙已断开11 -->地址 " + remoteDevice.getAddress() + " == " + remoteDevice.getName());
                    String btAddress = AppConfig.getDeviceMacAddress();
                    // This runs for any disconnected device, before the address check.
                    BleScannerHelper.getScannerInstance().removeSystemBle();
                    if (!TextUtils.isEmpty(remoteDevice.getAddress()) && remoteDevice.getAddress().equalsIgnoreCase(btAddress)) {
                        AwLog.i("BtReceiverLog", "system-disconnect-ok");
                        numConnect = 1;
                        // Waits 22 seconds before the first reconnect attempt, while the
                        // notification check runs immediately.
                        connectAgain(22000);
                        mHandler.post(uiRunnable);
                    }
                }
            }
            break;
            default:
                break;
        }
    }
    Runnable uiRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the band notification and wakes ThreadManager only while the library is not
            // connected.
            if(!BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()){
                    new NotificationUtils(MyApplication.getInstance()).initBandNotification();
                    ThreadManager.getInstance().wakeUp();
            }
        }
    };
    /**
     * Replaces any pending connectRunnable; unlike connectAgain, it does not check the counter
     * limit.
     */
    private void beginConnect(int delayed){
        mHandler.removeCallbacks(connectRunnable);
        if(bleOpen) {
            mHandler.postDelayed(connectRunnable, delayed);
        }
    }
    private Runnable connectRunnable = new Runnable() {
        @Override
        public void run() {
            if(!TextUtils.isEmpty(AppConfig.getDeviceMacAddress()) && !BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
                reConnect();
                // The counter grows by numConnect/10 + 1, and the next delay is numConnect/10 + 1
                // minutes. Starting from 1, counts 2 to 9 wait 1 minute, counts 10 to 18 wait 2
                // minutes and count 20 waits 3 minutes. The fifteenth run raises the count to 23,
                // which connectAgain refuses, so the chain ends there.
                numConnect += numConnect / 10 + 1;
                connectAgain((numConnect / 10 + 1) * 60 * 1000);
                AwLog.i("BtReceiverLog", "连结计次器" + numConnect + " ,delay时间：" + (numConnect / 10 + 1) * 60 * 1000);
            }else{
                // When there is no saved address or the library is connected, the counter is reset
                // and nothing is rescheduled.
                numConnect = 1;
            }
        }
    };
    /**
     * Schedules nothing while Bluetooth is off or once numConnect exceeds 20; otherwise it
     * replaces any pending attempt.
     */
    private void connectAgain(int delay){
        if(bleOpen){
            if(numConnect > 20) return;
            mHandler.removeCallbacks(connectRunnable);
            mHandler.postDelayed(connectRunnable,delay);
        }
    }
    private void disConnectDevice(){
        // Disconnects the library 1.5 seconds after Bluetooth turns off, and only if it still
        // reports a connection.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(BleOperateManager.getInstance(MyApplication.getInstance()).isConnected()) {
                    BleOperateManager.getInstance(MyApplication.getInstance()).disconnect();
                }
            }
        },1500);
    }
    private void reConnect(){
        // Points DeviceManager at the saved device and installs a fresh MyConnModel before
        // starting the scan-connect.
        DeviceManager.getInstance().setDeviceName(AppConfig.getDeviceRealName());
        DeviceManager.getInstance().setDeviceAddress(AppConfig.getDeviceMacAddress());
        BleOperateManager.getInstance(MyApplication.getInstance()).setConnModel(new MyConnModel(null, null, false));
        BleOperateManager.getInstance(MyApplication.getInstance())
                .connectWithScan(AppConfig.getDeviceMacAddress());
    }

    private void onOffBle() {
        // Clears cached device data and resets the stored version and upgrade-prompt flags.
        DeviceCache.getInstanse().clear();
        AppConfig.setLastVersion(AppConfig.getCurrentHVersion(), "");
        AppConfig.setLatestDescClicked(false);
        AppConfig.setUpgradeButtonClicked(false);
    }
}
