/*
 * Plain record of one text message with public fields. Every string field starts as "" and action
 * starts at 0, so an unfilled instance never holds nulls. read and date are kept as strings, not
 * as parsed flags or numbers.
 */
package com.galdaro.xband.bean;

public class SmsInfo {
    public String _id = "";
    public String thread_id = "";
    public String smsAddress = "";
    public String smsBody = "";
    public String read = "";
    public String date = "";
    public String person = "";
    public int action = 0;

    @Override
    public String toString() {
        return "SmsInfo{" +
                "_id='" + _id + '\'' +
                ", thread_id='" + thread_id + '\'' +
                ", smsAddress='" + smsAddress + '\'' +
                ", smsBody='" + smsBody + '\'' +
                ", read='" + read + '\'' +
                ", date='" + date + '\'' +
                ", person='" + person + '\'' +
                ", action=" + action +
                '}';
    }
}
