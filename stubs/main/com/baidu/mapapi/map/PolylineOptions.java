// Stand-in for the Baidu map SDK's PolylineOptions (replaces com.baidu.mapapi.map.PolylineOptions).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class PolylineOptions extends OverlayOptions {

    private int mWidth;
    private List<LatLng> mPoints;
    private List<Integer> mColors;

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    public PolylineOptions colorsValues(List<Integer> colors) {
        mColors = colors;
        return this;
    }

    @Override
    Overlay createOverlay() {
        // Returns a plain Overlay here; the library returns a Polyline.
        return new Overlay();
    }
}
