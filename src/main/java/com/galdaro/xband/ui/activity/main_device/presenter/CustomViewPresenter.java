/*
 * Manages the plate data behind the custom view: it fetches the plate list for the connected
 * device's hardware version over HTTP, saves it to the local database and queues background
 * downloads of each plate file and its preview into the app's Qwatch/update directory. It also
 * relays band events from the shared FileHandle, such as the plate list, delete results, send
 * progress and completion, to a view callback held through a SoftReference. Sending goes through
 * executeFileSend, which resolves a local path, downloading on an IO thread when needed, before
 * executeFileInit prepares and starts the transfer. Each name is checked by isInsideUpdateDir
 * before a file is written under that directory.
 */
package com.galdaro.xband.ui.activity.main_device.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iwown.awlog.AwLog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.mob.mobapm.proxy.URLConnectionInstrumentation;
import com.lanriren.api.file.FileHandle;
import com.lanriren.api.file.ICallback;
import com.lanriren.api.file.PlateEntity;
import com.lanriren.api.file.SimpleCallback;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.VersionEntity;
import com.galdaro.xband.db.bean.PlateBean;
import com.galdaro.xband.db.dal.PlateBeanDAL;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.mvp.base.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class CustomViewPresenter implements BasePresenter {

    /**
     * Only the subscriber in executeFileSend is moved to the main thread here; the OkHttp
     * callbacks in start run on OkHttp's own background thread. onObtainBandDataFailure carries
     * both band error codes and the fixed message "send".
     */
    public interface CustomViewCallback {
        void onObtainBandDataSuccess(List<PlateEntity> data);

        void onObtainBandDataFailure(String message);

        void onLoadNetworkDataSuccess(List<PlateBean> data);

        void onLoadNetworkDataFailure(String message);

        void onSendBandDataProgress(int bytesWritten);

        void onSendBandDataComplete();

        void onDeleteBandDataSuccess();

        void onDeleteBandDataFailure(String message);
    }

    private Gson gson = new Gson();
    /**
     * Every call site checks get() first, so once the reference is cleared the event is dropped
     * without any error.
     */
    private SoftReference<CustomViewCallback> mCustomViewCallback;
    private FileHandle mFileHandle;
    /**
     * The list parsed by the last successful response in start; null until then.
     */
    private List<PlateBean> mPlateArray;

    private PlateBeanDAL mPlateBeanDal = new PlateBeanDAL();
    /**
     * Shared listener for the queued downloads: each event only logs except error, which reports
     * onLoadNetworkDataFailure once per failed task, so several failing files give several calls.
     */
    private FileDownloadListener mQueueTarget = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            AwLog.i("PlateTrace", "pending.. task: " + task + ", soFarBytes: " + soFarBytes + ", totalBytes: " + totalBytes);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            AwLog.i("PlateTrace", "connected.. task: " + task + ", etag: " + etag + ", isContinue: " + isContinue + ", soFarBytes: " + soFarBytes + ", totalBytes: " + totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            AwLog.i("PlateTrace", "progress.. task: " + task + ", soFarBytes: " + soFarBytes + ", totalBytes: " + totalBytes);
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            AwLog.i("PlateTrace", "blockComplete.. task: " + task);
        }

        @Override
        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes
                , final int soFarBytes) {
            AwLog.i("PlateTrace", "retry.. task: " + task + ", ex: " + ex.getMessage() + ", retryingTimes: " + retryingTimes + ", soFarBytes: " + soFarBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            AwLog.i("PlateTrace", "completed.. task: " + task);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            AwLog.i("PlateTrace", "paused.. task: " + task + ", soFarBytes: " + soFarBytes + ", totalBytes: " + totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            AwLog.i("PlateTrace", "error.. task: " + task + ", e: " + e.getMessage());
            if (mCustomViewCallback.get() != null) {
                mCustomViewCallback.get().onLoadNetworkDataFailure(e.getMessage());
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            AwLog.i("PlateTrace", "warn.. task: " + task);
        }
    };

    /**
     * Registers the FileHandle callback at once, so band events can reach the view even before
     * start is called.
     */
    public CustomViewPresenter(CustomViewCallback callback) {
        mCustomViewCallback = new SoftReference<CustomViewCallback>(callback);
        mFileHandle = FileHandle.getInstance(MyApplication.getInstance());
        registerCallback();
    }

    @Override
    public void start() {
        // A missing cache entry, an entry that is not a VersionEntity, or an empty hwVersion ends
        // start with no callback at all.
        Object device = DeviceCache.getInstanse().get(2);
        String hardware = "";
        if (device instanceof VersionEntity) {
            VersionEntity v = (VersionEntity) device;
            hardware = v.hwVersion;
        }
        if (TextUtils.isEmpty(hardware)) {
            return;
        }
        AwLog.i("PlateTrace", "downloadWatchFaceMarketList.. start.. hardware: " + hardware);
        OkHttpUtils.downloadWatchFaceMarketList(hardware, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
                AwLog.i("PlateTrace", "downloadWatchFaceMarketList.. onFailure.. request: " + request + "e: " + e.getMessage());
                if (mCustomViewCallback.get() != null) {
                    mCustomViewCallback.get().onLoadNetworkDataFailure(e.getMessage());
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                AwLog.i("PlateTrace", "downloadWatchFaceMarketList.. onResponse.. response: " + response);
                int code = response.code();
                // The body is read before the status check, and a non-200 response returns without
                // notifying the view.
                String jsonBody = response.body().string();
                if (code != 200) {
                    return;
                }
                // Example: a body of "[]" gives an empty list, which clears the table and queues
                // nothing; a body that parses to null skips saving and downloading but still
                // reports success with null.
                mPlateArray = gson.fromJson(jsonBody, new TypeToken<ArrayList<PlateBean>>() {
                }.getType());
                if (mPlateArray != null) {
                    // Deleting before inserting makes the table match exactly the latest server
                    // list, which loadLocalPlateData then reads back.
                    mPlateBeanDal.deleteAll();
                    mPlateBeanDal.insertOrUpdateAll(mPlateArray);
                    loadFileArrays(mPlateArray);
                }
                if (mCustomViewCallback.get() != null) {
                    mCustomViewCallback.get().onLoadNetworkDataSuccess(mPlateArray);
                }
            }
        });
    }

    public void registerCallback() {
        mFileHandle.registerCallback(mCallback);
    }



    /**
     * The answer comes back through mCallback as onUpdatePlate or onUpdatePlateError.
     */
    public void obtainBandPlate() {
        mFileHandle.startObtainPlate();
    }

    /**
     * Each handler calls super first and then forwards to the view; numeric band error codes are
     * turned into decimal strings, so error 3 is passed as "3".
     */
    private ICallback mCallback = new SimpleCallback() {

        public void onUpdatePlate(List<PlateEntity> plateEntities) {
            super.onUpdatePlate(plateEntities);
            if (mCustomViewCallback.get() != null) {
                mCustomViewCallback.get().onObtainBandDataSuccess(plateEntities);
            }
        }

        public void onUpdatePlateError(int error) {
            super.onUpdatePlateError(error);
            AwLog.i("PlateTrace", "onUpdatePlateError.. code: " + error);
            if (mCustomViewCallback.get() != null) {
                mCustomViewCallback.get().onObtainBandDataFailure("" + error);
            }
        }

        public void onDeletePlate() {
            super.onDeletePlate();
            AwLog.i("PlateTrace", "onDeletePlate.. ");
            if (mCustomViewCallback.get() != null) {
                mCustomViewCallback.get().onDeleteBandDataSuccess();
            }
        }

        public void onDeletePlateError(int error) {
            super.onDeletePlateError(error);
            AwLog.i("PlateTrace", "onDeletePlateError.. code: " + error);
            if (mCustomViewCallback.get() != null) {
                mCustomViewCallback.get().onDeleteBandDataFailure("" + error);
            }
        }

        public void onProgress(int progress) {
            super.onProgress(progress);
            if (mCustomViewCallback.get() != null) {
                mCustomViewCallback.get().onSendBandDataProgress(progress);
            }
        }

        public void onComplete() {
            super.onComplete();
            AwLog.i("PlateTrace", "onComplete.. ");
            if (mCustomViewCallback.get() != null) {
                mCustomViewCallback.get().onSendBandDataComplete();
            }
        }
    };

    /**
     * For each bean it queues up to two downloads, the plate file under its own name and a preview
     * named from the part before the first dot plus ".png.qcpng", skipping any that already exist
     * or fail isInsideUpdateDir. Both tasks of bean i get tag i + 1, so tags are 1-based list
     * positions. Example: plate "sport.bin" at index 0 gives Qwatch/update/sport.bin and
     * Qwatch/update/sport.png.qcpng, both tagged 1.
     */
    private void loadFileArrays(List<PlateBean> list) {
        AwLog.i("PlateTrace", "loadFiles start..");
        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PlateBean bean = list.get(i);
            final String url = bean.mPlateFile;
            String name = bean.getMPlateName();
            File file = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/" + name);
            if (isInsideUpdateDir(name) && !file.exists()) {
                BaseDownloadTask task = FileDownloader.getImpl()
                        .create(url)
                        .setPath(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/" + name)
                        .setTag(i + 1);
                tasks.add(task);
            }
            // A separate try, so a bean whose name is null throws here and loses only its preview;
            // its plate task, if any, is already in the list.
            try {
                String imageUrl = bean.mPlateImage;
                String[] names = bean.getMPlateName().split("\\.");
                if(names.length>0){
                    File file2 = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/" + names[0] + ".png.qcpng");
                    if(isInsideUpdateDir(names[0] + ".png.qcpng") && !file2.exists()) {

                        BaseDownloadTask task = FileDownloader.getImpl()
                                .create(imageUrl)
                                .setPath(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/" + names[0] + ".png.qcpng")
                                .setTag(i + 1);
                        tasks.add(task);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }


        }
        // Nothing is started when every file is already present or rejected, so the queue listener
        // then gets no events.
        if (tasks.size() > 0) {
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(mQueueTarget);
            queueSet.disableCallbackProgressTimes(); // 由于有多个任务，我们并不需要为每个任务都设置进度回调，可以使用该方法以提升性能
            queueSet.setAutoRetryTimes(1); // 所有任务在下载失败的时候都自动重试一次
            queueSet.downloadTogether(tasks); // 设置一起下载
            queueSet.start(); // 开始下载
        }
    }

    /**
     * Reads back what the last successful start saved to the database.
     */
    public List<PlateBean> loadLocalPlateData() {
        return mPlateBeanDal.queryAll();
    }

    /**
     * The result comes back through mCallback as onDeletePlate or onDeletePlateError.
     */
    public void executeFileDelete(String currentFileName) {
        mFileHandle.executeFileDelete(currentFileName);
    }

    /**
     * A non-http url is sent straight to the band as a local path; an http url is downloaded first
     * unless the file already exists. A face that cannot be sent is reported as a failure, so the
     * view stops waiting for it.
     */
    public void executeFileSend(final String name, final String url) {
        if (TextUtils.isEmpty(url)) {
            reportSendFailure();
            return;
        }
        // Example: a url of "/sdcard/a.bin" skips the name check and goes straight to
        // executeFileInit, while an http url with name "../a.bin" fails isInsideUpdateDir below
        // and is reported as a failure.
        if (!url.startsWith("http")) {
            AwLog.i("PlateTrace", "" + url);
            executeFileInit(name, url);
            return;
        }
        if (!isInsideUpdateDir(name)) {
            AwLog.i("PlateTrace", "executeFileSend.. invalid file name: " + name);
            reportSendFailure();
            return;
        }
        // subscribeOn moves the existence check and any download inside map to an IO thread, and
        // observeOn delivers the resulting path to the main thread, so executeFileInit runs there.
        Observable.just(url)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) {
                        File file = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/" + name);
                        if (file.exists()) {
                            AwLog.i("PlateTrace", "executeFileSend.. file exists");
                            return MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/" + name;
                        }
                        AwLog.i("PlateTrace", "executeFileSend.. execute loadFiles");
                        return CustomViewPresenter.this.loadFiles(name, url);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        AwLog.i("PlateTrace", "" + s);
                        // loadFiles returns an empty string on failure, which ends up here as a
                        // send failure.
                        if (TextUtils.isEmpty(s)) {
                            reportSendFailure();
                            return;
                        }
                        executeFileInit(name, s);
                    }
                });
    }




    /**
     * Returns the target path once the download completes; on failure the partial file is removed
     * and an empty string is returned.
     */
    private String loadFiles(String fileName, String imageUrl) {
        try {
            AwLog.i("PlateTrace", "============下载文件开始");
            // Bytes are copied in 1024-byte chunks straight into the final path; on later calls
            // the exists checks in executeFileSend and loadFileArrays reuse that file instead of
            // downloading again.
            URL url = new URL(imageUrl);
            //打开连接
            URLConnection conn = URLConnectionInstrumentation.openConnection(url.openConnection());
            conn.connect();
            //打开输入流
            InputStream is = new BufferedInputStream(url.openStream());
            // Creates the update directory on first use; the mkdirs result is only logged, and a
            // failure then shows up as an exception when the FileOutputStream opens, which the
            // catch handles.
            File file = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/");
            if (!file.exists()) {
                boolean result = file.mkdirs();
                AwLog.i("PlateTrace", "loadFiles.. mkdirs: " + result);
            }
            file = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/" + fileName);
            OutputStream os = new FileOutputStream(file);
            //开始读取
            byte[] bytes = new byte[1024];
            int len;
            while ((len = is.read(bytes)) != -1) {
                os.write(bytes, 0, len);
            }
            //完毕，关闭所有链接
            os.flush();
            os.close();
            is.close();
            AwLog.i("PlateTrace", "============下载文件完成");
        } catch (Exception e) {
            AwLog.i("PlateTrace", "============下载文件失败: " + e.getMessage());
            e.printStackTrace();
            new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/" + fileName).delete();
            return "";
        }
        return MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/" + fileName;
    }

    /**
     * executeFilePrepare must return true before executeFileInit is called; a false result is
     * reported to the view as a send failure.
     */
    private void executeFileInit(String name, String filePath) {
        if (mFileHandle.executeFilePrepare(filePath)) {
            mFileHandle.executeFileInit(name, 54);
        } else {
            reportSendFailure();
        }
    }

    /**
     * Send failures reuse onObtainBandDataFailure with the fixed message "send", which differs
     * from the digit-only band error codes sent from mCallback.
     */
    private void reportSendFailure() {
        if (mCustomViewCallback.get() != null) {
            mCustomViewCallback.get().onObtainBandDataFailure("send");
        }
    }

    /**
     * Both paths are resolved canonically, so ".." parts and symbolic links are taken into
     * account, and the target must lie strictly below the base: "a.bin" passes, "../a.bin" fails,
     * and "" fails because it resolves to the base itself. A null name becomes the literal "null",
     * and an IOException counts as outside.
     */
    private static boolean isInsideUpdateDir(String name) {
        try {
            File base = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/update/").getCanonicalFile();
            File target = new File(base, String.valueOf(name)).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
