/*
 * Page status message defaulting to an active headline page, with its request_id matching
 * JSConstance.CHANGE_PAGE_STATUS.
 */
package com.galdaro.xband.jscontrol;

/**
 * 页面变换事件
 */
public class JSPageChangeEntity {

    public String request_id = "change_page_status";
    public DataBean data = new DataBean();
    public static class DataBean {

        public boolean is_actived = true;
        public String app_name = "headline";

    }
}
