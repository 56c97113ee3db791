/*
 * Carries one set of analysis results as private fields behind getters and setters: distance,
 * energy and four food amounts as floats, a whole-day value, and time, count and index data for
 * each of three levels (high, mid, low). Nothing is computed here, so the numbers are only as
 * consistent as whatever code fills them. Until they are set, the numeric fields read as 0 and the
 * three index arrays read as null.
 */
package com.galdaro.xband.cache;

/**
 * 更新分析结果
 */
public class AnalyseInfo {

    private float distan;//距离
    private float energy;//能耗
    private float rice; //米饭
    private float chicken; //鸡腿
    private float cola; //可乐
    private float iceCream; //冰淇淋
    /**
     * Whole-day value as an int; its link to the three per-level fields is set by the code that
     * fills this object.
     */
    private int dayIntsty; //一天

    private int highIntstyTime;//高
    private int midIntstyTime;//中
    private int lowIntstyTime;//低

    private int highNum; //次数
    private int midNum; //次数
    private int lowNum; //次数

    /**
     * Index arrays for the high, mid and low levels; they stay null until a setter is called, so
     * readers must check for null.
     */
    private int[] highIndex;
    private int[] midIndex;
    private int[] lowIndex;

    public float getDistan() {
        return distan;
    }

    public float getEnergy() {
        return energy;
    }

    public float getRice() {
        return rice;
    }

    public float getChicken() {
        return chicken;
    }

    public float getCola() {
        return cola;
    }

    public float getIceCream() {
        return iceCream;
    }

    public int getDayIntsty() {
        return dayIntsty;
    }

    public int getHighIntstyTime() {
        return highIntstyTime;
    }

    public int getMidIntstyTime() {
        return midIntstyTime;
    }

    public int getLowIntstyTime() {
        return lowIntstyTime;
    }

    public int getHighNum() {
        return highNum;
    }

    public int getMidNum() {
        return midNum;
    }

    public int getLowNum() {
        return lowNum;
    }

    public int[] getHighIndex() {
        return highIndex;
    }

    public int[] getMidIndex() {
        return midIndex;
    }

    public int[] getLowIndex() {
        return lowIndex;
    }

    public void setDistan(float distan) {
        this.distan = distan;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public void setRice(float rice) {
        this.rice = rice;
    }

    public void setChicken(float chicken) {
        this.chicken = chicken;
    }

    public void setCola(float cola) {
        this.cola = cola;
    }

    public void setIceCream(float iceCream) {
        this.iceCream = iceCream;
    }

    public void setDayIntsty(int dayIntsty) {
        this.dayIntsty = dayIntsty;
    }

    public void setHighIntstyTime(int highIntstyTime) {
        this.highIntstyTime = highIntstyTime;
    }

    public void setMidIntstyTime(int midIntstyTime) {
        this.midIntstyTime = midIntstyTime;
    }

    public void setLowIntstyTime(int lowIntstyTime) {
        this.lowIntstyTime = lowIntstyTime;
    }

    public void setHighNum(int highNum) {
        this.highNum = highNum;
    }

    public void setMidNum(int midNum) {
        this.midNum = midNum;
    }

    public void setLowNum(int lowNum) {
        this.lowNum = lowNum;
    }

    /**
     * Keeps the caller's array reference. Later changes to that array show through getHighIndex,
     * and setMidIndex and setLowIndex work the same way.
     */
    public void setHighIndex(int[] highIndex) {
        this.highIndex = highIndex;
    }

    public void setMidIndex(int[] midIndex) {
        this.midIndex = midIndex;
    }

    public void setLowIndex(int[] lowIndex) {
        this.lowIndex = lowIndex;
    }
}
