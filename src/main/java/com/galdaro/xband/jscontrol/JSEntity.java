/*
 * Request message holding a request_id and one DataBean, which groups app settings, credentials,
 * device and user details, location, query and display style into nested beans. All fields are
 * public and mutable, so callers fill them directly.
 */
package com.galdaro.xband.jscontrol;

public class JSEntity {

    public String request_id;
    public DataBean data;

    /**
     * Creates the DataBean and all eight of its nested bean fields, so a new entity never has a
     * null sub-object. Their own fields stay at Java defaults, apart from the defaults declared in
     * the beans.
     */
    public JSEntity() {
        data = new DataBean();
        data.page_title = new DataBean.PageTitleBean();
        data.font_style = new DataBean.FontStyleBean();
        data.device = new DataBean.DeviceBean();
        data.query = new DataBean.QueryBean();
        data.advertising = new DataBean.ADBean();
        data.user_info = new DataBean.UserBean();
        data.description = new DataBean.DescriptionBean();
        data.geolocation = new DataBean.GeoBean();
    }

    /**
     * Top-level payload. Numeric fields start at 0 and strings at null until set. The nested beans
     * below exist only because the outer constructor creates them.
     */
    public static class DataBean {

        public int id;
        public String app_name;
        public int app_id;
        public String api_url;
        public String jim_app_id;
        public String jim_app_secret;
        public String token;
        public int delta_t;
        public String lang;
        public boolean is_exit;
        public String skin;
        public String wapp_name;
        public String analytics;
        public PageTitleBean page_title;
        public DescriptionBean description;
        public ADBean advertising;
        public DeviceBean device;
        public UserBean user_info;
        public QueryBean query;
        public GeoBean geolocation;
        public FontStyleBean font_style;

        public static class PageTitleBean {

            public String font_size;
            public String color;
            public String bgColor;
            /**
             * A new entity reports a height of 44 unless a caller overrides it.
             */
            public int height = 44;

        }

        public static class DescriptionBean {

            public String logo;
            public String title;
            public String sub_title;

        }

        public static class ADBean {

            public String position;
            public int size;
            public int status;

        }

        public static class DeviceBean {

            public String mac_address;
            public String phone_imei;
            public String phone_model;
            public String api_level;
            public String ip;

        }

        public static class UserBean {

            public int user_id;
            public int age;
            public int sex;
            public int weight;

        }

        public static class QueryBean {

            public int id;
            /**
             * back_to starts as index, while id starts at 0.
             */
            public String back_to = "index";

        }

        public static class GeoBean {

            public double latitude;
            public double longitude;

        }

        public static class FontStyleBean {

            public String font_size;
            public String font_weight;

        }
    }
}
