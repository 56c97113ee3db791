/*
 * Derives a run's distance from its recorded points, and looks up a province and city for a
 * position through the platform Geocoder. Both methods are static and return a zero or empty
 * result rather than failing.
 */
package com.galdaro.xband.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.galdaro.xband.db.bean.RunDisplay;
import com.galdaro.xband.db.bean.RunLocation;

import java.util.List;
import java.util.Locale;

public class LocationUtils {

    /**
     * Speed code of a point recorded while the run was paused; it breaks the track.
     */
    private static final double SPEED_PAUSE = -999;

    /**
     * Length in metres of the run's track: the sum of the straight lines between consecutive
     * points, where a pause point breaks the track. Inaccurate points (-888) still count.
     */
    public static double getDistance(RunDisplay display) {
        List<RunLocation> locations = display.getLocationList();
        double distance = 0;
        RunLocation previous = null;
        if (locations != null) {
            // One reused array receives each result; distanceBetween writes the metres into
            // result[0].
            float[] result = new float[1];
            for (RunLocation location : locations) {
                // Resetting previous drops the segment across the pause. Points A, B, pause, C, D
                // give AB + CD. A pause at the very start, or two pauses in a row, change nothing.
                if (location.getSpeed() == SPEED_PAUSE) {
                    previous = null;
                    continue;
                }
                if (previous != null) {
                    Location.distanceBetween(previous.getLatitude(), previous.getLongitude(),
                            location.getLatitude(), location.getLongitude(), result);
                    distance += result[0];
                }
                previous = location;
            }
        }
        return distance;
    }

    /**
     * {province, city} of a position; empty texts when it cannot be looked up.
     */
    public static String[] getAddress(Context context, double latitude, double longitude) {
        String[] result = {"", ""};
        try {
            // getFromLocation blocks for a lookup and throws IOException when no geocoding service
            // is reachable. Any failure leaves both texts empty.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                result[0] = address.getAdminArea() == null ? "" : address.getAdminArea();
                result[1] = address.getLocality() == null ? "" : address.getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
