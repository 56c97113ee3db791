/*
 * Bean with only a request_id string, shaped the same as JSActionEntity.
 */
package com.galdaro.xband.jscontrol;

public class JSRefreshEntity {

    public String request_id;
}
