/*
 * Font style message whose data defaults are read from AppConfig each time a DataBean is
 * constructed.
 */
package com.galdaro.xband.jscontrol;

import com.galdaro.xband.common.AppConfig;

/**
 * 字体样式控制
 */
public class JSFontEntity {

    public String request_id;
    public DataBean data = new DataBean();
    public static class DataBean {
        public String font_size = AppConfig.getJSFont();
        public String font_weight = AppConfig.getJSBold();

    }
}
