// Stand-in for the bundled ad SDK's missing SdkLogger (net.ixvino.artisdk), which plays no ad here. Logs to
// android.util.Log.
package net.ixvino.artisdk.impl.logging;

import android.util.Log;

public class SdkLogger {
    public static void logError(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }
}
