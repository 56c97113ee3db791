// Stand-in for the Baidu map SDK's BaiduMap (replaces com.baidu.mapapi.map.BaiduMap): keeps the map
// status, type and overlays; it has no tiles, so it counts as loaded as soon as asked and a
// snapshot is the MapView's plain background.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    final List<Overlay> overlays = new ArrayList<>();
    private final MapView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private MapStatus mStatus = new MapStatus(null, 12.0f);
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.applyTo(mStatus);
    }

    /**
     * The status changes at once in this stub; the Baidu map SDK animates the camera to it over
     * time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        mStatus = update.applyTo(mStatus);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
    }

    /**
     * Only stored in this stub; the Baidu map SDK switches the shown imagery, for example to
     * satellite.
     */
    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mView.destroyed) {
                    callback.onMapLoaded();
                }
            }
        });
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mView.getWidth()), Math.max(1, mView.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(MapView.BACKGROUND);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
