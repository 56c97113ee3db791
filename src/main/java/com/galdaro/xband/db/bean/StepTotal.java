/*
 * Plain data holder for one step total record: an id, a date string, active time, step count,
 * distance and calories. It has only field accessors and no validation or logic.
 */
package com.galdaro.xband.db.bean;

public class StepTotal {

    /**
     * A boxed Long, so an object made with the no-arg constructor has a null id while the int and
     * float fields start at zero.
     */
    private Long id;
    private String date;
    private int totalActiveTime;
    private int counts;
    private float miles;
    private float calories;

    /**
     * Copies every argument as given; nothing is checked or converted.
     */
    public StepTotal(Long id, String date, int totalActiveTime, int counts,
                     float miles, float calories) {
        super();
        this.id = id;
        this.date = date;
        this.totalActiveTime = totalActiveTime;
        this.counts = counts;
        this.miles = miles;
        this.calories = calories;
    }

    public StepTotal() {
        super();
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTotalActiveTime() {
        return this.totalActiveTime;
    }

    public void setTotalActiveTime(int totalActiveTime) {
        this.totalActiveTime = totalActiveTime;
    }

    public int getCounts() {
        return this.counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public float getMiles() {
        return this.miles;
    }

    public void setMiles(float miles) {
        this.miles = miles;
    }

    public float getCalories() {
        return this.calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

}
