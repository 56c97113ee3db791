/*
 * Process-wide holder of the current BLE packet length, reached through getInstance.
 */
package com.lanriren.api;

/**
 * Length of the packets the BLE layer splits a write into. The band reports its own length
 * (notify key 47); it falls back to 20 on disconnect.
 */
public class JPackageManager {
    private static final JPackageManager INSTANCE = new JPackageManager();

    /**
     * volatile, so a length set on one thread is seen by writers on another; it starts at 20.
     */
    private volatile int length = 20;

    public static JPackageManager getInstance() {
        return INSTANCE;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
