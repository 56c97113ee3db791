/*
 * Snapshot of one run type's settings, read from AppConfig once in the constructor. Later changes
 * in AppConfig do not reach an existing instance.
 */
package com.galdaro.xband.cache;

import com.galdaro.xband.common.AppConfig;

/**
 * Settings of one run type (1, 2 or 3), loaded from AppConfig under the type's label.
 * targetType: 0 free, 1 distance (targetDistance), 2 time (targetTime, minutes); countDown is the
 * start countdown in seconds.
 */
public class RunningSetting {
    public int type;
    public int targetType;
    public int targetTime;
    public float targetDistance;
    public int countDown;

    public RunningSetting(int type) {
        this.type = type;
        String label = getTypeLabel(type);
        targetType = AppConfig.getTargetState(label);
        targetTime = AppConfig.getTimeTarget(label);
        targetDistance = AppConfig.getDistanceTarget(label);
        countDown = AppConfig.getCountdown(label);
    }

    /**
     * Prefix of the AppConfig keys that hold the settings of a run type.
     */
    public static String getTypeLabel(int type) {
        // Example: type 2 gives "running_type_2_", and the AppConfig getters are handed this
        // prefix.
        return "running_type_" + type + "_";
    }
}
