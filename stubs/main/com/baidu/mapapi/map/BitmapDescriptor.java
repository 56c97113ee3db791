// Stand-in for the Baidu map SDK's BitmapDescriptor (replaces com.baidu.mapapi.map.BitmapDescriptor):
// names the drawable a marker would show; the stand-in map draws no markers.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
