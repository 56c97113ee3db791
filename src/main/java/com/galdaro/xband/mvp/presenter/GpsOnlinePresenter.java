/*
 * Downloads assisted-GPS almanac data for the phone's last known position and hands the saved file
 * to GpsHandler. After init() registers mCallback, a device request (onRequestAGPS) calls start().
 * start() fills the coordinates through getGpsInfo on an io thread, builds the download URL and
 * saves the reply with loadGpsOnline. That method emits 100 or -1; on the main thread, 100 leads
 * to checkFile and then to GpsHandler.start() on the saved file. The coordinate fields are shared
 * state and keep their last values whenever no new fix is found.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.mob.mobapm.proxy.URLConnectionInstrumentation;
import com.lanriren.api.gps_online.GpsHandler;
import com.lanriren.ble.base.BleOperateManager;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.mvp.base.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Locale;

/**
 * AGPS 离线更新
 */
@Deprecated
public class GpsOnlinePresenter implements BasePresenter {

    /**
     * The download name and the name given to checkFile in start() must match, since both build
     * the same /Qwatch/update/ path under the app's external files directory.
     */
    private static final String GPS_NAME = "mgaonline.ubx";

    private GpsHandler mGpsHandler;

    private Context mContext;

    /**
     * These start at 0.0 and are written only by getGpsInfo and getLngAndLatWithNetwork, on the io
     * thread.
     */
    private double mLongitude;
    private double mLatitude;
    private double mAltitude;

    // GPS文件更新的 接口地址; the system property "xband.ublox" points the host at another server,
    // such as a local stand-in.
    private String GPS_URL = System.getProperty("xband.ublox", "https://online-live1.services.u-blox.com") + "/GetOnlineData.ashx?token=YOUR_UBLOX_TOKEN;gnss=gps;datatype=alm;lat=%1$s;lon=%2$s;alt=%3$s;pacc=999999.000000;latency=0.500000;tacc=0.500000";

    /**
     * Bridges GpsHandler to this presenter: a device request for AGPS data starts a fresh
     * download, and action results are only logged.
     */
    private GpsHandler.HandlerCallback mCallback = new GpsHandler.HandlerCallback() {
        @Override
        public void onRequestAGPS() {
            Log.i("Jxr35", "onRequestAGPS..");
            GpsOnlinePresenter.this.start();
        }

        @Override
        public void onActionResult(int type, int errCode) {
            Log.i("Jxr35", "onActionResult.. type: " + type + ", errCode: " + errCode);
        }
    };

    public GpsOnlinePresenter(Context context) {
        mLongitude = 0.0;
        mLatitude = 0.0;
        mAltitude = 0.0;

        mContext = context;
        mGpsHandler = new GpsHandler(BleOperateManager.getInstance(context));
    }

    /**
     * Must run before any device request can reach mCallback, because start() does not call it.
     */
    public void init() {
        mGpsHandler.init(mCallback);
    }

    /**
     * Re-registers the callback, then asks the handler to send its test data.
     */
    public void testSend() {
        mGpsHandler.init(mCallback);
        mGpsHandler.testSend();
    }

    /**
     * 开始 更新gps
     */
    @Override
    public void start() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                getGpsInfo();

                // %1$s, %2$s and %3$s take latitude, longitude and altitude as Double.toString
                // text. A fix at 31.2, 121.5, 10.0 gives lat=31.2;lon=121.5;alt=10.0, and if no
                // fix was ever found all three are 0.0.
                String url = String.format(Locale.getDefault(), GPS_URL, mLatitude, mLongitude, mAltitude);
                Log.i("Jxr35", "url: " + url);
                loadGpsOnline(url, emitter);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer i) throws Exception {
                // Only a successful download is checked and started; -1 leads to no action.
                if (i == 100) {
                    String path = MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/" + GPS_NAME;
                    boolean success = mGpsHandler.checkFile(path);

                    if (success) {
                        mGpsHandler.start();
                    }
                } else if (i == -1){

                }
            }
        });
    }

    /**
     * 加载历史 经纬度信息、高度
     */
    private void getGpsInfo() {
        // Prefers the GPS provider's last fix and falls back to the network provider when GPS is
        // off or has no stored fix. Without a LocationManager, or when the location permission is
        // missing (SecurityException), the fields stay as they were.
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        mLatitude = location.getLatitude(); // 纬度
                        mLongitude = location.getLongitude(); // 经度
                        mAltitude = location.getAltitude(); // 海拔
                    } else {
                        getLngAndLatWithNetwork();
                    }
                } else {
                    getLngAndLatWithNetwork();
                }
            }
        } catch (SecurityException e) {
            Log.i("Jxr35", "获取经纬度发生异常: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.i("Jxr35", "获取经纬度发生异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 通过网络定位方式获取定位
     */
    private void getLngAndLatWithNetwork() {
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // The one-shot listener only logs; the values used come from
                    // getLastKnownLocation below.
                    locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            Log.i("Jxr35", "时间：" + location.getTime());
                            Log.i("Jxr35", "经度：" + location.getLongitude());
                            Log.i("Jxr35", "纬度：" + location.getLatitude());
                            Log.i("Jxr35", "海拔：" + location.getAltitude());
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                    }, Looper.getMainLooper());

                    // This is read right after the request, so it returns a fix stored earlier
                    // rather than the one just requested. If it is null, the fields keep their old
                    // values.
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        mLatitude = location.getLatitude();
                        mLongitude = location.getLongitude();
                        mAltitude = location.getAltitude();
                    }
                }
            }
        } catch (SecurityException e) {
            Log.i("Jxr35", "获取经纬度 SecurityException.. " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.i("Jxr35", "获取经纬度 Exception.." + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 加载 GPS文件
     */
    private void loadGpsOnline(String gps_url, ObservableEmitter<Integer> emitter) {
        try {
            Log.i("Jxr35", "============下载AGPS文件开始");
            URL url = new URL(gps_url);
            // This connection is only opened and connected. The bytes saved come from the separate
            // stream that url.openStream() opens below.
            URLConnectionInstrumentation.openConnection(url.openConnection()).connect();

            InputStream in = new BufferedInputStream(url.openStream());
            File dir = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/");
            // Creates /Qwatch/update/ on first use. The mkdirs result is only logged; a failure
            // shows up as an exception when the file is opened.
            if (!dir.exists()) {
                boolean created = dir.mkdirs();
                Log.i("Jxr35", "loadFiles.. mkdirs: " + created);
            }
            File file = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/" + GPS_NAME);
            // FileOutputStream replaces any earlier download of the same name.
            OutputStream out = new FileOutputStream(file);
            byte[] buff = new byte[1024];
            int readLen = -1;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((readLen = in.read(buff)) != -1) {
                out.write(buff, 0, readLen);
            }
            out.flush();
            out.close();
            in.close();
            Log.i("Jxr35", "============下载AGPS文件完成");

            // 100 signals a complete file. The -1 below covers any failure, from a bad URL to a
            // read or write error.
            emitter.onNext(100);
        } catch (Exception e) {
            Log.i("Jxr35", "============下载AGPS文件失败: " + e.getMessage());
            e.printStackTrace();

            emitter.onNext(-1);
        }
    }

    /**
     * Ends the handler's session. The Observable from start() is not held, so release() does not
     * stop a download already running.
     */
    public void release() {
        mGpsHandler.endAndRelease();
    }

}
