/*
 * Numbers sport types 1 through 14 as private constants, so only this class can refer to them;
 * each value is distinct.
 */
package com.lanriren.api.sport;

public class SportPlusType {
    private static final int TYPE_GPS_RUN = 1;
    private static final int TYPE_GPS_RIDE = 2;
    private static final int TYPE_GPS_WALK = 3;
    private static final int TYPE_RUN = 4;
    private static final int TYPE_JUMP = 5;
    private static final int TYPE_SWIM = 6;
    private static final int TYPE_RUN_2 = 7;
    private static final int TYPE_WALK = 8;
    private static final int TYPE_RIDE = 9;
    private static final int TYPE_TRAIN = 10;
    private static final int TYPE_SWING = 11;
    /**
     * Run, ride and walk recur at 12 to 14 with an APP prefix, apart from the GPS forms at 1 to 3.
     */
    private static final int TYPE_APP_RUN = 12;
    private static final int TYPE_APP_RIDE = 13;
    private static final int TYPE_APP_WALK = 14;
}
