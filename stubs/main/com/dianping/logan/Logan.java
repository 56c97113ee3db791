// Stand-in for the Logan log library (replaces com.dianping.logan.Logan): w() appends lines to one
// plain-text file per day ("yyyy-MM-dd") in the configured folder; s() uploads a day's file by HTTP
// POST to the given url, with the caller's ids as headers, and reports the answer. Before init()
// both do nothing.
package com.dianping.logan;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logan {

    private static final String TAG = "Logan";

    private static File sDir;

    public static void init(LoganConfig config) {
        sDir = new File(config.path);
        sDir.mkdirs();
    }

    public static synchronized void w(String log, int type) {
        if (sDir == null) {
            return;
        }
        long now = System.currentTimeMillis();
        File file = new File(sDir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now)));
        // Each entry is written at once on the caller's thread while the class lock is held. Logan
        // itself queues entries for its own writer thread and stores them compressed and
        // encrypted.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(now + "\t" + type + "\t" + log + "\n");
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        }
    }

    public static void s(final String url, final String date, final String appId, final String unionId,
                         final String deviceId, final String buildVersion, final String appVersion,
                         final SendLogCallback callback) {
        if (sDir == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                byte[] body = null;
                try {
                    byte[] log = read(new File(sDir, date));
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "binary/octet-stream");
                    conn.setRequestProperty("fileDate", date);
                    conn.setRequestProperty("appId", appId);
                    conn.setRequestProperty("unionId", unionId);
                    conn.setRequestProperty("deviceId", deviceId);
                    conn.setRequestProperty("buildVersion", buildVersion);
                    conn.setRequestProperty("appVersion", appVersion);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(log);
                    }
                    code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    body = in == null ? null : readAll(in);
                    conn.disconnect();
                } catch (IOException e) {
                    Log.e(TAG, "upload to " + url + " failed", e);
                }
                callback.onLogSendCompleted(code, body);
            }
        }, "logan-upload").start();
    }

    private static synchronized byte[] read(File file) throws IOException {
        if (!file.exists()) {
            return new byte[0];
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
