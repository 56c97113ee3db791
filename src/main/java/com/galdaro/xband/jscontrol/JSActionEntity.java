/*
 * Bean holding only a public request_id string, unset by default.
 */
package com.galdaro.xband.jscontrol;

public class JSActionEntity {

    public String request_id;
}
