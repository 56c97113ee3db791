/*
 * Implements the IJson logging hook by serializing objects with one shared Gson.
 */
package com.galdaro.xband.log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iwown.awlog.parse.IJson;

public class LogJsonParseImpl implements IJson {

    /**
     * Built once in a static field and reused by every toJson call, whichever instance makes it.
     */
    private static Gson gson = new GsonBuilder()
            .setPrettyPrinting()// 格式化显示（\n换行、\t空格）
            .disableHtmlEscaping()// 禁止Html转义
            .create();

    @Override
    public String toJson(Object o) {
        return gson.toJson(o);
    }
}
