/*
 * Holds one set of cycle settings with no behaviour beyond getters and setters, and fills in
 * defaults when an instance is built: the function off, a 5-day period in a 28-day cycle, the last
 * period set to today, a 9:00 reminder with band alerts off, and one day ahead for both reminders.
 * No setter checks its argument. Callers must therefore keep month in 1-12, day valid for that
 * month, and hour and min within a clock's range.
 */
package com.galdaro.xband.ui.activity.aunt.bean;

import java.util.Calendar;

/**
 * Menstrual cycle settings, kept as JSON under the preference "com.qc.AuntSetting" and sent to the
 * band with MenstruationReq: whether the function is on, period length and cycle length in days,
 * the last day of the last period (year, month 1-12, day; today until set), the reminder time,
 * whether the band reminds, and how many days ahead it reminds of the period and of the ovulation
 * day.
 */
public class AuntBean {

    private boolean functionOpen = false;
    private int auntDuring = 5;
    private int auntCycle = 28;
    /**
     * The three date defaults each read a fresh Calendar. An instance built exactly at midnight at
     * the end of a month or year could take its year, month and day from different days.
     */
    private int year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so the +1 moves it into the 1-12 range used here. For March,
     * MONTH is 2 and month becomes 3.
     */
    private int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    private int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    /**
     * Read together with min: 9 and 0 give a reminder at 9:00.
     */
    private int hour = 9;
    private int min = 0;
    private boolean watchAlert = false;
    /**
     * The number of days before the period that the band reminds, when watchAlert is on. The
     * default of 1 means the day before.
     */
    private int watchAuntRemind = 1;
    /**
     * Counted the same way as watchAuntRemind, but before the ovulation day.
     */
    private int watchOvulationRemind = 1;

    public boolean isFunctionOpen() {
        return functionOpen;
    }

    public void setFunctionOpen(boolean functionOpen) {
        this.functionOpen = functionOpen;
    }

    public int getAuntDuring() {
        return auntDuring;
    }

    public void setAuntDuring(int auntDuring) {
        this.auntDuring = auntDuring;
    }

    public int getAuntCycle() {
        return auntCycle;
    }

    public void setAuntCycle(int auntCycle) {
        this.auntCycle = auntCycle;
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

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public boolean isWatchAlert() {
        return watchAlert;
    }

    public void setWatchAlert(boolean watchAlert) {
        this.watchAlert = watchAlert;
    }

    public int getWatchAuntRemind() {
        return watchAuntRemind;
    }

    public void setWatchAuntRemind(int watchAuntRemind) {
        this.watchAuntRemind = watchAuntRemind;
    }

    public int getWatchOvulationRemind() {
        return watchOvulationRemind;
    }

    public void setWatchOvulationRemind(int watchOvulationRemind) {
        this.watchOvulationRemind = watchOvulationRemind;
    }

}
