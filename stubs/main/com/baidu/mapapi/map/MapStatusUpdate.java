// Stand-in for the Baidu map SDK's MapStatusUpdate (replaces com.baidu.mapapi.map.MapStatusUpdate):
// either a whole new status or bounds to centre on.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

    private final MapStatus mStatus;
    private final LatLngBounds mBounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        mStatus = status;
        mBounds = bounds;
    }

    MapStatus applyTo(MapStatus current) {
        if (mStatus != null) {
            return mStatus;
        }
        // Keeps the old zoom in this stub; the Baidu map SDK also picks a zoom that fits the whole
        // bounds.
        return new MapStatus(mBounds.getCenter(), current.zoom);
    }
}
