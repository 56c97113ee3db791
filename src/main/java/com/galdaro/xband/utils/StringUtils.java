/*
 * Serializes int and float arrays to comma-joined text and back for storage, and checks e-mail and
 * mobile-number formats. The to-string and to-array methods are meant to round-trip.
 */
package com.galdaro.xband.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Array columns of the step and sleep tables are stored as comma-joined numbers, e.g. "1,2,3".
 */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static String intArrayToString(int[] values) {
        // Null and an empty array both give "", which stringToIntArray reads back as an empty
        // array.
        if (values == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(values[i]);
        }
        return builder.toString();
    }

    public static String floatArrayToString(float[] values) {
        if (values == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            // Float.toString writes whole values with a fraction, so 2f gives "2.0", which
            // stringToIntArray still accepts.
            builder.append(values[i]);
        }
        return builder.toString();
    }

    /**
     * A null or empty text gives an empty array. Decimal items (columns written from server
     * floats, e.g. "12.0") are truncated to int.
     */
    public static int[] stringToIntArray(String text) {
        if (TextUtils.isEmpty(text)) {
            return new int[0];
        }
        // split drops trailing empty items, so "1,2," gives two values. An empty item inside, as
        // in "1,,2", or any non-number makes the parse throw NumberFormatException, which is not
        // caught.
        String[] items = text.split(",");
        int[] values = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            // The cast truncates toward zero: "12.7" gives 12 and "-1.5" gives -1.
            values[i] = (int) Double.parseDouble(items[i].trim());
        }
        return values;
    }

    public static float[] stringToFloatArray(String text) {
        if (TextUtils.isEmpty(text)) {
            return new float[0];
        }
        String[] items = text.split(",");
        float[] values = new float[items.length];
        for (int i = 0; i < items.length; i++) {
            values[i] = Float.parseFloat(items[i].trim());
        }
        return values;
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * An 11-digit mainland mobile number, e.g. 13812345678.
     */
    public static boolean isMobileNum(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }
}
