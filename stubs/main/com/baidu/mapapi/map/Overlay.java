// Stand-in for the Baidu map SDK's Overlay (replaces com.baidu.mapapi.map.Overlay): an overlay kept by
// the stand-in BaiduMap (never drawn).
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap map;
}
