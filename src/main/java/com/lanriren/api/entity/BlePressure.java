/*
 * Mutable record with public fields, built in one step by the constructor.
 */
package com.lanriren.api.entity;

/**
 * A blood-pressure measurement stored on the band; time in Unix seconds.
 */
public class BlePressure {
    public int sbp;
    public int dbp;
    public long time;

    public BlePressure(int sbp, int dbp, long time) {
        this.sbp = sbp;
        this.dbp = dbp;
        this.time = time;
    }
}
