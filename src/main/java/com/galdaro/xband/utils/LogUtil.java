/*
 * Writes info-level messages under one tag, with JSON pretty-printing and a short caller trace.
 */
package com.galdaro.xband.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null" rather than passing null to
        // Log.
        Log.i(TAG, String.valueOf(message));
    }

    /**
     * Logs a JSON object or array indented; any other text is logged as it is.
     */
    public static void logJson(String json) {
        String text = json;
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                // toString(2) indents by two spaces. A null json throws on trim, is caught, and is
                // logged as "null".
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (Exception e) {
            // not JSON: logged unchanged
        }
        log(text);
    }

    /**
     * Logs the calling code's stack, at most depth frames, to show who called.
     */
    public static void printStackTrace(int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // Index 0 is this method itself, so i starts at 1. With depth 3, it logs the direct caller
        // and the two frames above it.
        for (int i = 1; i < stack.length && i <= depth; i++) {
            Log.i(TAG, "at " + stack[i]);
        }
    }
}
