/*
 * Runs the phone side of a file sync to a wearable device, driven by callbacks from a shared
 * FileHandle. When the device lists the files it needs, the presenter either fetches one fixed
 * offline AGPS file or asks the backend for download URLs and downloads the missing ones in
 * parallel; when the device asks for AGPS, it downloads online assistance data for the last known
 * position and pushes it to the device. All network and disk work runs on RxJava IO threads, and
 * the outcome reaches the view on the main thread as 100 for success or -1 for failure. Callers
 * must call init() before start(), and clear() releases the handle.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iwown.awlog.AwLog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.mob.mobapm.proxy.URLConnectionInstrumentation;
import com.lanriren.api.file.FileHandle;
import com.lanriren.api.file.SimpleCallback;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.cache.DeviceFile;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.base.BasePresenter;
import com.galdaro.xband.utils.CrashHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The view supplies the Context and receives results. All files are written under the app's
 * external files directory in "/Qwatch/update/".
 */
public class DeviceUpdateLitePresenter implements BasePresenter {

    /**
     * Taken from the view in the constructor and used only for the location service.
     */
    private Context mContext;

    /**
     * Set in init() and nulled in clear(), so start(), testSend() and clear() need a prior init().
     */
    private FileHandle mFileHandle;
    private DeviceUpdateLite mUpdateView;
    /**
     * Last known position, read once in init(). It stays 0 on each axis when no provider gives a
     * location, and these values are formatted into the online AGPS URL.
     */
    private double mLongitude = 0;
    private double mLatitude = 0;
    private double mAltitude = 0;


    /**
     * Callbacks are delivered on the main thread through the observeOn(mainThread) in each
     * download chain.
     */
    public interface DeviceUpdateLite {

        Context getContext();

        /**
         * 设备是否需要升级文件
         */
        void onDeviceNeedFile(boolean needFile);

        /**
         * 下载设备需要升级的文件成功
         */
        void onLoadDeviceFileComplete(ArrayList<DeviceFile> files);

        /**
         * 下载设备需要升级的文件失败
         */
        void onLoadDeviceFileFailure();

        /**
         * 下载AGPS文件完成
         */
        void onLoadAGPSFileComplete(ArrayList<DeviceFile> files);

    }

    public DeviceUpdateLitePresenter(DeviceUpdateLite mUpdateView) {
        this.mUpdateView = mUpdateView;
        // The context is read once here, so the view must be able to return it while being
        // constructed into the presenter.
        this.mContext = mUpdateView.getContext();
    }

    public void init() {
        // The position is sampled before the callback is registered, so any AGPS request from the
        // device uses this snapshot. It is never refreshed later.
        getGpsInfo();
        mFileHandle = FileHandle.getInstance(MyApplication.getInstance());
        // Registers the device callbacks. Only the two overridden events lead to downloads.
        mFileHandle.registerCallback(new SimpleCallback() {
            @Override
            public void onRequestAGPS() {
                Log.i("ICallback", "onRequestAGPS..");
                startGpsOnline();
            }

            @Override
            public void onFileNames(List<String> names) {
                // The view hears whether any file is needed before any download starts. An empty
                // list ends here with no download.
                mUpdateView.onDeviceNeedFile(names.size() > 0);
                if (names.size() > 0) {//手环需要升级
                    AwLog.i("UpdateLog", "====================== onFileNames: " + names);
                    // Only the first name is checked for AGPS. If the list is ["AGPS.bin",
                    // "fw.bin"], only the AGPS file is fetched and "fw.bin" is ignored.
                    String fileName = names.get(0);
                    if (AGPS_NAME.equals(fileName)) {
                        DeviceFile file = new DeviceFile();
                        file.mFileName = AGPS_NAME;
                        file.mUrl = AGPS_URL;
                        // Replaces the shared list so the view later receives exactly one entry,
                        // pointing at AGPS_URL.
                        mDeviceFiles.clear();
                        mDeviceFiles.add(file);
                        loadAgpsFile();
                    } else {
                        //开始下载后台给的更新文件
                        loadUpdateFiles(names);
                    }

                }
            }


        });
    }

