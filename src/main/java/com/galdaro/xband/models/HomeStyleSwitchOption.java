/*
 * Plain value holder pairing a style type number with an image string; its public fields are read
 * and written directly.
 */
package com.galdaro.xband.models;

/**
 * One entry of the "home-style-switch" device feature: a home style type and its preview image.
 */
public class HomeStyleSwitchOption {
    public int type;
    public String image;

    public HomeStyleSwitchOption(int type, String image) {
        this.type = type;
        this.image = image;
    }
}
