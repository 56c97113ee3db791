/*
 * Plain data for one fix, read and rebuilt field by field by GPSAdjust.
 */
package com.lanriren.algo.gps;

/**
 * One GPS fix of a run: degrees, accuracy in metres, speed (negative values mark pauses and
 * unusable fixes), time in milliseconds.
 */
public class GPSInfo {
    public double latitude;
    public double longitude;
    public double accuracy;
    public double speed;
    public long time;
}
