/*
 * Two public string fields, assigned directly since no constructor sets them.
 */
package com.galdaro.xband.event;

/**
 * Font setting: size and boldness
 */

public class FontSettingEvent {
    public String fontSize;
    public String fontBolder;

}
