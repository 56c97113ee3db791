/*
 * Holds one analytics hit as three public strings, with no behaviour.
 */
package com.galdaro.xband.event;

/**
 * Analytics hit that MainInfoFragment forwards to the web page.
 */
public class AnalyticsEvent {
    public String category;
    public String action;
    public String label;
}
