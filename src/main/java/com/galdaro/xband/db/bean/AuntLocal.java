/*
 * Plain record of one period with two constructors. The empty one leaves id null and the numbers
 * at 0. The full one sets all six fields in declaration order. Nothing is validated, so an endTime
 * before startTime is stored as given.
 */
package com.galdaro.xband.db.bean;

/**
 * One menstrual period: start and end day (zero time of the day) within a year and month,
 * and its usual length in days.
 */
public class AuntLocal {

    private Long id;
    private int year;
    private int month;
    private long startTime;
    private long endTime;
    /**
     * Kept separately from the start–end span and not derived from it. For example, during 5 with
     * a 4-day span keeps both values unchanged.
     */
    private int during;

    public AuntLocal() {
    }

    /**
     * The argument order matches the field order. Passing a null id leaves the row without an id.
     */
    public AuntLocal(Long id, int year, int month, long startTime, long endTime, int during) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.startTime = startTime;
        this.endTime = endTime;
        this.during = during;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getDuring() {
        return during;
    }

    public void setDuring(int during) {
        this.during = during;
    }
}
