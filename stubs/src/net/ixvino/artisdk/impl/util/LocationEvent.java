// Stand-in for the bundled ad SDK's missing LocationEvent (net.ixvino.artisdk), which plays no ad here. It holds the
// location.
package net.ixvino.artisdk.impl.util;

import android.location.Location;

public class LocationEvent {
    private final Location location;

    public LocationEvent(Location location) {
        this.location = location;
    }
}
