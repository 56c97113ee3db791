/*
 * Checks GPSAdjust.gpsAdjust on a 20-point track that moves north evenly while its longitude
 * zig-zags by 0.0002 at each point, with one point's speed set to -999. The output must keep the
 * length and the latitudes and damp the zig-zag in the middle. The first and last points, the
 * marked point and the point after it must keep their longitude.
 */
package com.lanriren.algo.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GPSAdjustTest {

    private static GPSInfo fix(double latitude, double longitude, double speed) {
        GPSInfo info = new GPSInfo();
        info.latitude = latitude;
        info.longitude = longitude;
        info.speed = speed;
        info.accuracy = 5;
        return info;
    }

    @Test
    public void zigZagIsSmoothedButEndsAndPausesStay() {
        GPSInfo[] track = new GPSInfo[20];
        for (int i = 0; i < track.length; i++) {
            track[i] = fix(30 + i * 0.0001, 120 + (i % 2 == 0 ? 0 : 0.0002), i == 10 ? -999 : 3);
        }

        GPSInfo[] smooth = GPSAdjust.gpsAdjust(track, track[0]);

        assertEquals(track.length, smooth.length);
        for (int i = 2; i < 8; i++) {
            double swing = Math.abs(smooth[i].longitude - smooth[i + 1].longitude);
            // The swing must fall below a third of the raw 0.0002, so the smoothing removes more
            // than two thirds of it.
            assertTrue("swing " + swing, swing < 0.0002 / 3);
            assertEquals(track[i].latitude, smooth[i].latitude, 1e-9);
        }
        assertEquals(120, smooth[0].longitude, 1e-9);
        assertEquals(track[19].longitude, smooth[19].longitude, 1e-9);
        // Point 10 carries speed -999 and keeps its longitude, as does point 11 after it.
        assertEquals(track[10].longitude, smooth[10].longitude, 1e-9);
        assertEquals(track[11].longitude, smooth[11].longitude, 1e-9);
        // The -999 speed itself passes through unchanged.
        assertEquals(-999, smooth[10].speed, 0);
    }
}
