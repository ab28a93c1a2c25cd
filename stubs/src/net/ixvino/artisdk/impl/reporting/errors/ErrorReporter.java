// Stand-in for the bundled ad SDK's missing ErrorReporter (net.ixvino.artisdk), which plays no ad here. Errors go to
// the log only.
package net.ixvino.artisdk.impl.reporting.errors;

import android.content.Context;
import android.util.Log;

public class ErrorReporter {
    private static final String TAG = "HDK:: " + ErrorReporter.class.getSimpleName();

    public ErrorReporter(Context context) {
    }

    public void report(String message) {
        Log.e(TAG, message);
    }
}
