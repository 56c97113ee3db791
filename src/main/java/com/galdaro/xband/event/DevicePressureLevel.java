/*
 * Carries an int level; NORMAL, BLOOD_LOCK and BLOOD_LESS name its values.
 */
package com.galdaro.xband.event;

public class DevicePressureLevel {
    public static final int NORMAL = 0;
    public static final int BLOOD_LOCK = -1;
    public static final int BLOOD_LESS = -2;
    public int level = 0;

    public DevicePressureLevel(int level) {
        this.level = level;
    }
}
