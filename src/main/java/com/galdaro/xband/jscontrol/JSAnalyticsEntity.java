/*
 * Analytics message defaulting to JSConstance.ANALYTICS; its data presets hit type and category,
 * leaving action and label null.
 */
package com.galdaro.xband.jscontrol;

public class JSAnalyticsEntity {

    public String request_id = JSConstance.ANALYTICS;
    public DataBean data = new DataBean();
    public static class DataBean {

        public String hit_type = "track";
        public String action;
        public String label;
        public String category = "资讯分享";

    }
}
