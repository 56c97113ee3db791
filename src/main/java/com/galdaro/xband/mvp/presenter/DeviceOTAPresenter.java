/*
 * Downloads a firmware image for an over-the-air update and reports progress, failure and
 * completion to a DeviceOTAView. setDfuInfo must be called before startDownloadFile, which takes
 * the download address from it. startDownloadFile then runs a DownFileTask on the shared thread
 * pool, writing to a fixed file under the app's external files directory. The task mirrors
 * progress in a system notification and in the view, and after a successful download asks the view
 * to start the update. clear cancels the task and drops the view.
 */
package com.galdaro.xband.mvp.presenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mob.mobapm.proxy.URLConnectionInstrumentation;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.DfuInfo;
import com.galdaro.xband.mvp.base.BasePresenter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DeviceOTAPresenter implements BasePresenter {

    DeviceOTAView mView;

    public DeviceOTAPresenter(DeviceOTAView view) {
        mView = view;
    }

    public interface DeviceOTAView<T extends Context> {
        T getContext();

        void onDownloadFailure();

        void onUpdate(int progress);

        void onStartOTA();
    }

    /**
     * Holds the running task so that clear can cancel it; it is null before the first download and
     * after clear.
     */
    private DownFileTask mDownFileTask;

    public void clear() {
        Log.i(TAG, "DeviceOTAPresenter.. clear");
        if (mDownFileTask != null) {
            mDownFileTask.cancel(true);
            mDownFileTask = null;
        }
        // The task keeps its own view reference, so clearing this field does not stop a running
        // task from calling the view.
        mView = null;
    }

    public void startDownloadFile() {
        // The target file is Qwatch/ota/T91_Application.bin under the app's external files
        // directory, and any existing file at that path is overwritten.
        mDownFileTask = new DownFileTask(mView, mDfuInfo.getDownloadUrl(), MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/ota/T91_Application.bin", false);
        mDownFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void start() {

    }

    private DfuInfo mDfuInfo;

    public void setDfuInfo(DfuInfo dfuInfo) {
        mDfuInfo = dfuInfo;
    }

    /**
     * Static, so it holds no implicit reference to the presenter; its view is the one passed in
     * when it was created.
     */
    private static class DownFileTask extends AsyncTask<Void, Integer, Void> {

        private final String mURL;
        private final String mFileName;
        private final boolean mDuf;
        private DeviceOTAView mView;
        private NotificationManager mNotifyManager;
        private Notification.Builder mBuilder;

        private DownFileTask(DeviceOTAView mView, String mURL, String mFileName, boolean mDuf) {
            this.mView = mView;
            this.mURL = mURL;
            this.mFileName = mFileName;
            this.mDuf = mDuf;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Context appContext = MyApplication.getInstance();
            mNotifyManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new Notification.Builder(appContext);
            mBuilder.setContentTitle(appContext.getString(R.string.personal_center_009)).setContentText(appContext.getString(R.string.personal_center_011)).setSmallIcon(android.R.drawable.stat_sys_download);
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(0, mBuilder.build());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.i(TAG, "DeviceOTAPresenter.. onProgressUpdate.. values: " + values[0] + ", isCancelled: " + isCancelled());

            // Once the task is cancelled, queued updates are ignored, so a late progress value
            // neither redraws the notification nor reaches the view.
            if (!isCancelled()) {
                mBuilder.setProgress(100, values[0], false);
                mBuilder.setContentText(values[0] + "%");
                // Issues the notification
                mNotifyManager.notify(0, mBuilder.build());

                mView.onUpdate(values[0]);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(mURL);
                // This connection is used only for its content length; the bytes themselves are
                // read from a second stream opened by url.openStream().
                URLConnection urlConnection = URLConnectionInstrumentation.openConnection(url.openConnection());
                urlConnection.connect();

                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = urlConnection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream());
                // The file is written only when the name contains a slash. The part before the
                // last slash is created as a directory if it is missing, for example the
                // Qwatch/ota folder for the firmware path.
                int lastFileSeparator = mFileName.lastIndexOf("/");
                if (lastFileSeparator != -1) {
                    String path = mFileName.substring(0, lastFileSeparator);
                    File directory = new File(path);
                    if (!directory.exists()) {
                        Log.i(TAG, "DownFileTask.. mkdirs: " + directory.mkdirs());
                    }

                    File file = new File(mFileName);
                    output = new FileOutputStream(file);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // Progress is the percentage of the content length read so far: for
                        // example, 512000 of 1024000 bytes gives 50.
                        total += count;
                        // publishing the progress....
                        publishProgress((int) (total * 100 / fileLength));
                        output.write(data, 0, count);
                    }
                    if (output != null) {
                        output.flush();
                        output.close();
                    }

                    if (input != null)
                        input.close();

                }
            } catch (Exception e) {
                // Any failure cancels the task, so AsyncTask runs onCancelled instead of
                // onPostExecute and onStartOTA is never called. The notification is removed and
                // the view is told the download failed.
                Log.i(TAG, "DeviceOTAPresenter.. doInBackground.. exception: " + e.getMessage());
                cancel(true);
                mNotifyManager.cancel(0);
                mView.onDownloadFailure();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Log.i(TAG, "DeviceOTAPresenter.. onPostExecute");
            // When the loop is finished, updates the notification
            mBuilder.setContentText(mView.getContext().getString(R.string.personal_center_010));
            // The download notification is removed once the task finishes, and the view starts the
            // update only if the task was not cancelled.
            mNotifyManager.cancel(0);
            if (!isCancelled()) {
                mView.onStartOTA();
            }
        }
    }
}
