package com.galdaro.xband.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
    /**
     * Every overload without a fileName argument reads and writes this single file.
     */
    private static final String PREF_FILE = "COM.QCW_WRISTBAND_SHAREDPREFERENCES";

    /**
     * Save Long data
     *
     * @param fileName the Shared-Perference-name you save data to
     * @param context  Context
     * @param key
     * @param value
     * @return true if save data successfully or false otherwise
     */
    public static boolean save(String fileName, Context context, String key, long value) {
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences pref = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        // commit writes to disk synchronously on the calling thread and reports success. Switching
        // to apply would make the method unable to return a meaningful result.
        return editor.commit();
    }

    /**
     * Save Long data
     *
     * @param context
     * @param key
     * @param value
     * @return true if save data successfully or false otherwise
     */
    public static boolean save(Context context, String key, long value) {
        // Delegates with the default PREF_FILE. The same applies to every save(Context, ...)
        // overload below.
        return save(PREF_FILE, context, key, value);
    }

    /**
     * Save String data
     *
     * @param fileName the Shared-Perference-name you save data to
     * @param context
     * @param key
     * @param value
     * @return true if save data successfully or false otherwise
     */
    public static boolean save(String fileName, Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Save String data
     *
     * @param context
     * @param key
     * @param value
     * @return true if save data successfully or false otherwise
     */
    public static boolean save(Context context, String key, String value) {
        return save(PREF_FILE, context, key, value);
    }

    /**
     * Save int data
     *
     * @param fileName the Shared-Perference-name you save data to
     * @param context
     * @param key
     * @param value
     * @return true if save data successfully or false otherwise
     */
    public static boolean save(String fileName, Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Save int data
     *
     * @param context
     * @param key
     * @param value
     * @return true if save data successfully or false otherwise
     */
    public static boolean save(Context context, String key, int value) {
        return save(PREF_FILE, context, key, value);
    }

    /**
     * Save float data
     *
     * @param fileName the Shared-Perference-name you save data to
     * @param context
     * @param key
     * @param value
     * @return true if save data successfully or false otherwise
     */
    public static boolean save(String fileName, Context context, String key, float value) {
        SharedPreferences pref = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    /**
     * Save float data
     *
     * @param context
     * @param key
     * @param value
     * @return true if save data successfully or false otherwise
     */
    public static boolean save(Context context, String key, float value) {
        return save(PREF_FILE, context, key, value);
    }

    /**
     * Save boolean data
     *
     * @param fileName the Shared-Perference-name you save data to
     * @param context
     * @param key
     * @param value
     * @return true if save data successfully or false otherwise
     */
    public static boolean save(String fileName, Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * Save boolean data
     *
     * @param context
     * @param key
     * @param value
     * @return true if save data successfully or false otherwise
     */
    public static boolean save(Context context, String key, boolean value) {
        return save(PREF_FILE, context, key, value);
    }

    /**
     * Get the Long value matched the key
     *
     * @param fileName the Shared-Perference-name you want to get data from
     * @param context
     * @param key
     * @return the Long value matched the key
     */
    public static long getLong(String fileName, Context context, String key) {
        // A missing key returns 0, which cannot be told apart from a stored 0. Use contains where
        // that difference matters.
        return getLong(fileName, context, key, 0);
    }

    /**
     * Get the Long value matched the key
     *
     * @param context
     * @param key
     * @return the Long value matched the key
     */
    public static long getLong(Context context, String key) {
        return getLong(PREF_FILE, context, key, 0);
    }

    /**
     * Get the Long value matched the key
     *
     * @param fileName the Shared-Perference-name you want to get data from
     * @param context
     * @param key
     * @param def      the default value
     * @return the Long value matched the key
     */
    public static long getLong(String fileName, Context context, String key, long def) {
        SharedPreferences pref = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning def.
        return pref.getLong(key, def);
    }

    /**
     * Get the Long value matched the key
     *
     * @param context
     * @param key
     * @param def     the default value
     * @return the Long value matched the key
     */
    public static long getLong(Context context, String key, long def) {
        return getLong(PREF_FILE, context, key, def);
    }

    /**
     * Get the float value matched the key
     *
     * @param fileName the Shared-Perference-name you want to get data from
     * @param context
     * @param key
     * @return The float value
     */
    public static float getFloat(String fileName, Context context, String key) {
        // The int literal 0 widens to the float default 0f.
        return getFloat(fileName, context, key, 0);
    }

    /**
     * Get the float value matched the key
     *
     * @param context
     * @param key
     * @return The float value
     */
    public static float getFloat(Context context, String key) {
        return getFloat(PREF_FILE, context, key, 0);
    }

    /**
     * Get the float value matched the key
     *
     * @param fileName the Shared-Perference-name you want to get data from
     * @param context
     * @param key
     * @param def      the default value
     * @return The float value
     */
    public static float getFloat(String fileName, Context context, String key, float def) {
        SharedPreferences pref = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // Keys saved with putInt or putLong are not converted. Reading them here throws
        // ClassCastException.
        return pref.getFloat(key, def);
    }

    /**
     * Get the float value matched the key
     *
     * @param context
     * @param key
     * @param def     the default value
     * @return The float value
     */
    public static float getFloat(Context context, String key, float def) {
        return getFloat(PREF_FILE, context, key, def);
    }

    /**
     * Get the String value matched the key
     *
     * @param fileName the Shared-Perference-name you want to get data from
     * @param context
     * @param key
     * @return The String value
     */
    public static String getString(String fileName, Context context, String key) {
        // A missing key yields "" rather than null. Only an explicit null def passed to the
        // four-argument form can return null for a missing key.
        return getString(fileName, context, key, "");
    }

    /**
     * Get the String value matched the key
     *
     * @param context
     * @param key
     * @return The String value
     */
    public static String getString(Context context, String key) {
        return getString(PREF_FILE, context, key, "");
    }

    /**
     * Get the String value matched the key
     *
     * @param fileName the Shared-Perference-name you want to get data from
     * @param context
     * @param key
     * @param def      the default value
     * @return The String value
     */
    public static String getString(String fileName, Context context, String key, String def) {
        SharedPreferences pref = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // Returns def only when the key is absent. A key stored with a non-String value throws
        // ClassCastException.
        return pref.getString(key, def);
    }

    /**
     * Get the String value matched the key
     *
     * @param context
     * @param key
     * @param def     the default value
     * @return The String value
     */
    public static String getString(Context context, String key, String def) {
        return getString(PREF_FILE, context, key, def);
    }

    /**
     * Get the int value matched the key
     *
     * @param fileName the Shared-Perference-name you want to get data from
     * @param context
     * @param key
     * @return The int value
     */
    public static int getInt(String fileName, Context context, String key) {
        // A missing key returns 0. Use contains to tell "unset" from "set to 0".
        return getInt(fileName, context, key, 0);
    }

    /**
     * Get the int value matched the key
     *
     * @param context
     * @param key
     * @return The int value
     */
    public static int getInt(Context context, String key) {
        return getInt(PREF_FILE, context, key, 0);
    }

    /**
     * Get the int value matched the key
     *
     * @param fileName the Shared-Perference-name you want to get data from
     * @param context
     * @param key
     * @param def      the default value
     * @return The int value
     */
    public static int getInt(String fileName, Context context, String key, int def) {
        SharedPreferences pref = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        return pref.getInt(key, def);
    }

    /**
     * Get the int value matched the key
     *
     * @param context
     * @param key
     * @param def     the default value
     * @return The int value
     */
    public static int getInt(Context context, String key, int def) {
        return getInt(PREF_FILE, context, key, def);
    }

    /**
     * Get the boolean value matched the key
     *
     * @param fileName the Shared-Perference-name you want to get data from
     * @param context
     * @param key
     * @return The boolean value
     */
    public static boolean getBoolean(String fileName, Context context, String key) {
        // A missing key reads as false, the same as a stored false.
        return getBoolean(fileName, context, key, false);
    }

    /**
     * Get the boolean value matched the key
     *
     * @param context
     * @param key
     * @return The boolean value
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(PREF_FILE, context, key, false);
    }

    /**
     * Get the boolean value matched the key
     *
     * @param fileName the Shared-Perference-name you want to get data from
     * @param context
     * @param key
     * @param def      the default value
     * @return The boolean value
     */
    public static boolean getBoolean(String fileName, Context context, String key, boolean def) {
        SharedPreferences pref = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        return pref.getBoolean(key, def);
    }

    /**
     * Get the boolean value matched the key
     *
     * @param context
     * @param key
     * @param def     the default value
     * @return The boolean value
     */
    public static boolean getBoolean(Context context, String key, boolean def) {
        return getBoolean(PREF_FILE, context, key, def);
    }

    /**
     * Return whether if the key exists
     *
     * @param fileName the Shared-Perference-name you want to get data from
     * @param context
     * @param key
     * @return True if the key exists or false otherwise
     */
    public static boolean contains(String fileName, Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // Reports presence regardless of the stored value's type.
        return pref.contains(key);
    }

    /**
     * Return whether if the key exists
     *
     * @param context
     * @param key
     * @return True if the key exists or false otherwise
     */
    public static boolean contains(Context context, String key) {
        return contains(PREF_FILE, context, key);
    }

    /**
     * Remove the key and value identified by the key
     *
     * @param fileName the Shared-Perference-name you want to get data from
     * @param context
     * @param key
     */
    public static boolean remove(String fileName, Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // Removing an absent key is not an error. commit still returns true once the write
        // succeeds.
        return pref.edit().remove(key).commit();
    }

    /**
     * Remove all the keys and values in this file
     *
     * @param fileName the Shared-Perference-name you want to get data from
     * @param context
     */
    public static boolean clear(String fileName, Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                fileName, Context.MODE_PRIVATE);
        // This drops every key in the file, including those used by other features of the app. It
        // is not limited to keys from PrefAction.
        return pref.edit().clear().commit();
    }

    /**
     * Remove the key and value identified by the key
     *
     * @param context
     * @param key
     */
    public static boolean remove(Context context, String key) {
        return remove(PREF_FILE, context, key);
    }

    /**
     * Remove all the keys and values in this file
     *
     * @param context
     */
    public static boolean clear(Context context) {
        // This wipes the whole shared default file.
        return clear(PREF_FILE, context);
    }
}
