/*
 * Turns a display name into a lower-case ASCII key for sorting.
 */
package com.galdaro.xband.utils;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

public class FilterUtil {

    /**
     * Latin spelling of a name for sorting: Chinese characters become pinyin without tones
     * ("张三" gives "zhang san"). Before Android 10 the name itself is used.
     */
    public static String getSpell(String name) {
        if (name == null) {
            return "";
        }
        // android.icu.text.Transliterator is only available from API 29. Older systems get the
        // name unchanged and not lowercased.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return name;
        }
        return Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(name).toLowerCase(Locale.US);
    }
}
