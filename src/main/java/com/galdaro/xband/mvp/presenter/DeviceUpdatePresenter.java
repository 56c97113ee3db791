/*
 * Fetches the files a connected device asks for and then sends them to it one by one, reporting
 * each stage to a view. The file handle's callback delivers the requested names. If the first name
 * matches the AGPS file name, that one file is downloaded straight from a fixed URL. Otherwise a
 * server lookup turns the names into DeviceFile entries with URLs, and any not yet on disk are
 * downloaded as a parallel queue. Both paths run on an IO scheduler and report 100 or -1 to the
 * main thread. mDeviceFiles and mSendFileIndex are shared by the loading and sending steps, and
 * sending starts only through startFileInit.
 */
package com.galdaro.xband.mvp.presenter;

import android.content.Context;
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
import com.lanriren.api.file.ICallback;
import com.lanriren.api.file.SimpleCallback;
import com.lanriren.ble.base.util.ThreadUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.cache.DeviceFile;
import com.galdaro.xband.http.OkHttpUtils;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceUpdatePresenter implements BasePresenter {

    private DeviceUpdateView mUpdateView;
    private FileHandle mFileHandle;
    /**
     * Receives the handle's events; it is registered once, in the constructor, so the presenter's
     * state is updated from these methods.
     */
    private ICallback mCallback = new SimpleCallback() {

        @Override
        public void onFileNames(List<String> fileNames) {
            Log.i("ICallback", "======== onFileNames: " + fileNames);
            // An empty name list does nothing: the view gets no start callback and no download
            // begins.
            if (fileNames.size() > 0) {
                // Only the first name is compared, and in the AGPS case the list is replaced by
                // one entry with the fixed URL, so the later send step finds the file under
                // AGPS_NAME.
                if (AGPS_NAME.equals(fileNames.get(0))) {
                    mUpdateView.onLoadDeviceFileStart(true);
                    DeviceFile file = new DeviceFile();
                    file.mFileName = AGPS_NAME;
                    file.mUrl = AGPS_URL;
                    // Clearing first means the send index counts only this AGPS entry, not files
                    // left from an earlier load.
                    mDeviceFiles.clear();
                    mDeviceFiles.add(file);
                    loadAgpsFile(AGPS_NAME);
                } else {
                    mUpdateView.onLoadDeviceFileStart(false);
                    loadUpdateFiles(fileNames);
                }
            }
        }

        @Override
        public void onProgress(int percent) {
            Log.i("ICallback", "onProgress.. percent: " + percent);
            // The index is zero-based, so while the first of three files is sent the view gets
            // index 0 and count 3.
            mUpdateView.onSendFileProgress(mSendFileIndex, mDeviceFiles.size(), percent);
        }

        @Override
        public void onComplete() {
            // With three files, each completion moves the index 0→1→2→3; only on reaching 3 does
            // the view hear onSendFileComplete, and the earlier ones start the next file.
            mSendFileIndex++;
            if (mSendFileIndex >= mDeviceFiles.size()) {
                mUpdateView.onSendFileComplete();
            } else {
                sendFile();
            }
        }

        @Override
        public void onActionResult(int action, int result) {
        }
    };
    /**
     * Filled by the loading paths and read by the sending path; loadFileNames clears it, while
     * startFileInit(List) appends without clearing.
     */
    private List<DeviceFile> mDeviceFiles = new ArrayList<>();
    // The system property "xband.ublox" points the u-blox host at another server, such as a local
    // stand-in.
    private static final String AGPS_URL = System.getProperty("xband.ublox", "http://offline-live1.services.u-blox.com") + "/GetOfflineData.ashx?token=YOUR_UBLOX_TOKEN;gnss=gps,glo;period=1;resolution=1";
    private static final String AGPS_NAME = "AGPS.bin";
    /**
     * Position in mDeviceFiles of the file being sent; reset to 0 by both startFileInit methods.
     */
    private int mSendFileIndex = 0;

    public DeviceUpdatePresenter(DeviceUpdateView view) {
        mUpdateView = view;
        mFileHandle = FileHandle.getInstance(MyApplication.getInstance());
        mFileHandle.registerCallback(mCallback);
    }

    @Override
    public void start() {
        // Starts the shared handle; its events reach this presenter through mCallback.
        mFileHandle.start();
    }

    private void loadAgpsFile(final String fileName) {
        // subscribeOn moves the blocking download to the IO scheduler and observeOn brings the
        // result back to the main thread, so the view is called on the UI thread; only the values
        // 100 and -1 trigger a view call.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                loadAGPS(fileName, e);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        Log.i("Jxr35", "" + integer);
                        if (integer == 100) {
                            mUpdateView.onLoadDeviceFileComplete(mDeviceFiles);
                        } else if (integer == -1) {
                            mUpdateView.onLoadDeviceFileFailure();
                        }
                    }
                });
    }

    private void loadAGPS(String fileName, ObservableEmitter<Integer> listener) {
        try {
            // The whole response body is copied into AGPS_NAME under the update folder, and
            // FileOutputStream replaces any earlier copy of that file.
            URL url = new URL(AGPS_URL);
            URLConnection connection = url.openConnection();
            URLConnectionInstrumentation.openConnection(connection).connect();

            InputStream is = new BufferedInputStream(url.openStream());
            // The folder is created on demand; the mkdirs result is only logged, so a failure
            // shows up later when the file is opened.
            File fileFolder = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/");
            if (!fileFolder.exists()) {
                boolean mkdirRet = fileFolder.mkdirs();
                Log.i("Jxr35", "loadFiles.. mkdirs: " + mkdirRet);
            }
            File targetFile = new File(MyApplication.getInstance().getExternalFilesDir(null)
                    + "/Qwatch/update/" + fileName);

            OutputStream fos = new FileOutputStream(targetFile);
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            byte data[] = new byte[1024];
            int len;
            while ((len = is.read(data)) != -1) {
                fos.write(data, 0, len);
            }

            fos.flush();
            fos.close();
            is.close();

            Log.i("Jxr35", "============下载文件完成");
            // Sent only after the file is fully written; any exception, from network or storage,
            // is caught below and turned into -1.
            listener.onNext(100);
        } catch (Exception e) {
            Log.i("Jxr35", "============下载文件失败: " + e.getMessage());
            e.printStackTrace();
            listener.onNext(-1);
        }
    }

    /**
     * Uses the same threading as loadAgpsFile; the emitter is handed on through the HTTP callback
     * and the download queue, so the result may be emitted later from another thread, yet it is
     * still observed on the main thread.
     */
    private void loadUpdateFiles(final List<String> fileNames) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                loadFileNames(fileNames, e);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        Log.i("Jxr35", "" + integer);
                        if (integer == 100) {
                            mUpdateView.onLoadDeviceFileComplete(mDeviceFiles);
                        } else if (integer == -1) {
                            mUpdateView.onLoadDeviceFileFailure();
                        }
                    }
                });
    }

    /**
     * Every method here only logs; whether the queue succeeded is decided by the finish listener
     * added in loadFiles.
     */
    private FileDownloadListener mQueueTarget = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.i("Jxr35", "pending.. task: " + task + ", soFarBytes: " + soFarBytes
                    + ", totalBytes: " + totalBytes);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue,
                                 int soFarBytes, int totalBytes) {
            Log.i("Jxr35", "connected.. task: " + task + ", etag: " + etag + ", isContinue: "
                    + isContinue + ", soFarBytes: " + soFarBytes + ", totalBytes: " + totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.i("Jxr35", "progress.. task: " + task + ", soFarBytes: " + soFarBytes
                    + ", totalBytes: " + totalBytes);
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            Log.i("Jxr35", "blockComplete.. task: " + task);
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes,
                             int soFarBytes) {
            Log.i("Jxr35", "retry.. task: " + task + ", ex: " + ex.getMessage() + ", retryingTimes: "
                    + retryingTimes + ", soFarBytes: " + soFarBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            Log.i("Jxr35", "completed.. task: " + task);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Log.i("Jxr35", "paused.. task: " + task + ", soFarBytes: " + soFarBytes
                    + ", totalBytes: " + totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            Log.i("Jxr35", "error.. task: " + task + ", e: " + e.getMessage());
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            Log.i("Jxr35", "warn.. task: " + task);
        }
    };

    private void loadFileNames(final List<String> fileNames, final ObservableEmitter<Integer> listener) {
        Log.i("Jxr35", "==================开始从服务器读取文件名URL");
        // Cleared before the request, so the list holds only the server's answer for this set of
        // names.
        mDeviceFiles.clear();
        OkHttpUtils.loadDeviceFiles(fileNames, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("Jxr35", "============下载设备文件名失败: " + e.getMessage());
                listener.onNext(-1);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                // The body can be read only once, so it is kept in a string for both the log and
                // the parse.
                String body = response.body().string();
                Log.i("Jxr35", "============服务器文件数据body: " + body);
                // A non-200 code or unparseable JSON emits -1. A body of JSON null parses to null
                // and leaves the list empty, so loadFiles builds no tasks and emits 100.
                if (code == 200) {
                    try {
                        List<DeviceFile> data = new Gson().fromJson(body,
                                new TypeToken<ArrayList<DeviceFile>>() {
                                }.getType());
                        if (data != null) {
                            mDeviceFiles.addAll(data);
                        }
                        Log.i("Jxr35", "============下载设备文件名成功");

                        Log.i("Jxr35", "mDeviceFilesSize: " + mDeviceFiles.size());
                        loadFiles(listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onNext(-1);
                    }
                } else {
                    listener.onNext(-1);
                }
            }
        });
    }

    /**
     * Queues one download for each listed file missing from the update folder; a file already
     * present is reused as it is, without checking its content.
     */
    private void loadFiles(final ObservableEmitter<Integer> listener) {
        try {
            Log.i("Jxr35", "============下载文件开始");
            List<BaseDownloadTask> tasks = new ArrayList<>();
            for (int i = 0; i < mDeviceFiles.size(); i++) {
                DeviceFile item = mDeviceFiles.get(i);

                File folder = new File(MyApplication.getInstance().getExternalFilesDir(null)
                        + "/Qwatch/update/");
                File file = new File(MyApplication.getInstance().getExternalFilesDir(null)
                        + "/Qwatch/update/" + item.mFileName);
                // Comparing canonical paths skips a name such as "../x" that would resolve outside
                // the update folder; a skipped entry is neither downloaded nor counted as a
                // failure.
                if (!isInsideFolder(folder, file)) {
                    AwLog.i("HeZhiYuan", "loadFiles.. skip name: " + item.mFileName);
                    continue;
                }
                boolean isExist = file.exists();
                AwLog.i("HeZhiYuan", "loadFiles.. name: " + file.getName() + ", exists: " + isExist);
                if (!isExist) {
                    BaseDownloadTask task = FileDownloader.getImpl().create(item.mUrl)
                            .setPath(MyApplication.getInstance().getExternalFilesDir(null)
                                    + "/Qwatch/update/" + item.mFileName)
                            .setTag(i + 1);
                    tasks.add(task);
                }
            }

            // If every file already exists or was skipped, 100 is emitted at once.
            if (tasks.size() > 0) {
                FileDownloadQueueSet queueSet = new FileDownloadQueueSet(mQueueTarget);
                // downloadTogether runs the tasks in parallel, each retried automatically once,
                // with progress callbacks turned off.
                queueSet.disableCallbackProgressTimes();
                queueSet.setAutoRetryTimes(1);
                queueSet.downloadTogether(tasks);
                // Finish listeners are handed to the tasks in start(), so this is added first; it
                // runs once per task, and the last one to finish reports the download.
                final AtomicInteger left = new AtomicInteger(tasks.size());
                final AtomicBoolean failed = new AtomicBoolean(false);
                // Example: three tasks where one ends in error. The count goes 3→2→1→0, the flag
                // is set, and -1 is emitted once, only when the last task finishes.
                queueSet.addTaskFinishListener(new BaseDownloadTask.FinishListener() {
                    @Override
                    public void over(BaseDownloadTask task) {
                        if (task.getStatus() != FileDownloadStatus.completed) {
                            failed.set(true);
                        }
                        if (left.decrementAndGet() == 0) {
                            AwLog.i("HeZhiYuan", "==============下载文件完成");
                            listener.onNext(failed.get() ? -1 : 100);
                        }
                    }
                });
                queueSet.start();
            } else {
                listener.onNext(100);
            }
        } catch (Exception e) {
            // An exception while building the queue, such as an IOException from resolving a
            // canonical path, emits -1.
            Log.i("Jxr35", "============下载文件失败: " + e.getMessage());
            e.printStackTrace();
            listener.onNext(-1);
        }
    }

    /**
     * Sends the entry at mSendFileIndex; an index at or past the end of the list does nothing.
     */
    private void sendFile() {
        try {
            if (mSendFileIndex < mDeviceFiles.size()) {
                final DeviceFile deviceFile = mDeviceFiles.get(mSendFileIndex);
                final File updateFolder = new File(MyApplication.getInstance().getExternalFilesDir(null)
                        + "/Qwatch/update/");
                final File updateFile = new File(MyApplication.getInstance().getExternalFilesDir(null)
                        + "/Qwatch/update/", deviceFile.mFileName);
                // The file must resolve inside the update folder and pass checkFile. Otherwise the
                // view gets a load failure and cmdFileInit is not called for this file.
                if (isInsideFolder(updateFolder, updateFile)
                        && mFileHandle.checkFile(updateFile.getAbsolutePath())) {
                    // cmdFileInit is posted to run after 1000 ms rather than called directly.
                    ThreadUtils.postDelay(new ThreadUtils.TimeTask() {
                        @Override
                        protected void task() {
                            mFileHandle.cmdFileInit(deviceFile.mFileName);
                        }
                    }, 1000);
                } else {
                    mUpdateView.onLoadDeviceFileFailure();
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed; the view is not told.
            e.printStackTrace();
        }
    }

    /**
     * Appending the separator stops a sibling folder from matching by prefix: ".../update2/x" does
     * not start with ".../update/". The folder itself does not count as inside.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Sends the files already in the list again, starting with the first.
     */
    public void startFileInit() {
        mSendFileIndex = 0;
        sendFile();
    }

    /**
     * Appends rather than replaces, so if the list held two files and data has one, three files
     * are sent, beginning at index 0.
     */
    public void startFileInit(List<DeviceFile> data) {
        if (data != null) {
            mDeviceFiles.addAll(data);
        }
        mSendFileIndex = 0;
        sendFile();
    }

    /**
     * Load results reach the view on the main thread through the Observables; send progress and
     * completion come from the handle's callback.
     */
    public interface DeviceUpdateView {
        Context getContext();

        void onLoadDeviceFileStart(boolean isAGPS);

        void onLoadDeviceFileFailure();

        void onLoadDeviceFileComplete(List<DeviceFile> dataList);

        void onSendFileProgress(int index, int count, int percent);

        void onSendFileComplete();
    }


    public void clear() {
        Log.i("Jxr35", "DeviceUpdatePresenter.. clear");
        // Ends and releases the handle taken in the constructor.
        mFileHandle.endAndRelease();
    }
}
