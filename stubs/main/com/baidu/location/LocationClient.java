// Stand-in for the Baidu location SDK's client (replaces com.baidu.location.LocationClient):
// reports the location that Android's LocationManager holds (the last known fix, then new fixes
// while started) to the registered listeners on the main thread, in bd09ll when that coordinate
// type is asked for, with the city from Android's Geocoder when an address is asked for.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (mOption.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        try {
            Location last = null;
            for (String provider : providers) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                final Location fix = last;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(fix);
                    }
                });
                if (isSingleFix()) {
                    return;
                }
            }
            for (String provider : providers) {
                if (manager.getAllProviders().contains(provider)) {
                    manager.requestLocationUpdates(provider, mOption.scanSpan, 0, mUpdates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // Without location permission this only logs, and no listener is called. The Baidu SDK
            // instead answers with a BDLocation carrying an error type.
            Log.w(TAG, "no location permission", e);
        }
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
        ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mUpdates);
    }

    private boolean isSingleFix() {
        return mOption.onceLocation || mOption.scanSpan < 1000;
    }

    private void report(Location location) {
        if (!mStarted) {
            return;
        }
        if (isSingleFix()) {
            stop();
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // Any coordinate type other than bd09ll, gcj02 included, is reported as wgs84. The Baidu
        // SDK converts to whichever type was asked for.
        String coorType = "wgs84";
        if ("bd09ll".equals(mOption.coorType)) {
            LatLng converted = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                    .coord(new LatLng(latitude, longitude)).convert();
            latitude = converted.latitude;
            longitude = converted.longitude;
            coorType = "bd09ll";
        }
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        BDLocation bdLocation = new BDLocation(type, latitude, longitude, location.getAccuracy(),
                coorType, mOption.needAddress ? findCity(location) : null);
        for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }

    private String findCity(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (Exception e) {
            Log.w(TAG, "geocoder failed", e);
            return null;
        }
    }
}
