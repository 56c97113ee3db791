/*
 * Decides from the default locale whether simplified Chinese texts apply.
 */
package com.galdaro.xband.utils;

import java.util.Locale;

public class LanguageUtils {

    /**
     * True for Chinese shown in simplified script: zh-CN, zh-SG or an explicit Hans script.
     */
    public static boolean isSimplifiedChinese() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        String script = locale.getScript();
        // An explicit script wins over the country, so zh-Hant-CN gives false. zh-TW without a
        // script also gives false.
        if (!script.isEmpty()) {
            return "Hans".equals(script);
        }
        String country = locale.getCountry();
        return "CN".equals(country) || "SG".equals(country);
    }
}
