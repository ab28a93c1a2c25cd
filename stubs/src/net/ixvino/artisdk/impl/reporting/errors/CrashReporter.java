// Stand-in for the bundled ad SDK's missing CrashReporter (net.ixvino.artisdk), which plays no ad here. It installs
// no handler and has no reports to send.
package net.ixvino.artisdk.impl.reporting.errors;

import android.content.Context;

public class CrashReporter {
    public CrashReporter(Context context) {
    }

    public void install() {
    }

    public void sendPendingReports() {
    }
}
