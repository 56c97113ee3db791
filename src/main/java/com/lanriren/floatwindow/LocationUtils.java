/*
 * Provides static checks for whether the GPS location provider is enabled and whether coarse
 * location permission has been granted.
 */
package com.lanriren.floatwindow;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class LocationUtils {

    private static final String TAG = "FloatBall";

    /**
     * 判断GPS是否开启
     * @param context
     * @return true 表示开启
     */
    public static boolean isGPSEnable(Context context) {
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS disabled.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     *   判断定位权限
     */
    public static boolean isPermissionEnable(Context context) {

        // Logs both raw results, where PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1.
        Log.i(TAG, "isPermissionEnable.. " +
                "ACCESS_FINE_LOCATION: " + ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                + ", ACCESS_COARSE_LOCATION: " + ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION));

        // Only the coarse permission decides the result; the fine permission is logged but not
        // tested.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

}
