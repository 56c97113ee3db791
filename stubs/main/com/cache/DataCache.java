// Stand-in for a vendor SDK's shared cache (replaces com.cache.DataCache): holds whether the band
// measures temperature. Nothing in the app sets it, so it reads false; the app learns the band's
// answer from its own UpdateTemperatureEvent.
package com.cache;

public class DataCache {

    private static final DataCache INSTANCE = new DataCache();

    public boolean mSupportTemperature;

    public static DataCache getInstance() {
        return INSTANCE;
    }
}
