/*
 * Immutable record of a day's readings; the list is held as passed, not copied.
 */
package com.lanriren.api.entity;

import java.util.List;

/**
 * One day of timed pulse readings, from which the app derives blood pressure.
 */
public class BpDataEntity {
    private int year;
    private int month;
    private int day;
    private List<BpValue> bpValues;

    public BpDataEntity(int year, int month, int day, List<BpValue> bpValues) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.bpValues = bpValues;
    }

    public int getYear() {
        return year;
    }

    /**
     * getMouth returns the month field.
     */
    public int getMouth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public List<BpValue> getBpValues() {
        return bpValues;
    }

    /**
     * A reading at a minute of the day.
     */
    public static class BpValue {
        /**
         * Minutes since midnight, e.g. 510 is 08:30.
         */
        private int timeMinute;
        private int value;

        public BpValue(int timeMinute, int value) {
            this.timeMinute = timeMinute;
            this.value = value;
        }

        public int getTimeMinute() {
            return timeMinute;
        }

        public int getValue() {
            return value;
        }
    }
}
