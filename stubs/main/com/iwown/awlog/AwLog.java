// Stand-in for the AwLog logging library (replaces com.iwown.awlog.AwLog): writes to android.util.Log,
// formatting non-text messages through the IJson set at start-up; wtf appends to a file.
package com.iwown.awlog;

import android.util.Log;

import com.iwown.awlog.parse.IJson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AwLog {

    private static final String TAG = "AwLog";

    private static IJson sJson;

    public static void setJson(IJson json) {
        sJson = json;
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, format(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, format(msg));
    }

    /** Appends the formatted data as one line to the file at path, creating its folder. */
    public static void wtf(Object data, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(format(data) + "\n");
        } catch (IOException e) {
            Log.e(TAG, "wtf: cannot write " + path, e);
        }
    }

    private static String format(Object msg) {
        if (msg instanceof String || msg == null || sJson == null) {
            return String.valueOf(msg);
        }
        return sJson.toJson(msg);
    }
}