    @Override
    public void start() {
        // Throws NullPointerException unless init() has run since the last clear().
        mFileHandle.start();
    }

    public void testSend() {
        mFileHandle.testSend();
    }

    // The system property "xband.ublox" points the u-blox hosts at another server, such as a
    // local stand-in.
    private static final String AGPS_URL = System.getProperty("xband.ublox", "http://offline-live1.services.u-blox" +
            ".com") + "/GetOfflineData.ashx?token=YOUR_UBLOX_OFFLINE_TOKEN;gnss=gps,glo;period=1;resolution=1";
    /**
     * File name the device reports when it wants offline AGPS data. It is also the name under
     * which that data is saved.
     */
    private static final String AGPS_NAME = "AGPS.bin";

    /**
     * Saved file name for online AGPS data and the name passed to cmdFileInit.
     */
    private static final String GPS_ONLINE = "mgaonline.ubx";
    /**
     * Positional placeholders take latitude, longitude and altitude in that order. With %s each
     * double prints through Double.toString, so latitude 31.2, longitude 121.5 and altitude 0.0
     * give "lat=31.2;lon=121.5;alt=0.0".
     */
    private String GPS_ONLINE_URL = System.getProperty("xband.ublox", "http://online-live1.services.u-blox.com") + "/GetOnlineData" +
            ".ashx?token=YOUR_UBLOX_ONLINE_TOKEN;gnss=gps;datatype=alm;lat=%1$s;lon=%2$s;alt=%3$s;pacc=999999.000000;latency=0.500000;tacc=0.500000";

