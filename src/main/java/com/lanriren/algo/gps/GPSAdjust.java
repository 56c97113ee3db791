/*
 * Rebuilds the track into new GPSInfo objects and leaves src untouched. Positions are projected
 * once to metres around the reference. Each non-pause point gets a window bounded by the last
 * pause before it and a short look-ahead, and the weighted centre of that window is projected
 * back. Time, speed and accuracy are always copied unchanged.
 */
package com.lanriren.algo.gps;

/**
 * Smooths a recorded GPS track. Points are put on a flat metre grid around the reference point,
 * each point is moved to the accuracy-weighted mean of itself and up to two neighbours on each
 * side (the window shrinks near the ends, so the first and last points stay), and the result is
 * turned back into degrees. Pause points (negative speed) are left as they are and split the
 * track, so no smoothing reaches across a pause.
 */
public class GPSAdjust {

    private static final int HALF_WINDOW = 2;
    private static final double EARTH_RADIUS = 6371000;

    public static GPSInfo[] gpsAdjust(GPSInfo[] src, GPSInfo reference) {
        int n = src.length;
        // East-west metres per degree shrink with the cosine of the reference latitude; the same
        // factor is divided out again on the way back.
        double cos = Math.cos(Math.toRadians(reference.latitude));
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = Math.toRadians(src[i].longitude - reference.longitude) * cos * EARTH_RADIUS;
            y[i] = Math.toRadians(src[i].latitude - reference.latitude) * EARTH_RADIUS;
        }
        GPSInfo[] dest = new GPSInfo[n];
        int segmentStart = 0;
        for (int i = 0; i < n; i++) {
            GPSInfo info = new GPSInfo();
            info.accuracy = src[i].accuracy;
            info.speed = src[i].speed;
            info.time = src[i].time;
            info.latitude = src[i].latitude;
            info.longitude = src[i].longitude;
            dest[i] = info;
            if (src[i].speed < 0) {
                // The next point starts a fresh segment, so no window ever includes this pause
                // point or anything before it.
                segmentStart = i + 1;
                continue;
            }
            int segmentEnd = i;
            // Looks ahead at most HALF_WINDOW points and stops at a pause or at the array end,
            // which sets the room on the right.
            while (segmentEnd + 1 < n && src[segmentEnd + 1].speed >= 0 && segmentEnd - i < HALF_WINDOW) {
                segmentEnd++;
            }
            // The window is symmetric, so the nearer boundary limits both sides. Index 1 of a
            // segment gets half 1 and averages points 0 to 2; the first point gets half 0 and
            // keeps its place.
            int half = Math.min(HALF_WINDOW, Math.min(i - segmentStart, segmentEnd - i));
            double sumX = 0;
            double sumY = 0;
            double sumWeight = 0;
            for (int j = i - half; j <= i + half; j++) {
                // Accuracy below 1 m counts as 1 m. With x = 0, 10, 20 m and accuracies 1, 1, 4,
                // the weights 1, 1, 0.25 give x = 15 / 2.25 ≈ 6.7 m.
                double weight = 1 / Math.max(1, src[j].accuracy);
                sumX += x[j] * weight;
                sumY += y[j] * weight;
                sumWeight += weight;
            }
            info.longitude = reference.longitude + Math.toDegrees(sumX / sumWeight / cos / EARTH_RADIUS);
            info.latitude = reference.latitude + Math.toDegrees(sumY / sumWeight / EARTH_RADIUS);
        }
        return dest;
    }
}
