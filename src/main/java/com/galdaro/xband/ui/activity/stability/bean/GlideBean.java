/*
 * Holds one step of the guide behind getters only; the class itself never sets the fields, so they
 * stay null and false until filled from outside.
 */
package com.galdaro.xband.ui.activity.stability.bean;

/**
 * One step of the keep-alive guide, read from the asset lists (huawei.json, other.json, ...): its
 * title, an optional picture under &lt;external files&gt;/Qwatch/dial/, and whether the row offers a
 * link to the phone's settings.
 */
public class GlideBean {

    private String title;
    private String image;
    private boolean goSetting;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public boolean isGoSetting() {
        return goSetting;
    }
}
