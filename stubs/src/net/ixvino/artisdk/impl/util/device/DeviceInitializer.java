// Stand-in for the bundled ad SDK's missing DeviceInitializer (net.ixvino.artisdk), which plays no ad here. There is
// nothing to set up.
package net.ixvino.artisdk.impl.util.device;

import android.content.Context;

public class DeviceInitializer {
    public static void init(Context context) {
    }
}
