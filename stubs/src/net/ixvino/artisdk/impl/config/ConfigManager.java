// Stand-in for the bundled ad SDK's missing ConfigManager (net.ixvino.artisdk), which plays no ad here. It holds
// fixed defaults and what it is given: no location, no advertising id (so ad tracking is limited), 10 s ad timeout.
package net.ixvino.artisdk.impl.config;

import android.content.Context;

import net.ixvino.artisdk.impl.util.LocationEvent;

public class ConfigManager {
    private static ConfigManager instance;
    private LocationEvent locationEvent;
    private int initRemainingSeconds;

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public boolean isLocationEnabled() {
        return false;
    }

    public void setLocationEvent(LocationEvent locationEvent) {
        this.locationEvent = locationEvent;
    }

    public LocationEvent getLocationEvent() {
        return locationEvent;
    }

    public void setInitRemainingSeconds(int seconds) {
        initRemainingSeconds = seconds;
    }

    public String getAdvertisingId() {
        return null;
    }

    public boolean isLimitAdTrackingEnabled() {
        return true;
    }

    public long getAdTimeoutSeconds() {
        return 10;
    }

    /**
     * Maximum ad duration in seconds; 0 means no limit.
     */
    public int getMaxDuration() {
        return 0;
    }
}
