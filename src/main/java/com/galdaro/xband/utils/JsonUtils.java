/*
 * Thin wrappers over one shared Gson instance and org.json, used for parsing server replies.
 */
package com.galdaro.xband.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * A JSON array of clazz objects; null when json is empty.
     */
    public static <T> ArrayList<T> getListJson(String json, Class<T> clazz) {
        // TypeToken.getParameterized builds ArrayList<clazz> at run time. This makes the elements
        // clazz objects instead of maps, despite erasure.
        return GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
    }

    /**
     * The "retCode" of a weather-server reply (0 means success), or -1 when the reply has none.
     */
    public static int getRetCode(String json) {
        try {
            // optInt also accepts a numeric string. A null or malformed json throws and is mapped
            // to -1 as well.
            return new JSONObject(json).optInt("retCode", -1);
        } catch (Exception e) {
            return -1;
        }
    }
}