    /**
     * 从服务器下载在线AGPS文件
     */
    private void startGpsOnline() {
        // Triggered by the device's AGPS request. The download runs on an IO thread and the result
        // is handled on the main thread.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // Falls back to 0.0 for each coordinate when getGpsInfo found no location.
                String url = String.format(Locale.getDefault(), GPS_ONLINE_URL, mLatitude,
                        mLongitude, mAltitude);

                Log.i("FileSync", "url: " + url);
                // Stored in a field so the main-thread consumer can log the same URL after the IO
                // thread finishes.
                mUrl = url;
                loadGpsOnline(url, e);

            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Only success acts. On -1 the device is not told anything.
                        if (integer == 100) {
                            //下载成功后把文件下发给设备
                            saveUrlsToSDCard(mUrl);
                            String path = MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/" + GPS_ONLINE;
                            // The file is sent only if FileHandle accepts the saved path. The
                            // command itself takes just the bare file name, so FileHandle is
                            // expected to resolve it under the same folder.
                            if (mFileHandle.checkFile(path)) {
                                Log.i("FileSync", "下发在线AGPS给手环");
                                mFileHandle.cmdFileInit(GPS_ONLINE);
                            }
                        }
                    }
                });
    }

    /**
     * Written on the IO thread in startGpsOnline and read on the main thread once the download
     * succeeds.
     */
    private String mUrl = "";

    /**
     * Overwrites any earlier copy of the file and reports 100 or -1 through the emitter. It never
     * calls onComplete or onError, so every outcome travels as a value.
     */
    private void loadGpsOnline(String url, ObservableEmitter<Integer> emitter) {
        try {
            Log.i("FileSync", "============下载GPS Online文件开始");
            URL uri = new URL(url);
            // The connection opened here is separate from the stream read below, because
            // openStream() opens its own connection.
            URLConnectionInstrumentation.openConnection(uri.openConnection()).connect();
            // Reads the whole response with no size limit, 1024 bytes at a time.
            InputStream in = new BufferedInputStream(uri.openStream());
            File file = new File(MyApplication.getInstance().getExternalFilesDir(null) +
                    "/Qwatch/update/");
            if (!file.exists()) {
                Log.i("FileSync", "loadFiles.. mkdirs: " + file.mkdirs());
            }

            File file1 = new File(MyApplication.getInstance().getExternalFilesDir(null) +
                    "/Qwatch/update/" + GPS_ONLINE);
            // FileOutputStream truncates an existing file, so a repeated request replaces the
            // earlier data.
            OutputStream out = new FileOutputStream(file1);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
            in.close();
            Log.i("FileSync", "============下载GPS Online文件完成");
            emitter.onNext(100);
        } catch (Exception e) {
            Log.i("FileSync", "============下载GPS Online文件失败: " + e.getMessage());
            e.printStackTrace();
            // Any failure becomes -1, including a missing folder, a network error or a bad URL.
            emitter.onNext(-1);
        }
    }

    /**
     * Appends the request URL to the GPS log kept by CrashHandler.
     */
    private void saveUrlsToSDCard(String url) {
        CrashHandler.getInstance().gpsLogToSDCard("[url: " + url + "]");
    }

    /**
     * Same thread pattern as startGpsOnline, but the result goes to the view: 100 passes the
     * one-entry mDeviceFiles list, and -1 reports a device-file failure.
     */
    private void loadAgpsFile() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                loadAGPS(e);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == 100) {
                            //通知界面AGPS文件已下载
                            mUpdateView.onLoadAGPSFileComplete(mDeviceFiles);
                        } else if (integer == -1) {
                            mUpdateView.onLoadDeviceFileFailure();
                        }
                    }
                });
    }

    /**
     * Follows the same steps as loadGpsOnline, using the fixed AGPS_URL and saving to AGPS_NAME,
     * with the same 100 / -1 results.
     */
    private void loadAGPS(ObservableEmitter<Integer> emitter) {
        try {
            Log.i("FileSync", "============下载AGPS文件开始");
            URL url = new URL(AGPS_URL);
            URLConnectionInstrumentation.openConnection(url.openConnection()).connect();
            InputStream in = new BufferedInputStream(url.openStream());
            File file = new File(MyApplication.getInstance().getExternalFilesDir(null) +
                    "/Qwatch/update/");
            if (!file.exists()) {
                Log.i("FileSync", "loadFiles.. mkdirs: " + file.mkdirs());
            }

            File file1 = new File(MyApplication.getInstance().getExternalFilesDir(null) +
                    "/Qwatch/update/" + AGPS_NAME);
            OutputStream out = new FileOutputStream(file1);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            out.close();
            in.close();
            Log.i("FileSync", "============下载AGPS文件完成");
            emitter.onNext(100);
        } catch (Exception e) {
            Log.i("FileSync", "============下载AGPS文件失败: " + e.getMessage());
            e.printStackTrace();
            emitter.onNext(-1);
        }
    }


    /**
     * The subscribe step only starts the backend request. The value may be emitted later from the
     * HTTP callback thread or the download listener, and observeOn still moves it to the main
     * thread.
     */
    private void loadUpdateFiles(List<String> names) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                loadFileNames(names, e);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // On success the view receives the shared list itself. It holds every
                        // entry from the server, including ones skipped as invalid or already on
                        // disk.
                        if (integer == 100) {
                            //通知界面设备文件已下载
                            mUpdateView.onLoadDeviceFileComplete(mDeviceFiles);
                        } else if (integer == -1) {
                            mUpdateView.onLoadDeviceFileFailure();
                        }
                    }
                });

    }

    /**
     * Shared by the AGPS branch and the update branch, and rewritten by whichever one ran last.
     * The view receives this same instance.
     */
    private ArrayList<DeviceFile> mDeviceFiles = new ArrayList<>();

    /**
     * 从服务器读取设备需要升级的文件URL
     */
    private void loadFileNames(List<String> names, final ObservableEmitter<Integer> emitter) {
        Log.i("FileSync", "==================开始从服务器读取文件URL");
        // The backend maps device file names to entries that carry mFileName and mUrl.
        OkHttpUtils.loadDeviceFiles(names, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("FileSync", "============下载设备文件名失败: " + e.getMessage());
                // A transport failure ends the flow with -1. No retry happens at this level.
                emitter.onNext(-1);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                // The body is read before the status check so that it is logged for every
                // response.
                String body = response.body().string();

                Log.i("FileSync", "============服务器文件数据body: " + body);
                if (code == 200) {
                    try {

                        // Expects a JSON array of DeviceFile objects. A parse error falls to the
                        // catch below and yields -1.
                        List<DeviceFile> list = new Gson().fromJson(body,
                                new TypeToken<ArrayList<DeviceFile>>() {
                                }.getType()
                        );
                        // A null result clears the list. loadFiles then finds no tasks and reports
                        // 100, so an empty server answer counts as success.
                        if (list != null) {
                            mDeviceFiles.clear();
                            mDeviceFiles.addAll(list);
                        } else {
                            mDeviceFiles.clear();
                        }
                        // The emitter is handed on, and loadFiles emits the final result. The
                        // success logs below are written after the downloads are queued, not after
                        // they finish.
                        loadFiles(emitter);
                        Log.i("FileSync", "============下载设备文件名成功");
                        Log.i("FileSync", "mDeviceFilesSize: " + mDeviceFiles.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onNext(-1);
                    }
                } else {
                    // Any status other than 200 gives -1.
                    emitter.onNext(-1);
                }
            }
        });
    }

    /**
     * Only logs the events of each task. Completion is decided by the finish listener in
     * loadFiles.
     */
    private FileDownloadListener mQueueTarget = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            AwLog.i("UpdateLog", "pending.. task: " + task + ", soFarBytes: " + soFarBytes + ", " +
                    "totalBytes: " + totalBytes);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue,
                                 int soFarBytes, int totalBytes) {
            AwLog.i("UpdateLog", "connected.. task: " + task + ", etag: " + etag + ", isContinue:" +
                    " " + isContinue + ", soFarBytes: " + soFarBytes + ", totalBytes: " + totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            AwLog.i("UpdateLog", "progress.. task: " + task + ", soFarBytes: " + soFarBytes + ", " +
                    "totalBytes: " + totalBytes);
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            AwLog.i("UpdateLog", "blockComplete.. task: " + task);
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
            AwLog.i("UpdateLog", "retry.. task: " + task + ", ex: " + ex.getMessage() +
                    ", retryingTimes: " + retryingTimes + ", " +
                    "soFarBytes: " + soFarBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            AwLog.i("UpdateLog", "completed.. task: " + task);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            AwLog.i("UpdateLog", "paused.. task: " + task + ", soFarBytes: " + soFarBytes + ", " +
                    "totalBytes: " + totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            AwLog.i("UpdateLog", "error.. task: " + task + ", e: " + e.getMessage());
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            Log.i("FileSync", "warn.. task: " + task);
        }
    };

    /***
     * 从服务器下载设备需要升级的文件
     */
    private void loadFiles(final ObservableEmitter<Integer> emitter) {
        try {
            List<BaseDownloadTask> tasks = new ArrayList<>();
            // Builds one task for each entry not yet on disk. Files already present are never
            // downloaded again, whatever their contents.
            for (int i = 0; i < mDeviceFiles.size(); i++) {
                DeviceFile file = mDeviceFiles.get(i);
                File file1 = new File(MyApplication.getInstance().getExternalFilesDir(null) +
                        "/Qwatch/update/" + file.mFileName);
                File folder = new File(MyApplication.getInstance().getExternalFilesDir(null) +
                        "/Qwatch/update/");
                // Entries whose name resolves outside the update folder get no task. For example,
                // "../x.bin" resolves to the folder's parent, fails the check, and is only logged.
                if (!isInsideFolder(folder, file1)) {
                    AwLog.i("UpdateLog", "loadFiles.. skip invalid name: " + file.mFileName);
                    continue;
                }
                boolean exists = file1.exists();
                String name = file1.getName();
                AwLog.i("UpdateLog", "loadFiles.. name: " + name + ", exists: " + exists);
                if (!exists) {
                    // The tag is the entry's position counted from 1, so the third entry gets tag
                    // 3.
                    BaseDownloadTask task = FileDownloader.getImpl()
                            .create(file.mUrl)
                            .setPath(MyApplication.getInstance().getExternalFilesDir(null) +
                                    "/Qwatch/update/" + file.mFileName)
                            .setTag(i + 1);
                    tasks.add(task);
                }
            }
            // With no tasks left, because every file exists or was skipped, the result is 100 at
            // once.
            if (tasks.size() > 0) {
                FileDownloadQueueSet queueSet = new FileDownloadQueueSet(mQueueTarget);
                queueSet.disableCallbackProgressTimes(); // 不需要每个任务都回调progress, 只关心任务是否完成
                queueSet.setAutoRetryTimes(1);// 所有任务在下载失败的时候都自动重试一次
                queueSet.downloadTogether(tasks);//所有任务并行下载
                // Finish listeners are handed to the tasks in start(), so this is added first; it
                // runs once per task, and the last one to finish reports the download.
                final AtomicInteger left = new AtomicInteger(tasks.size());
                final AtomicBoolean failed = new AtomicBoolean(false);
                queueSet.addTaskFinishListener(new BaseDownloadTask.FinishListener() {
                    @Override
                    public void over(BaseDownloadTask task) {
                        // The overall result fails if any single task ends in error, even after
                        // its automatic retry.
                        if (task.getStatus() == FileDownloadStatus.error) {
                            failed.set(true);
                        }
                        // The counter starts at the task count. With 3 tasks, the third finish
                        // brings it to 0 and triggers the single emission.
                        if (left.decrementAndGet() == 0) {
                            AwLog.i("UpdateLog", "==============下载文件完成");
                            emitter.onNext(failed.get() ? -1 : 100);
                        }
                    }
                });
                queueSet.start();
            } else {
                emitter.onNext(100);
            }

        } catch (Exception e) {
            Log.i("FileSync", "============下载文件失败: " + e.getMessage());
            e.printStackTrace();
            // Only exceptions thrown while building or starting the queue land here. Download
            // errors arrive through the finish listener instead.
            emitter.onNext(-1);
        }
    }

    /**
     * Adding the separator to the base keeps a sibling such as "update2" from passing the prefix
     * test. Canonical paths resolve "..", and on most file systems symlinks too, before the
     * comparison.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(base);
    }

    public void clear() {
        Log.i("FileSync", "DeviceUpdateLitePresenter.. clear");
        // The handle is released and dropped. init() must run again before start() can be used.
        mFileHandle.endAndRelease();
        mFileHandle = null;
    }

    /**
     * Prefers the last GPS fix and falls back to the network provider when GPS is off or has no
     * fix. Any exception leaves the coordinates as they were.
     */
    private void getGpsInfo() {
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context
                    .LOCATION_SERVICE);
            // getSystemService may return null, and then the coordinates stay at 0.
            if (locationManager == null) return;
            boolean bool = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (bool) {
                Location location = locationManager.getLastKnownLocation(LocationManager
                        .GPS_PROVIDER);
                if (location != null) {
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    mAltitude = location.getAltitude();
                } else {
                    // GPS is enabled but has no cached fix.
                    getLngAndLatWithNetwork();
                }
            } else {
                getLngAndLatWithNetwork();
            }
        } catch (SecurityException e) {
            Log.i("FileSync", "获取经纬度发生异常: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.i("FileSync", "获取经纬度发生异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Ignores every event. It exists only so that requestSingleUpdate has a listener to call.
     */
    private LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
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
    };

    /**
     * Used only as the fallback from getGpsInfo. If the network provider is disabled or has no
     * cached location, the coordinates are left unchanged.
     */
    private void getLngAndLatWithNetwork() {
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context
                    .LOCATION_SERVICE);
            if (locationManager == null) return;
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // The fix requested here is delivered to mListener, which discards it. The
                // coordinates come only from the cached location read next, so this call can
                // affect only later reads.
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mListener, null);
                // Read right away, so this may return an older cached location, or null on a
                // device that has none yet.
                Location location = locationManager.getLastKnownLocation(LocationManager
                        .NETWORK_PROVIDER);
                if (location != null) {
                    //将Location对象转化为经纬度
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    mAltitude = location.getAltitude();
                }
            }
        } catch (SecurityException e) {
            Log.i("FileSync", "获取经纬度 SecurityException.. " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.i("FileSync", "获取经纬度 Exception.." + e.getMessage());
            e.printStackTrace();
        }
    }


}
