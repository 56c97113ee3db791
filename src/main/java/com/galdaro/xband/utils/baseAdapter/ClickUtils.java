/*
 * Keeps one shared timestamp, so a tap on any guarded control blocks every other guarded control
 * for a second.
 */
package com.galdaro.xband.utils.baseAdapter;

/**
 * Guards against repeated actions fired in quick succession.
 */
public class ClickUtils {

    private static final long MIN_INTERVAL = 1000;
    private static long sLastTime;

    /**
     * True when at least a second has passed since the last call that returned true.
     */
    public static synchronized boolean isNotFastClick() {
        long now = System.currentTimeMillis();
        // Because sLastTime starts at 0, the first call passes. synchronized keeps the check and
        // the update together as one step.
        if (now - sLastTime >= MIN_INTERVAL) {
            sLastTime = now;
            return true;
        }
        return false;
    }
}
