// Stand-in for the Baidu map SDK's MapView (replaces com.baidu.mapapi.map.MapView): a view that draws
// only a plain background and holds the stand-in BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    static final int BACKGROUND = Color.rgb(0xF5, 0xF3, 0xF0);

    private final BaiduMap mMap = new BaiduMap(this);
    boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(BACKGROUND);
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    /**
     * Does nothing in this stub; the Baidu map SDK shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onDestroy() {
        destroyed = true;
    }
}
