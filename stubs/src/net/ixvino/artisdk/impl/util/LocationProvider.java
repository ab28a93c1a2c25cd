// Stand-in for the bundled ad SDK's missing LocationProvider (net.ixvino.artisdk), which plays no ad here. It knows no
// location.
package net.ixvino.artisdk.impl.util;

import android.content.Context;
import android.location.Location;

public class LocationProvider {
    public static Location getLocation(Context context) {
        return null;
    }
}
