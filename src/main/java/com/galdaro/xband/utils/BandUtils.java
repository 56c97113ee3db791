/*
 * Reports whether the cached hardware version begins with any of the given prefixes. It returns
 * false when nothing is cached under key 2, when the cached entry is another type, when its
 * hwVersion is null, or when the prefix array is empty.
 */
package com.galdaro.xband.utils;

import android.util.Log;

import com.galdaro.xband.cache.DeviceCache;
import com.galdaro.xband.cache.VersionEntity;

public class BandUtils {
    public static boolean support(String[] version){
        boolean result = false;
        Object o = DeviceCache.getInstanse().get(2);
        if(o != null && o instanceof  VersionEntity){
            VersionEntity entity = (VersionEntity) o;
            Log.i("jxr","currVersion: " + entity.hwVersion);
            for(String s : version){
                if(entity.hwVersion != null && entity.hwVersion.startsWith(s)){
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
