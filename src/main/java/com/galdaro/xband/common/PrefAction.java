/*
 * Defines string constants that all share the "com.qc." prefix, one per stored setting. Each
 * string must stay unchanged, or a value saved under the old string can no longer be found with
 * the new one.
 */
package com.galdaro.xband.common;

public class PrefAction {
    public static final String Debug = "com.qc.debug";
    public static final String MessagePush = "com.qc.message_push";

    public static final String LogPushTime = "com.qc.LogPushTime";

    public static final String city = "com.qc.city";
    /**
     * These two keys use a capitalised suffix, unlike city; keys must match exactly, case
     * included.
     */
    public static final String longitude = "com.qc.Longitude";
    public static final String latitude = "com.qc.Latitude";

    public static final String AuntFunctionOpen = "com.qc.AuntFunctionOpen";
    public static final String AuntSetting = "com.qc.AuntSetting";
    public static final String aunt_last_time = "com.qc.aunt_last_time";
    public static final String watch_support_aunt = "com.qc.watch_support_aunt";

    public static final String Notification_Thread_WakeUp = "com.qc.Notification_Thread_WakeUp";
}
