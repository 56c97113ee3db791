/*
 * Mutable holder for one incoming item: an int type code, the time the latest unread message
 * arrived, and that message's text. last_msg starts as an empty string, so getLast_msg returns ""
 * rather than null until a value is set.
 */
package com.galdaro.xband.bean;

public class CallMessage {
    private int type;
    private long last_receive_time;// 收到未读信息的时间戳
    private String last_msg = "";// 最新收到的是一条什么信息

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLast_receive_time() {
        return last_receive_time;
    }

    public void setLast_receive_time(long last_receive_time) {
        this.last_receive_time = last_receive_time;
    }

    public String getLast_msg() {
        return last_msg;
    }

    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }
}
