// Stand-in for the Baidu map SDK's UiSettings (replaces com.baidu.mapapi.map.UiSettings): the stand-in
// map shows no compass, so the setting has no effect.
package com.baidu.mapapi.map;

public class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }
}
