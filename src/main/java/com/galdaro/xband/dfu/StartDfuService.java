/*
 * Downloads a firmware zip and then flashes it to the band over Bluetooth. onHandleIntent stores
 * the URL, device name, device address and target path from the intent, then runs an AsyncTask
 * that writes the file and shows a progress notification. Only when the download returns a
 * non-null result does startDfu build a Nordic DfuServiceInitiator from the stored address, name
 * and path and start DfuService. The fields set in onHandleIntent are shared state read later by
 * startDfu, so they must be set before the download finishes.
 */
package com.galdaro.xband.dfu;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.mob.mobapm.proxy.URLConnectionInstrumentation;
import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

public class StartDfuService extends IntentService {
    public static final String TAG = StartDfuService.class.getSimpleName();

    public static final String EXTRA_URL = "com.lanriren.hero.dfu.EXTRA_URL";
    public static final String EXTRA_DEVICE_NAME = "com.lanriren.hero.dfu.dfu.EXTRA_DEVICE_NAME";
    public static final String EXTRA_DEVICE_ADDRESS = "com.lanriren.hero.dfu.EXTRA_DEVICE_ADDRESS";
    public static final String EXTRA_URL_FILEPATH = "com.lanriren.hero.dfu.EXTRA_URL_FILEPATH";
    private String url;
    private String mFilePath;
    private String mDeviceName;
    private String mDeviceAddress;


    public StartDfuService() {
        super(TAG);
        // Default target path; onHandleIntent replaces it with the EXTRA_URL_FILEPATH extra.
        this.mFilePath = MyApplication.getInstance().getExternalFilesDir(null) + "/Qwatch/duf/SmartBand.zip";
    }

    @Override
    protected void onHandleIntent(Intent intent) {


        this.url = intent.getStringExtra(EXTRA_URL);
        this.mDeviceName = intent.getStringExtra(EXTRA_DEVICE_NAME);
        this.mDeviceAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        this.mFilePath = intent.getStringExtra(EXTRA_URL_FILEPATH);


        Downloader downloader = new Downloader();
        // The argument order matters: doInBackground reads params[0] as the URL and params[1] as
        // the local path.
        downloader.execute(url, mFilePath);
    }

    //start fota dfu 
    public void startDfu() {
        // Points at the file the Downloader wrote to mFilePath, so this must run only after a
        // successful download.
        final Uri fileStreamUri = Uri.fromFile(new File(mFilePath));

        final DfuServiceInitiator starter = new DfuServiceInitiator(mDeviceAddress)
                .setDeviceName(mDeviceName);

        starter.setZip(fileStreamUri, mFilePath);
        // the DFU service shows no notification of its own
        starter.setDisableNotification(true);

        // Passing DfuService makes taps on DFU notifications open NotificationActivity.
        starter.start(this, DfuService.class);
    }

    private class Downloader extends AsyncTask<String, Integer, Integer> {

        /**
         * One fixed id, so every progress update replaces the same notification and cancel removes
         * it.
         */
        private int notifyId = 1;
        private NotificationManager mNotifyManager = null;
        private Notification.Builder mBuilder = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new Notification.Builder(StartDfuService.this);
            mBuilder.setContentTitle(getString(R.string.personal_center_009)).setContentText(getString(R.string.personal_center_011)).setSmallIcon(android.R.drawable.stat_sys_download);
            // A determinate bar on a 0 to 100 scale, matching the percentages published during the
            // download.
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(notifyId, mBuilder.build());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            mBuilder.setProgress(100, values[0], false);
            mBuilder.setContentText(String.valueOf(values[0] + "%"));
            mNotifyManager.notify(notifyId, mBuilder.build());
            super.onProgressUpdate(values);
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {

                URL url = new URL(params[0]);
                URLConnection connection = URLConnectionInstrumentation.openConnection(url.openConnection());
                connection.connect();

                // The server's declared size in bytes, or -1 when it is unknown; it is used for
                // the percentage and the final size check.
                int fileLenght = connection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream());

                String path = params[1];

                // A path with no '/' skips the download entirely and falls through to return null,
                // so DFU never starts.
                int inDx = path.lastIndexOf("/");
                if (inDx != -1) {
                    // For "/a/b/SmartBand.zip" this creates "/a/b" when it is missing.
                    File dire = new File(params[1].substring(0, inDx));
                    if (!dire.exists())
                        dire.mkdirs();
                    File file = new File(params[1]);
                    OutputStream output = new FileOutputStream(file);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percent of bytes read so far; for example 51200 of 102400 bytes
                        // publishes 50.
                        publishProgress((int) (total * 100 / fileLenght));
                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();
                    // closing streams
                    output.close();
                    input.close();

                    // With a known length, a short or long read counts as failure; an unknown
                    // length (0 or less) skips this check.
                    if (fileLenght > 0 && total != fileLenght) {
                        return null;
                    }
                    // Any non-null value marks success; onPostExecute checks only for null.
                    return 1;
                }
            } catch (Exception e) {
                // Any failure is logged and ends with a null result, so no DFU starts.
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            mBuilder.setContentText(getString(R.string.personal_center_010));
            // The notification is removed whether or not the download succeeded.
            mNotifyManager.cancel(notifyId);
            if (integer != null) {
                startDfu();
            }
        }
    }


}
