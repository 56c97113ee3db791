/*
 * Immutable hour and minute pairs for the start and end of a window.
 */
package com.lanriren.api.entity;

/**
 * A daily time window; it may cross midnight (22:30 to 6:45).
 */
public class StartEndTimeEntity {
    private int startHour;
    private int startMinute;
    /**
     * The window crosses midnight when the end, in minutes of the day, is below the start, e.g.
     * 6:45 at 405 against 22:30 at 1350.
     */
    private int endHour;
    private int endMinute;

    public StartEndTimeEntity(int startHour, int startMinute, int endHour, int endMinute) {
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }
}
