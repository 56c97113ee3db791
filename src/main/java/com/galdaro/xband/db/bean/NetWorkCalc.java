/*
 * Pairs a URL string with a long next-time value. The fields are package-private, so code in the
 * same package can reach them without the accessors; the no-arg constructor leaves them null and
 * 0.
 */
package com.galdaro.xband.db.bean;

public class NetWorkCalc {
    String netUrl;
    long nextTime;

    public NetWorkCalc(String netUrl, long nextTime) {
        this.netUrl = netUrl;
        this.nextTime = nextTime;
    }

    public NetWorkCalc() {
    }

    public String getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public long getNextTime() {
        return nextTime;
    }

    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }

}
