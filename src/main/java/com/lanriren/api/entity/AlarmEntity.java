/*
 * Immutable value object: all fields are set once in the constructor and only read through the
 * getters.
 */
package com.lanriren.api.entity;

/**
 * One alarm or drink reminder as the band keeps it.
 */
public class AlarmEntity {
    private int id;
    private int enable;
    private int hour;
    private int minute;
    /**
     * Weekdays it repeats on, bit 0 = Sunday ... bit 6 = Saturday.
     */
    private byte cycle;

    /**
     * E.g. cycle 0x41, with bits 0 and 6 set, repeats on Sunday and Saturday, and 0x3E repeats
     * Monday to Friday.
     */
    public AlarmEntity(int id, int enable, int hour, int minute, byte cycle) {
        this.id = id;
        this.enable = enable;
        this.hour = hour;
        this.minute = minute;
        this.cycle = cycle;
    }

    public int getId() {
        return id;
    }

    /**
     * 1 on, 0 off.
     */
    public int getEnable() {
        return enable;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public byte getCycle() {
        return cycle;
    }
}
